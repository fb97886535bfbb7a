/*
 * Adapts a listener so each ticket result goes to NormalSingleUserAuthHelper.deliverResult, which
 * posts it to the UI thread when the saved context is an Activity.
 */
package unnamed;

import android.content.Context;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;

final class ResultForwardListener implements OnSTInfoListener {
  final Context context;
  final OnSTInfoListener listener;

  ResultForwardListener(Context paramContext, OnSTInfoListener paramSTInfoListener) {
    this.context = paramContext;
    this.listener = paramSTInfoListener;
  }

  @Override
  public void onSTInfo(LoginResult paramLoginResult) {
    NormalSingleUserAuthHelper.deliverResult(this.context, this.listener, paramLoginResult);
  }
}
