/*
 * Requests a service ticket through the platform AccountManager on a background thread. When
 * forceRefresh is set, it first fetches and invalidates the cached token for the account. It then
 * fills the shared options bundle with the package name, app name, user agent and no-cache flag.
 * The request goes through getAuthTokenByFeatures, with an ActivityTokenCallback when the context
 * is an Activity so the account manager can start its own screens, or a ContextTokenCallback
 * otherwise; both hand the future to the same parser. Any exception before the request is issued
 * becomes failure USS-C1000 for the listener.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;

import java.io.IOException;

final class SsoAuthThread extends Thread {
  final String authTokenType;
  final Context context;
  /**
   * True makes run invalidate the cached token first and sets get_st_no_from_catche in the
   * options.
   */
  final boolean forceRefresh;
  final OnSTInfoListener listener;
  /**
   * Changed in place by run; the same bundle is passed as both the add-account and the
   * get-auth-token options.
   */
  final Bundle options;

  SsoAuthThread(boolean paramBoolean, Context paramContext, String paramString,
      Bundle paramBundle,
      OnSTInfoListener paramSTInfoListener) {
    this.forceRefresh = paramBoolean;
    this.context = paramContext;
    this.authTokenType = paramString;
    this.options = paramBundle;
    this.listener = paramSTInfoListener;
  }

  @Override
  public void run() {
    try {
      if (forceRefresh) {
        // invalidate the cached token so a fresh one is requested
        Context context = this.context;
        String tokenType = this.authTokenType;
        AccountManager localAccountManager = AccountManager.get(context);
        String paramString = AccountTypeUtil.getAccountType(context);
        // Looks up the account by the account-type string; with no match the refresh step is
        // skipped.
        Account lenovouserAccount = AccountUserResolver.getAccountByName(context, paramString);
        if (lenovouserAccount != null) {
          // Any cancel, authenticator or I/O failure here is ignored, and the request below still
          // runs.
          try {
            // notifyAuthFailure is false, so no notification is posted; a null token means there
            // is nothing cached to invalidate.
            String res =  localAccountManager.blockingGetAuthToken(lenovouserAccount, tokenType, false);
            if (res != null)
              localAccountManager.invalidateAuthToken(AccountTypeUtil.getAccountType(context),
                  res);
          } catch (OperationCanceledException localOperationCanceledException) {
          } catch (AuthenticatorException localAuthenticatorException) {
          } catch (IOException localIOException) {
          }
        }
      }
      options.putString("androidPackageName", this.context.getPackageName());
      String applicationName = LoginModeChecker.getInstance().getThirdPartyAppName();
      options.putString("androidApplicationName", applicationName);
      String agent = DeviceIdentifier.getUserAgent(this.context);
      options.putString("source", agent);
      this.options.putBoolean("get_st_no_from_catche", this.forceRefresh);
      if ((this.context instanceof Activity)) {
        AccountManager accountManager =AccountManager.get(this.context);
        String accountType = AccountTypeUtil.getAccountType(this.context);
        Bundle bundle = this.options;
        ActivityTokenCallback callback =
            new ActivityTokenCallback(this);
          accountManager.getAuthTokenByFeatures(accountType,
            this.authTokenType, null, (Activity)this.context,bundle, bundle,
            callback, null);
        // Returns so the context-only request below is not also sent.
        return;
      }
      ContextTokenCallback callback = new ContextTokenCallback(this);
      AccountManager accountManager = AccountManager.get(this.context);
      String accountType = AccountTypeUtil.getAccountType(this.context);
      accountManager.getAuthTokenByFeatures(accountType, this.authTokenType,
          null, null, this.options, this.options,callback, null);

    } catch (Exception localException) {
      // The listener is called on this worker thread, not the UI thread.
      LoginResult localLoginResult = AccountUserResolver.buildStResult(false, "USS-C1000", null);
      this.listener.onSTInfo(localLoginResult);
      String sysOut = localException.toString();
      Logger.error("SSOSingleUserAuth", sysOut);
    }
  }
}
