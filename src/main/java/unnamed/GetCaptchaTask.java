/*
 * Requests a verification code for binding a phone number, using the sub-account, the TgtData and
 * any captcha values held in the activity's email and verifyCode fields. onPostExecute first
 * closes the progress dialog and releases the task reference. Then 0 clears those fields and
 * starts the resend countdown, and 160 opens the captcha dialog with a SafemailListener for the
 * retry. Other results show a toast, except 140, which goes to the request helper.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;

public class GetCaptchaTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    private GetCaptchaTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    // Used by the owning activity; the second argument is ignored.
    public GetCaptchaTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity, BindPhoneCodeInputWatcher marker) {
        this(setSafemailOrBindPhoneNumConfirmActivity);
    }

    @Override
    protected Integer doInBackground(Void... voidArr) {
        // email and verifyCode are read from the activity at call time, so whatever a captcha
        // callback stored there goes into this request.
        return AccountServerApi.getVerifyCode(activity, SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(activity), 5, "+86", SetSafemailOrBindPhoneNumConfirmActivity.getTgtData(activity), activity.email, activity.verifyCode);
    }

    @Override
    protected void onPostExecute(Integer num) {
        ProgressDialogHelper.dismissProgress();
        SetSafemailOrBindPhoneNumConfirmActivity.setTgtTask(activity, null);
        int intValue = num.intValue();
        if (intValue == 0) {
            // Cleared after success so the next request starts without stale captcha values.
            activity.email = null;
            activity.verifyCode = null;
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(activity).dismissDialog();
            SetSafemailOrBindPhoneNumConfirmActivity.getCountDownTimer(activity).start();
            SetSafemailOrBindPhoneNumConfirmActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
        } else if (intValue == 135) {
            ResourceUtil.showToast(activity, "string_invalid_param_request");
        } else if (intValue == 140) {
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(activity).handleErrorCode(num.intValue());
        } else if (intValue == 160) {
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(activity).showDialog();
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(activity).setCallback(new SafemailListener(this));
        } else {
            ResourceUtil.showToast(activity, "string_failed_get_captcha");
        }
    }

}
