package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;

/**
 * Password login for PsLoginCommonActivity: gets a TGT for the typed account and password, then a
 * service ticket for the caller's rid, and hands the ticket result back to the screen. A refused
 * login shows its error and leaves the screen open.
 */
public class LoginTask extends AsyncTask<String, Void, LoginResult> {
    final PsLoginCommonActivity activity;
    private String account;
    private String password;
    /**
     * A one-slot array, so the static login can hand its error code back. AsyncTask makes the
     * worker's write visible in onPostExecute.
     */
    private final String[] loginError = new String[1];

    private LoginTask(PsLoginCommonActivity psLoginCommonActivity) {
        activity = psLoginCommonActivity;
    }

    /**
     * The watcher argument is not kept. Only the activity is.
     */
    public LoginTask(PsLoginCommonActivity psLoginCommonActivity, PsLoginButtonStateWatcher watcher) {
        this(psLoginCommonActivity);
    }

    @Override
    protected void onPreExecute() {
        // In phone mode the field shows the country code before the number; the server takes the
        // bare number and the code separately. A mail address is left as it is.
        account = AccountTypeUtil.stripCountryCode(
                PsLoginCommonActivity.getAccountEdit(activity).getText().toString().trim());
        password = PsLoginCommonActivity.getPasswordEdit(activity).getText().toString();
        ProgressDialogHelper.showProgress(activity,
                ResourceUtil.getPrefixedResId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    protected LoginResult doInBackground(String... params) {
        return login(activity, account, password, PsLoginCommonActivity.getResourceId(activity),
                PsLoginCommonActivity.getCallPackageName(activity),
                PsLoginCommonActivity.getAppPackageName(activity),
                PsLoginCommonActivity.getAppSign(activity), loginError);
    }

    /**
     * Gets a TGT for the account and password, then a service ticket for rid. A refused login gives
     * null and leaves its code in loginError[0]; without a rid the login alone is the success.
     */
    static LoginResult login(Context context, String account, String password, String rid, String appName,
                             String appPackage, String appSign, String[] loginError) {
        LoginResultInfo login = AccountService.loginByPassword(context, account, password,
                AccountTypeUtil.getLoginType(account), false, rid);
        // A refused login returns null, which onPostExecute tells apart from a failed ticket
        // request.
        if (login.errFlag) {
            loginError[0] = login.getResultData();
            return null;
        }
        // Without a rid there is no service to ask a ticket for, so the login alone counts as
        // success, with no ticket.
        if (TextUtils.isEmpty(rid)) {
            return AccountUserResolver.buildStResult(true, null, null);
        }
        return AccountService.loginAndStoreTicket(context, rid, login.getUsername(), appName, appPackage, appSign);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        ProgressDialogHelper.dismissProgress();
        // The task reference is cleared so a new login can start, in both the result and the
        // cancel path.
        PsLoginCommonActivity.setLoginTask(activity, null);
        // A null result means the login itself was refused. The screen stays open with the
        // message.
        if (result == null) {
            showLoginError(activity, loginError[0]);
            return;
        }
        // A failed ticket request still closes the screen, handing the failure to the caller.
        PsLoginCommonActivity.finishWithResult(activity, result.isSuccess(), result);
    }

    @Override
    protected void onCancelled() {
        // Without this, a cancelled login would leave the progress dialog showing.
        ProgressDialogHelper.dismissProgress();
        PsLoginCommonActivity.setLoginTask(activity, null);
    }

    /**
     * Shows the message for a refused password login; unknown codes get the generic message.
     */
    static void showLoginError(Context context, String code) {
        // Codes are matched ignoring case. A null code matches none and gets the generic message.
        if ("USS-0100".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_login_error7");
        } else if ("USS-0101".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_login_error2");
        } else if ("USS-0103".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_login_error1");
        } else if ("USS-0151".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_login_error6");
        } else if ("USS-0111".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_login_error8");
        } else if ("USS-0105".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_login_error3");
        } else if ("USS-0110".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "lenovouser_onekey_imeiinvalid");
        } else if ("USS-C0250".equalsIgnoreCase(code)) {
            ResourceUtil.showToast(context, "webview_ssl_invalid");
        } else {
            ResourceUtil.showDefaultError(context);
        }
    }
}
