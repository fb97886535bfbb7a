/*
 * Receives the account manager's answer to a token request started from an activity and passes the
 * future, with the request's listener, token type and context, to the shared result parser.
 */
package unnamed;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

class ActivityTokenCallback implements AccountManagerCallback {
  final SsoAuthThread request;

  ActivityTokenCallback(SsoAuthThread special) {
    this.request = special;
  }

  @Override
  public void run(AccountManagerFuture paramAccountManagerFuture) {

    AccountUserResolver.parseBundleResult(paramAccountManagerFuture, request.listener, request.authTokenType, request.context);
  }
}
