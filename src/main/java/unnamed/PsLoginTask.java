package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

/**
 * Mail and password login on PsLoginActivity: gets a TGT for the typed account, then a service
 * ticket for the rid, and finishes the screen with it. A refused login shows its error and leaves
 * the screen open.
 */
public class PsLoginTask extends AsyncTask<Void, Void, LoginResult> {
    final PsLoginActivity activity;
    private String account;
    private String password;
    private String loginError;

    private PsLoginTask(PsLoginActivity psLoginActivity) {
        activity = psLoginActivity;
    }

    public PsLoginTask(PsLoginActivity psLoginActivity, PsLoginCtorTag watcher) {
        this(psLoginActivity);
    }

    @Override
    protected void onPreExecute() {
        account = PsLoginActivity.getAccountInput(activity).getText().toString().trim();
        password = PsLoginActivity.getPasswordInput(activity).getText().toString();
        ProgressDialogHelper.showProgress(activity,
                ResourceUtil.getPrefixedResId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        String rid = PsLoginActivity.getRequestId();
        LoginResultInfo login = AccountService.loginByPassword(activity, account, password,
                AccountTypeUtil.getLoginType(account), false, rid);
        if (login.errFlag) {
            loginError = login.getResultData();
            return null;
        }
        // Without a rid no ticket is requested and the login alone is the success.
        if (TextUtils.isEmpty(rid)) {
            return AccountUserResolver.buildStResult(true, null, null);
        }
        return AccountService.loginAndStoreTicket(activity, rid, login.getUsername(),
                PsLoginActivity.getCallPackageName(activity),
                PsLoginActivity.getAppPackageName(activity),
                PsLoginActivity.getAppSign(activity));
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        ProgressDialogHelper.dismissProgress();
        PsLoginActivity.setLoginTask(activity, null);
        if (result == null) {
            LoginTask.showLoginError(activity, loginError);
            return;
        }
        activity.finishWithResult(result.isSuccess(), result);
    }

    @Override
    protected void onCancelled() {
        PsLoginActivity.setLoginTask(activity, null);
    }
}
