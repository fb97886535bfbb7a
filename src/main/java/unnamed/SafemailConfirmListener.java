package unnamed;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

/**
 * Captcha-dialog callback for the voice code of the binding screen: the answer starts the voice
 * code request, closing the dialog drops it.
 */
public class SafemailConfirmListener implements AccountCallback {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public SafemailConfirmListener(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * The captcha answer is passed straight on; nothing is stored on the activity, unlike
     * SafemailListener.
     */
    @Override
    public void onResult(String captchaId, String captchaCode) {
        SetSafemailOrBindPhoneNumConfirmActivity.startVoiceTask(activity, captchaId, captchaCode);
    }

    /**
     * Closing the dialog only dismisses it; no request starts.
     */
    @Override
    public void onComplete() {
        SetSafemailOrBindPhoneNumConfirmActivity.getRequestHelper(activity).dismissDialog();
    }
}
