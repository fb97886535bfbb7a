/*
 * Timer task that asks the input method service to show the soft keyboard for the manager's
 * captcha field, flagged SHOW_IMPLICIT, meaning the user did not explicitly ask for it.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final CaptchaManager CaptchaManager;

	ShowKeyboardTask(CaptchaManager CaptchaManager) {
		this.CaptchaManager = CaptchaManager;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) CaptchaManager.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(CaptchaManager.captchaEdit,
				InputMethodManager.SHOW_IMPLICIT);
	}
}
