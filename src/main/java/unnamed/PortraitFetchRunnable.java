package unnamed;

import android.content.Context;

/**
 * Fetches the signed-in user's nickname and portrait when run, for use off the main thread.
 */
final class PortraitFetchRunnable implements Runnable {
  final Context context;
  final String userId;

  /**
   * Both values are kept as given and used only when run.
   */
  PortraitFetchRunnable(Context paramContext, String paramString) {
    this.context = paramContext;
    this.userId = paramString;
  }

  @Override
  public void run() {
    AccountService.fetchPortrait(this.context, this.userId);
  }
}
