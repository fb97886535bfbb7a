package unnamed;

import android.content.Context;

/**
 * Fetches the signed-in user's nickname and portrait when run, for use off the main thread.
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
    AccountService.fetchPortrait(this.context, this.userId);
  }
}
