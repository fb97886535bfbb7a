/*
 * Relays the captcha manager's dialog events for the second phone-registration step: completion
 * dismisses the dialog, and a result passes both strings to startRegisterTask in the order
 * received.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;

 public class RegistSecondStepCallback implements
		com.lenovo.lsf.lenovoid.utility.AccountCallback {
	 final RegistByPhoneActivitySecondStep activity;
	 public RegistSecondStepCallback(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
		activity = registByPhoneActivitySecondStep;
	}

	@Override
	public void onComplete() {
		RegistByPhoneActivitySecondStep.getCaptchaManager(activity).dismissDialog();
		
	}

	@Override
	public void onResult(String s, String s2) {
		RegistByPhoneActivitySecondStep.startRegisterTask(activity, s, s2);
	}

  }
