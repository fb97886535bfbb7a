/*
 * Requests a voice verification code for the sub-account in the background and reports the result
 * through the activity's request helper dialog. doInBackground passes its two string arguments and
 * the sub-account to getVoiceCode. onPostExecute releases the task reference and then branches on
 * the result. 1 shows the voice-code subtitle and starts the resend countdown, and 0 shows the
 * too-often message. 20020 goes to the helper's 140 handling, and any other value shows a failure
 * message.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;

public class VoiceCodeTask extends AsyncTask<String, Void, Integer> {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    private VoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity) {
        this.activity = setSafemailOrBindPhoneNumConfirmActivity;
    }

    // Used by the owning activity; the second argument is ignored.
    public VoiceCodeTask(SetSafemailOrBindPhoneNumConfirmActivity setSafemailOrBindPhoneNumConfirmActivity, BindPhoneCodeInputWatcher marker) {
        this(setSafemailOrBindPhoneNumConfirmActivity);
    }

    @Override
    protected Integer doInBackground(String... strArr) {
        // The caller must pass at least two strings; strArr[0] and strArr[1] are read without a
        // length check.
        return Integer.valueOf(AccountServerApi.getVoiceCode(this.activity, SetSafemailOrBindPhoneNumConfirmActivity.getSubAccount(this.activity), strArr[0], strArr[1], 5));
    }

    @Override
    protected void onPostExecute(Integer num) {
        SetSafemailOrBindPhoneNumConfirmActivity.setVoiceTask(this.activity, null);
        Logger.log("SetSafemailOrBindPhoneNumConfirmActivity", "voicecode:" + num);
        int intValue = num.intValue();
        // Each message branch dismisses the current dialog, sets mode 2 with a resource name and
        // shows it again, so the same helper dialog is reused with new text.
        if (intValue == 0) {
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).dismissDialog();
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).setMode(2, "avatartoo_often");
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).showDialog();
        } else if (intValue != 1) {
            if (intValue != 20020) {
                SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).dismissDialog();
                SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).setMode(2, "string_voice_code_fail_msg");
                SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).showDialog();
            } else {
                // 20020 is handled like error code 140
                SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).handleErrorCode(140);
            }
        } else {
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).dismissDialog();
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).setMode(2, "string_voice_code_subtitle");
            SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(this.activity).showDialog();
            // Only result 1 starts the countdown and hides the voice-code view; 0 does neither.
            SetSafemailOrBindPhoneNumConfirmActivity.getCountDownTimer(this.activity).start();
            SetSafemailOrBindPhoneNumConfirmActivity.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
