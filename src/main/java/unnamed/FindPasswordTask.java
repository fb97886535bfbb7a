/*
 * Runs a password change for FindPasswordFinalActivity. onPreExecute copies the password field
 * into the activity's token and shows progress, doInBackground sends account, captcha and token to
 * AccountServerApi.modifyPassword, and onPostExecute reacts to the code. Success either returns
 * the account and token to the caller or starts the reset flow. Code 140 returns the token with
 * result 140; other codes show messages.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.FindPasswordFinalActivity;

public class FindPasswordTask extends AsyncTask<Void, Void, Integer> {
    final FindPasswordFinalActivity activity;

    private FindPasswordTask(FindPasswordFinalActivity activity) {
        super();
        this.activity = activity;
    }

    public FindPasswordTask(FindPasswordFinalActivity activity, FindPasswordFinalTextWatcher watcher) {
        this(activity);
    }

    @Override
    protected Integer doInBackground(Void... paramArrayOfVoid) {
        // Type 2 and "+86" are passed as fixed values. The token read here is the one onPreExecute
        // just stored, which depends on AsyncTask running onPreExecute first.
        return AccountServerApi.modifyPassword(activity, FindPasswordFinalActivity.getAccount(this.activity), 2, FindPasswordFinalActivity.getCaptcha(this.activity), FindPasswordFinalActivity.getToken(this.activity), "+86");
    }

    @Override
    protected void onPostExecute(Integer paramInteger) {
        // Clears the task reference and dismisses both the helper's progress and the activity's
        // dialog before branching, so no result leaves progress showing.
        FindPasswordFinalActivity.setSubmitTask(this.activity, null);
        ProgressDialogHelper.dismissProgress();
        FindPasswordFinalActivity.getProgressDialog(this.activity).dismiss();
        if (paramInteger == 0) {
            // In binding mode the caller receives the account as "UserName" and the token as
            // "Password" with result code 3, and the activity finishes. Otherwise startReset is
            // called.
            if (FindPasswordFinalActivity.isBinding(this.activity)) {
                Intent localIntent = new Intent();
                localIntent.putExtra("UserName", FindPasswordFinalActivity.getAccount(this.activity));
                localIntent.putExtra("Password", FindPasswordFinalActivity.getToken(this.activity));
                this.activity.setResult(3, localIntent);
                this.activity.finish();
            } else {

                FindPasswordFinalActivity.startReset(this.activity);
            }

        } else if (paramInteger == 103) {
            // Codes 103, 111, 135 and 151 each show their own string; any other nonzero code shows
            // the generic get-back-password failure string.
            FindPasswordFinalActivity.showMessage(this.activity, ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_no_account"));
        } else if (paramInteger == 140) {
            Intent localIntent = new Intent();
            localIntent.putExtra("pwd", FindPasswordFinalActivity.getToken(this.activity));
            this.activity.setResult(140, localIntent);
            this.activity.finish();
        } else if (paramInteger == 111) {
            FindPasswordFinalActivity.showMessage(this.activity, ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_invalid_account"));
        } else if (paramInteger == 135) {
            FindPasswordFinalActivity.showMessage(this.activity, ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
        } else if (paramInteger == 151) {
            FindPasswordFinalActivity.showMessage(this.activity, ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
        } else {
            FindPasswordFinalActivity.showMessage(this.activity, ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
        }
    }

    @Override
    protected void onPreExecute() {
        // The password view is read here on the UI thread because doInBackground must not touch
        // views.
        FindPasswordFinalActivity.setToken(this.activity, FindPasswordFinalActivity.getPasswordInput(this.activity).getText().toString());
        ProgressDialogHelper.showProgress(this.activity, this.activity.getStringResId("realname_authing"));
    }

}
