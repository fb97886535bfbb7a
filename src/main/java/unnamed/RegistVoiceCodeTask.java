/*
 * Requests a voice verification code for the phone number entered on the second registration step.
 * onPreExecute reads the phone field and strips its country code. The two strings passed to
 * execute become further arguments of the request. The returned integer decides how the captcha
 * manager's dialog and the countdown are updated.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;

public class RegistVoiceCodeTask extends AsyncTask
{

    String encodedPhone;
	final RegistByPhoneActivitySecondStep step;

	private RegistVoiceCodeTask(RegistByPhoneActivitySecondStep step)
	{
		super();
		this.step = step;
	}

	protected Object doInBackground(Object[] params)
	{
		// params is cast to String[], so execute must be given a String array with at least two
		// entries; codes[0] and codes[1] go to the request in that order.
		String[] codes = (String[]) params;
		return AccountServerApi.getVoiceCode(step, encodedPhone, codes[0], codes[1], 1);
	}

	protected void onPostExecute(Object obj)
	{
		Integer result = (Integer) obj;
		RegistByPhoneActivitySecondStep.setRegisterTask(step, null);
		Logger.debug("RegistByPhoneActivity", "voicecode:" + result);
		
		// Code 1 restarts the dialog with the voice-code subtitle, starts the countdown and hides
		// the voice-code view. Code 0 shows the avatartoo_often text. Code 20020 is handed on as
		// error 140, and any other code shows the failure text.
		switch (result) {
            case 1:
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).dismissDialog();
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).setMode(2, "string_voice_code_subtitle");
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).showDialog();
				RegistByPhoneActivitySecondStep.getCountDown(step).start();
				RegistByPhoneActivitySecondStep.getVoiceCodeView(step).setVisibility(View.INVISIBLE);
                break;
            case 0:
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).dismissDialog();
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).setMode(2, "avatartoo_often");
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).showDialog();
               break;
            case 20020:
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).handleErrorCode(140);
                break;
            default:
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).dismissDialog();
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).setMode(2, "string_voice_code_fail_msg");
				RegistByPhoneActivitySecondStep.getCaptchaManager(step).showDialog();
                break;
        }
	}

	protected void onPreExecute()
	{
		encodedPhone = AccountTypeUtil.stripCountryCode(RegistByPhoneActivitySecondStep.getPhoneEdit(step).getText().toString().trim());
	}

	public RegistVoiceCodeTask(RegistByPhoneActivitySecondStep step, CaptchaInputWatcher watcher)
	{
		this(step);
	}
}
