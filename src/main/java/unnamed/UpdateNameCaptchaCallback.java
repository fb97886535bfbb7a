/*
 * Returns the captcha dialog's answer to the second rename step. A result stores the two strings
 * as inputAccount and lastAccount, which UpdateNameCaptchaTask passes to getVerifyCode, and calls
 * startCaptchaTask. Completion clears them and closes the request helper's dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepSecond;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class UpdateNameCaptchaCallback implements AccountCallback {
	final UpdateNameCaptchaTask outer; 
	
	 UpdateNameCaptchaCallback(UpdateNameCaptchaTask t) {
		outer = t;
	}

	@Override
	public void onComplete() {
		outer.activity2.inputAccount = null;
		outer.activity2.lastAccount = null;
		UpdateAccountNameActivityStepSecond.getRequestHelper(outer.activity2).dismissDialog();
	}

	@Override
	public void onResult(String s1, String s2) {
		outer.activity2.inputAccount = s1;
		outer.activity2.lastAccount = s2;
		UpdateAccountNameActivityStepSecond.startCaptchaTask(outer.activity2);
	}
}
