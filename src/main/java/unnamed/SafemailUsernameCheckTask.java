package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;

/**
 * Checks that the new safe mail or phone is not an account of its own before a binding code is
 * sent to it.
 */
public class SafemailUsernameCheckTask extends AsyncTask<String, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;

    private SafemailUsernameCheckTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    /**
     * The watcher argument is ignored; this only forwards to the private constructor.
     */
    public SafemailUsernameCheckTask(SetSafemailOrBindPhoneNumActivity activity, SafemailAutoCompleteWatcher tag) {
        this(activity);
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogHelper.showProgress(activity, ResourceUtil.getPrefixedResId(activity, "string",
                "string_getting_captcha_with_point"));
    }

    /**
     * Only the first execute argument is checked, so at least one is required.
     */
    @Override
    protected Integer doInBackground(String... params) {
        return AccountServerApi.isAccountExist(activity, params[0]);
    }

    @Override
    protected void onPostExecute(Integer ret) {
        // Cleared before branching, so the slot is free whatever the result.
        SetSafemailOrBindPhoneNumActivity.setCheckTask(activity, null);
        // 103 means the name is free, so the code is sent and the send task closes the dialog.
        if (ret == 103) {
            SetSafemailOrBindPhoneNumActivity.sendBindPhoneCode(activity);
            return;
        }
        ProgressDialogHelper.dismissProgress();
        // 0 means the name is taken, 100 a bad format; every other value shows the generic error.
        if (ret == 0) {
            ResourceUtil.showToast(activity, "string_username_has_exist");
        } else if (ret == 100) {
            ResourceUtil.showToast(activity, "string_account_pattern_is_wrong");
        } else {
            ResourceUtil.showToast(activity, "lenovouser_login_error23");
        }
    }
}
