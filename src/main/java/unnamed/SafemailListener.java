package unnamed;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

/**
 * Captcha-dialog callback for resending the binding code: stores the answer on the activity and
 * sends again, or clears it when the dialog closes.
 */
class SafemailListener implements AccountCallback {
    /**
     * Reaches the activity through the task's field rather than holding it directly.
     */
    final GetCaptchaTask owner;

    SafemailListener(GetCaptchaTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String captchaId, String captchaCode) {
        // GetCaptchaTask reads both fields, so they are set before it runs again.
        owner.activity.email = captchaId;
        owner.activity.verifyCode = captchaCode;
        SetSafemailOrBindPhoneNumConfirmActivity.fetchTgt(owner.activity);
    }

    /**
     * Both fields are cleared so a later send does not reuse an old captcha answer.
     */
    @Override
    public void onComplete() {
        owner.activity.email = null;
        owner.activity.verifyCode = null;
        SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(owner.activity).dismissDialog();
    }
}
