package unnamed;

import android.os.AsyncTask;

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
    /**
     * A one-element array lets LoginTask.login pass an error message back as an out value.
     */
    private final String[] loginError = new String[1];

    private PsLoginTask(PsLoginActivity psLoginActivity) {
        activity = psLoginActivity;
    }

    public PsLoginTask(PsLoginActivity psLoginActivity, PsLoginEmailAccountWatcher watcher) {
        this(psLoginActivity);
    }

    @Override
    protected void onPreExecute() {
        // The views are read here on the UI thread. The account is trimmed but the password is
        // not, so its spaces are kept.
        account = PsLoginActivity.getAccountInput(activity).getText().toString().trim();
        password = PsLoginActivity.getPasswordInput(activity).getText().toString();
        ProgressDialogHelper.showProgress(activity,
                ResourceUtil.getPrefixedResId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        return LoginTask.login(activity, account, password, PsLoginActivity.getRequestId(),
                PsLoginActivity.getCallPackageName(activity),
                PsLoginActivity.getAppPackageName(activity),
                PsLoginActivity.getAppSign(activity), loginError);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        ProgressDialogHelper.dismissProgress();
        PsLoginActivity.setLoginTask(activity, null);
        // A null result shows loginError[0] and leaves the screen open.
        if (result == null) {
            LoginTask.showLoginError(activity, loginError[0]);
            return;
        }
        // Any non-null result finishes the screen, even when isSuccess is false.
        activity.finishWithResult(result.isSuccess(), result);
    }

    @Override
    protected void onCancelled() {
        // On cancel, only the task reference is cleared.
        PsLoginActivity.setLoginTask(activity, null);
    }
}
