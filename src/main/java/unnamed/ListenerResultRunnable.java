/*
 * Wraps one listener call with a login result so it can be posted to an activity's UI thread.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;

final class ListenerResultRunnable implements Runnable {
  final OnSTInfoListener listener;
  final LoginResult result;

  ListenerResultRunnable(OnSTInfoListener paramSTInfoListener, LoginResult paramLoginResult) {
    this.listener = paramSTInfoListener;
    this.result = paramLoginResult;
  }

  @Override
  public void run() {
    this.listener.onSTInfo(this.result);
  }
}
