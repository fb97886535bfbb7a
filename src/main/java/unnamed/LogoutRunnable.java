package unnamed;

import android.content.Context;

/**
 * Logs out the given user when run, for use off the main thread.
 */
final class LogoutRunnable implements Runnable {
  final Context context;
  final String userId;

  LogoutRunnable(Context paramContext, String paramString) {
    this.context = paramContext;
    this.userId = paramString;
  }

  @Override
  public void run() {
    AccountService.logoutUser(this.context, this.userId);
  }
}
