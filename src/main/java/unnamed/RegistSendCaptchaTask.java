/*
 * Sends the registration SMS request in the background, using params[0] with the activity's
 * pendingAccount and pendingRegion. It then turns the reply message into an integer result. A
 * result of 0 clears the pending values, swaps the login button for the phone-code view and starts
 * the countdown. 140 and 160 go to the captcha manager, and anything else shows a network error.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;

import java.util.Locale;

public class RegistSendCaptchaTask extends AsyncTask<String, Void, RegistResult> {
	/**
	 * Holds the code parsed from the reply; it is set and read only in onPostExecute.
	 */
	int result;
	final RegistByPhoneActivitySecondStep activity;

	private RegistSendCaptchaTask(RegistByPhoneActivitySecondStep a) {
		activity = a;
	}

	@Override
	protected RegistResult doInBackground(String[] params) {
		// pendingAccount and pendingRegion carry the captcha answer that RegistCaptchaCallback
		// stores on the activity; a result of 0 clears them.
		return AccountServerApi.sendRegisterSms(activity.getBaseContext(), params[0], activity.pendingAccount, activity.pendingRegion);
	}

	@Override
	protected void onPostExecute(RegistResult s) {
		RegistByPhoneActivitySecondStep.setSendSmsTask(activity,null);
		// Closes the sending indicator that onPreExecute opened with showResult(0, ...) before any
		// result is handled.
		RegistByPhoneActivitySecondStep.showResult(activity,1, "close");
		String retCode = s.getMessage();
		// Example: a message of USS-160 becomes uss_160, substring(4) gives 160, and the captcha
		// dialog is shown.
		String strRet = retCode.toLowerCase(Locale.US).replace("-", "_");
		Logger.debug("RegistByPhoneActivity", retCode);

		// A non-numeric tail after index 4 throws in parsing; the unknown-error result (no reply)
		// counts as -203, other codes without the USS prefix count as success (0).
		if ((strRet != null) && (strRet.startsWith("uss"))) {
			result = Integer.valueOf(strRet.substring(4)).intValue();
		} else {
			result = s == RegistResult.UNKNOWN ? -203 : 0;
		}
		Logger.debug("RegistByPhoneActivity", "ret--" + result);

		if (result == 0) {
			activity.pendingAccount = null;
			activity.pendingRegion = null;
			RegistByPhoneActivitySecondStep.getLoginButton(activity).setVisibility(View.INVISIBLE);
			RegistByPhoneActivitySecondStep.getPhoneCodeView(activity).setVisibility(View.VISIBLE);
			RegistByPhoneActivitySecondStep.getCountDown(activity).start();
			RegistByPhoneActivitySecondStep.getCaptchaManager(activity).dismissDialog();
			RegistByPhoneActivitySecondStep.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
		} else if (result == 140) {
			RegistByPhoneActivitySecondStep.getCaptchaManager(activity).handleErrorCode(result);
		} else if (result == 160) {
			RegistByPhoneActivitySecondStep.getCaptchaManager(activity).showDialog();
			// The callback keeps this task so that it can reach the activity's pending fields and
			// captcha manager.
			RegistByPhoneActivitySecondStep.getCaptchaManager(activity).setCallback(new RegistCaptchaCallback(this));
		} else
			ResourceUtil.showNetworkError(activity);
	}

	@Override
	protected void onPreExecute() {
		RegistByPhoneActivitySecondStep.showResult(activity,0,"string_sending_captch");
	}

	public RegistSendCaptchaTask(RegistByPhoneActivitySecondStep a, CaptchaInputWatcher listener) {
		this(a);
	}
}
