/*
 * Static entry points for single-user authentication: find the first stored account, fetch or log
 * in for a service ticket, and route results to a listener. authSingleUser starts a background
 * SingleUserAuthThread when an account exists and otherwise calls startPsLogin. startPsLogin
 * either reports an error, asks the account provider for the ticket, or opens the sign-in
 * activity. Results are posted to the UI thread when the given context is an Activity and are
 * called directly otherwise. autoLoginInProgress is shared static state, rewritten from the
 * options on each startPsLogin call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

public class NormalSingleUserAuthHelper {
  /**
   * Overwritten by every startPsLogin call from the auto_onekey_login_no_ui_sso option; false
   * until then.
   */
  static boolean autoLoginInProgress = false;

  public static String getFirstUserId(Context paramContext) {
    AccountStorage storage = AccountStorage.getInstance();
    String[] arrayOfString = storage.getAccountNames(paramContext);
    // Stays null when storage returns null or an empty array; otherwise it is the first name in
    // storage order.
    String str = null;
    if (arrayOfString != null && (arrayOfString.length > 0))
      str = arrayOfString[0];
    return str;
  }

  public static String getUserId(Context paramContext) {
    String userId = getFirstUserId(paramContext);
    // With no account the method returns the error code string itself instead of a user id, so
    // callers get either kind of value from the same return.
    if (userId == null)
      return "USS-C0202";
    AccountStorage storage = AccountStorage.getInstance();
    return storage.resolveUserData(paramContext, "Userid", userId);
  }

  static void deliverResult(Context paramContext, OnSTInfoListener paramSTInfoListener,
      LoginResult paramLoginResult) {
    // An Activity context gets the call posted to its UI thread; any other context runs the
    // listener on the calling thread.
    if ((paramContext instanceof Activity)) {
      ListenerResultRunnable runnable = new ListenerResultRunnable(paramSTInfoListener, paramLoginResult);
      ((Activity) paramContext).runOnUiThread(runnable);
    } else {
      paramSTInfoListener.onSTInfo(paramLoginResult);
    }
  }

  public static LoginResult login(Context paramContext, String paramString1, boolean paramBoolean) {
    // Uses the first stored account and no extra arguments; paramBoolean picks getTicket (true) or
    // loginAndStoreTicket (false).
    return loginWithUserId(paramContext, paramString1, getFirstUserId(paramContext), null,
        paramBoolean, null, null);
  }

  public static LoginResult loginWithUserId(Context paramContext, String paramString1,
      String paramString2, String paramString3,
      boolean isSupports, String paramString5, String paramString6) {
    LoginResult result;
    // A null user id short-circuits to a failed result with code USS-C0202, without any service
    // call.
    if (paramString2 == null) {
      result = AccountUserResolver.buildStResult(false, "USS-C0202", null);
    } else {
      if (isSupports) {
        LoginResult localRemoteResult = AccountService.getTicket(paramContext, paramString1,
            paramString2, paramString3, paramString5, paramString6);
        result = localRemoteResult;
      } else {
         LoginResult localRemoteResult =AccountService.loginAndStoreTicket(paramContext, paramString1,
            paramString2, paramString3, paramString5, paramString6);
         result = localRemoteResult;
      }
      // Only success resolves the error message with an empty code; failures leave the error
      // manager untouched.
      if (result.isSuccess()) {
        ErrorManager.getInstance().resolveErrorMessage("", paramContext);
      }
    }
    return result;
  }

  static void startPsLogin(Context context, String paramString, OnSTInfoListener listener,
      Bundle options) {
    // Reads the flag with a default of false, so a missing key takes the normal path.
    autoLoginInProgress = options.getBoolean("auto_onekey_login_no_ui_sso", false);
    if (autoLoginInProgress) {
      // In the no-UI mode the sign-in screen is never shown; the listener receives a failure built
      // from the localized auto_oneKeyLogin_times_more_than_limit string.
      LoginResult localLoginResult = AccountUserResolver.buildStResult(false,
          context.getResources().getString(
              ResourceUtil.getPrefixedResId(context, "string", "auto_oneKeyLogin_times_more_than_limit")),
          null);
      if ((context instanceof Activity)) {
        ListenerResultRunnable runnable = new ListenerResultRunnable(listener, localLoginResult);
        ((Activity)context).runOnUiThread(runnable);
      }
      else {
        listener.onSTInfo(localLoginResult);
      }
    }
    else {
      // With an account provider available, the ticket is fetched through it with
      // auto_onekey_login forced off, and the answer goes through ResultForwardListener so
      // Activity contexts get it on the UI thread.
      if (AccountTypeUtil.isAccountAvailable(context)) {
        options.putBoolean("auto_onekey_login",false);
        ResultForwardListener listenerStb = new ResultForwardListener(context, listener);
        AccountUserResolver.getStData2(context, paramString,false, listenerStb, options);
      } else {
        // Otherwise the listener is stored statically on the sign-in activity. That activity is
        // launched in a new task because the context need not be an Activity, and the options
        // bundle is changed in place to carry rid and source.
        PsLoginActivity.setStInfoListener(listener);
        Intent localIntent = new Intent(context, PsLoginActivity.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        options.putString("rid", paramString);
        options.putString("source", DeviceIdentifier.getUserAgent(context));
        localIntent.putExtras(options);
        context.startActivity(localIntent);
      }
    }
  }

  public static void authSingleUser(Context paramContext, String paramString, OnSTInfoListener paramSTInfoListener,
      boolean paramBoolean, Bundle paramBundle) {
    String userId = getFirstUserId(paramContext);
    // No stored account goes straight to the sign-in flow; otherwise the ticket work runs on a new
    // thread with the first account name as its source.
    if (userId == null) {
      startPsLogin(paramContext, paramString, paramSTInfoListener, paramBundle);
    }
    else {
      SingleUserAuthThread thread = new SingleUserAuthThread(paramContext, paramString,
          paramBoolean, userId, paramSTInfoListener, paramBundle);
      thread.start();
    }
  }
}
