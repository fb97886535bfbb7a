/*
 * Passes the captcha dialog's outcome back for AreaCodeCaptchaSendTask. A result hands the captcha
 * id and code to startEmailTask, and completion only closes the helper's dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class AreaCodeCaptchaCallback implements AccountCallback {
	final AreaCodeCaptchaSendTask outer;

	AreaCodeCaptchaCallback(AreaCodeCaptchaSendTask a) {
		outer = a;
	}

	@Override
	public void onComplete() {
		IncludeAreaCodeActivity.getHelper(outer.activity).dismissDialog();
	}

	@Override
	public void onResult(String captchaId, String captchaCode) {
		IncludeAreaCodeActivity.startEmailTask(outer.activity,captchaId,captchaCode);
	}
}
