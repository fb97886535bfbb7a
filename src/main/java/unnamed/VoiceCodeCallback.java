/*
 * Connects an account callback to the phone-code login screen. On completion it dismisses the
 * voice helper's dialog; on a result it logs the captcha id and code and passes them to the
 * activity's startRegisterTask.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

public class VoiceCodeCallback implements AccountCallback {
	final PsLoginPhoneCodeActivity activity;

	public VoiceCodeCallback(final PsLoginPhoneCodeActivity psLoginPhoneCodeActivityVar) {
		activity = psLoginPhoneCodeActivityVar;
	}

	@Override
	public void onComplete() {
		PsLoginPhoneCodeActivity.getVoiceHelper(activity).dismissDialog();
	}

	@Override
	public void onResult(String captchaId, String captchaCode) {
		Logger.warn("PsLoginPhoneCodeActivity", "语音动态码获取回调:" + captchaId + "---" + captchaCode);
    PsLoginPhoneCodeActivity.startRegisterTask(activity, captchaId, captchaCode);
	}

}
