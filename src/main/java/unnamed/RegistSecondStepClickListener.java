/*
 * Handles taps that refresh the captcha on the second phone-registration step. A tap is ignored
 * when checkRapidClick reports true and shows a network error when no network is available; only
 * otherwise is refreshCaptcha called.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;

 public class RegistSecondStepClickListener implements View.OnClickListener {
	 final RegistByPhoneActivitySecondStep activity;

	 public RegistSecondStepClickListener(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
			activity = registByPhoneActivitySecondStep;
	 }
	@Override
	public void onClick(View v) {
		if(RegistByPhoneActivitySecondStep.checkRapidClick(activity)){
			return;
		}
		if(!ResourceUtil.isNetworkAvailable(activity)){
			ResourceUtil.showNetworkError(activity);
			return;
		}
		RegistByPhoneActivitySecondStep.refreshCaptcha(activity);
		
	}

}
