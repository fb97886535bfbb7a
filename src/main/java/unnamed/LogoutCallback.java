/*
 * Waits for the account manager's logout future, logs its result and then clears the shared
 * logging-out flag.
 */
package unnamed;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class LogoutCallback implements AccountManagerCallback {
  @Override
  public void run(AccountManagerFuture paramAccountManagerFuture) {
    try {
      Object localObject = paramAccountManagerFuture.getResult();
      Logger.info("NormalSingleUserAuthHelper", " Logout AccountManagerCallback:" + localObject);
      // Reached only when getResult returns; if it throws, the exception is swallowed and the flag
      // keeps its value.
      AccountService.loggingOut = false;
    }
    catch (Exception localException) {
    }
  }
}
