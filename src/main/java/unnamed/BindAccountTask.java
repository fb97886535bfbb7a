/*
 * Reads the code on the UI thread in onPreExecute and shows a progress dialog. In the background
 * it calls AccountServerApi.bindAccount with the screen's TGT data, the sub-account, the code and
 * the country code. Back on the UI thread, onPostExecute closes the progress, clears the screen's
 * task reference and maps the result to a toast or an error.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;

/**
 * Binds the new safe mail or phone with the typed code. On success both binding screens close:
 * result 6 tells the first step to finish too.
 */
public class BindAccountTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;
    /**
     * Set in onPreExecute, which AsyncTask runs before doInBackground reads it.
     */
    private String code;

    private BindAccountTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    public BindAccountTask(SetSafemailOrBindPhoneNumConfirmActivity activity, BindPhoneCodeInputWatcher tag) {
        this(activity);
    }

    @Override
    protected void onPreExecute() {
        code = SetSafemailOrBindPhoneNumConfirmActivity.getCodeInput(activity).getText().toString().trim();
        ProgressDialogHelper.showProgress(activity, ResourceUtil.getPrefixedResId(activity, "string", "modify_setting"));
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return AccountServerApi.bindAccount(activity, SetSafemailOrBindPhoneNumConfirmActivity.getTgtData(activity),
                SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(activity), code, AccountTypeUtil.getCountryCode());
    }

    @Override
    protected void onPostExecute(Integer ret) {
        ProgressDialogHelper.dismissProgress();
        SetSafemailOrBindPhoneNumConfirmActivity.setBindTask(activity, null);
        // Result 0 closes the screen. Result 140 (wrong captcha) only shows a toast and leaves the
        // screen open, so the user can retype the code. Result -203 shows the network error, and
        // any other value shows the generic error.
        if (ret == 0) {
            ResourceUtil.showToast(activity, "common_save_success");
            activity.setResult(6);
            activity.finish();
        } else if (ret == 140) {
            ResourceUtil.showToast(activity, "string_wrong_captcha");
        } else if (ret == -203) {
            ResourceUtil.showNetworkError(activity);
        } else {
            ResourceUtil.showDefaultError(activity);
        }
    }
}
