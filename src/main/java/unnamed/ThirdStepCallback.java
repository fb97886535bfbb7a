/*
 * Captcha dialog callback for the third account-name step, reaching the activity through its
 * owning CaptchaTask. A result stores the captcha id and code on the activity before resending the
 * verify code, so the resend can use them. Completion clears both values and dismisses the verify
 * dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class ThirdStepCallback implements AccountCallback {
	final CaptchaTask owner;

	ThirdStepCallback(CaptchaTask task) {
		owner = task;
	}

	@Override
	public void onResult(String captchaId, String captchaCode) {
		owner.activity.captchaId = captchaId;
		owner.activity.captchaCode = captchaCode;
		UpdateAccountNameActivityStepThird.resendVerifyCode(owner.activity);
	}

	@Override
	public void onComplete() {
		// Cleared so a later resend does not reuse a captcha from a finished dialog.
		owner.activity.captchaId = null;
		owner.activity.captchaCode = null;
		UpdateAccountNameActivityStepThird.getVerifyHelper(owner.activity).dismissDialog();
	}
}
