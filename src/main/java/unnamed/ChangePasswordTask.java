/*
 * Changes the account password in the background and then logs in again with the new one.
 * onPreExecute copies the typed password into the password field and shows a progress dialog.
 * doInBackground calls setPassword and, only when it returns 0, logs in using the account's stored
 * sign-in type. onPostExecute clears the activity's submit task and picks a message or result by
 * the returned code.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.ChangePasswordCompleteActivity;

public class ChangePasswordTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Read from the view in onPreExecute on the UI thread, so doInBackground never touches the
     * input field.
     */
    private String password;
    final ChangePasswordCompleteActivity activity;

    private ChangePasswordTask(ChangePasswordCompleteActivity changePasswordActivity) {
        activity = changePasswordActivity;
    }

    public ChangePasswordTask(ChangePasswordCompleteActivity changePasswordActivity,
            ChangePasswordTextWatcher watcher) {
        this(changePasswordActivity);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Passes the two passwords in the order setPassword expects: getOldPassword(activity)
        // first, the typed password second.
        int result = AccountServerApi.setPassword(activity,
                ChangePasswordCompleteActivity.getOldPassword(activity), password,
                ChangePasswordCompleteActivity.getAccount(activity));
        if (result == 0) {
            String account = ChangePasswordCompleteActivity.getAccount(activity);
            String signinType = AccountStorage.getInstance().resolveUserData(
                    activity, "Signintype", account);
            // Sign-in type defaults to 0 when none is stored for the account.
            int nType = 0;
            if (signinType != null) {
                nType = Integer.valueOf(signinType).intValue();
            }
            LoginResultInfo loginResult = AccountService.loginByPassword(activity,
                    ChangePasswordCompleteActivity.getAccount(activity), password, nType, false, null);
            // A failed re-login is only logged; the method still returns the setPassword result,
            // so the user is told the change succeeded.
            if (loginResult.errFlag) {
                Logger.info("ChangePasswordCompleteActivity", "login error = "
                        + loginResult.getResultData());
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        ProgressDialogHelper.dismissProgress();
        ChangePasswordCompleteActivity.setSubmitTask(activity, null);
        // 0 sends result code 4 to the caller and closes the activity; 101 gets its own message,
        // and any other code keeps the activity open with a generic failure message.
        if (result == 0) {
            activity.setResult(4);
            Toast.makeText(activity,
                    activity.getString(ResourceUtil.getResId(activity,
                            "string",
                            "com_lenovo_lsf_change_string_completed")),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (result == 101) {
            ResourceUtil.showToast(activity,
                    "com_lenovo_lsf_lenovouser_login_error2");
        } else {
            ResourceUtil.showToast(activity,
                    "string_chang_password_failure");
        }
    }

    @Override
    protected void onPreExecute() {
        password = ChangePasswordCompleteActivity.getPasswordInput(activity).getText().toString();
        ProgressDialogHelper.showProgress(activity, ResourceUtil.getResId(
                activity, "string",
                "com_lenovo_lsf_string_modifying_password"));
    }
}
