/*
 * Feeds the captcha dialog's outcome back to the second registration step. A result stores the two
 * strings as pendingAccount and pendingRegion, which RegistSendCaptchaTask sends with the SMS
 * request, and calls requestSmsCode. Completion clears them and closes the dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class RegistCaptchaCallback implements AccountCallback {
	final RegistSendCaptchaTask outer;

	RegistCaptchaCallback(RegistSendCaptchaTask r) {
		outer = r;
	}

	@Override
	public void onComplete() {
		outer.activity.pendingAccount = null;
		outer.activity.pendingRegion = null;
		RegistByPhoneActivitySecondStep.getCaptchaManager(outer.activity).dismissDialog();
	}

	@Override
	public void onResult(String s1, String s2) {
		outer.activity.pendingAccount = s1;
		outer.activity.pendingRegion = s2;
		RegistByPhoneActivitySecondStep.requestSmsCode(outer.activity);
	}
}
