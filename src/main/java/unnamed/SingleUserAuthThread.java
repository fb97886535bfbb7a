/*
 * A background thread gets a service ticket for the first stored account and reports it to the
 * listener. It uses the account provider when one is available, and otherwise calls getTicket or
 * loginAndStoreTicket depending on useNewApi. It then normalizes the result so every failure
 * carries an error code. For Activity contexts the result goes through AuthResultRunnable on the
 * UI thread, which may restart the sign-in flow; other contexts call the listener directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;

final class SingleUserAuthThread extends Thread {
  final Context context;
  final OnSTInfoListener listener;
  final Bundle options;
  final String rid;
  /**
   * Holds the account name passed by authSingleUser, used as the login name for the non-provider
   * calls.
   */
  final String source;
  final boolean useNewApi;

  SingleUserAuthThread(Context paramContext, String paramString1, boolean paramBoolean,
      String paramString2,
      OnSTInfoListener paramSTInfoListener, Bundle paramBundle) {
    this.context = paramContext;
    this.rid = paramString1;
    this.useNewApi = paramBoolean;
    this.source = paramString2;
    this.listener = paramSTInfoListener;
    this.options = paramBundle;
  }

  @Override
  public void run() {
    LoginResult result;
    if (AccountTypeUtil.isAccountAvailable(this.context)) {
      result =
          AccountUserResolver.getStData2(this.context, this.rid, this.useNewApi, null, null);
      result.isSuccess();
    } else if (this.useNewApi) {
      result =  AccountService.getTicket(this.context, this.rid, this.source,
          null, null, null);
    } else {
      result = AccountService.loginAndStoreTicket(this.context, this.rid, this.source,
          null, null, null);
    }

    // A success without a ticket is turned into failure USS-C0207.
    if (result.isSuccess()) {
      if (result.getSt() == null) {
        result = AccountUserResolver.buildStResult(false, "USS-C0207", null);
      }
    }

    if (!result.isSuccess()) {
      // Guarantees a non-null code before the string calls below.
      if (result.getErrorCode() == null) {
        result =  AccountUserResolver.buildStResult(false, "USS-C1000", null);
      }
      String code = result.getErrorCode();
      // Skips USS-0195 and empty codes. For the rest the first five characters are dropped, so
      // USS-C1000 becomes 1000. A code shorter than five characters throws, and the exception is
      // only logged.
      if (!code.equalsIgnoreCase("USS-0195") && code.length() != 0)
        try {
          // drop the "USS-" style prefix before resolving the message
          String dato = code.substring(5);
          ErrorManager.getInstance().resolveErrorMessage(dato, this.context);
        } catch (Exception errorDato) {
          Logger.debug("NormalSingleUserAuth", code);
        }
    }
    else {
      ErrorManager.getInstance().resolveErrorMessage("",
          this.context);
      NormalSingleUserAuthHelper.getUserId(this.context);
    }
    if ((this.context instanceof Activity)) {
      // If posting fails, the error is only logged and the listener is not called.
      try {
        AuthResultRunnable runnable = new AuthResultRunnable(this, result);
        ((Activity) this.context).runOnUiThread(runnable);
      } catch (Exception e) {
        Logger.error("NormalSingleUserAuth", e.toString());
      }
    }
    else
      this.listener.onSTInfo(result);
  }
}
