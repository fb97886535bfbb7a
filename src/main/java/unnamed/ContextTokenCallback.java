/*
 * Receives the account manager's answer to a token request made without an activity and hands it,
 * with the request's listener, token type and context, to the shared result parser.
 */
package unnamed;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

class ContextTokenCallback implements AccountManagerCallback {
  final SsoAuthThread request;
  ContextTokenCallback(SsoAuthThread request){
    this.request = request;
  }
  @Override
  public void run(AccountManagerFuture paramAccountManagerFuture) {
    AccountUserResolver.parseBundleResult(paramAccountManagerFuture, this.request.listener,
        this.request.authTokenType, this.request.context);
  }
}
