/*
 * Asks the server for a voice verification code on the phone-code login screen and shows the
 * outcome in the voice helper's dialog. onPreExecute stores the account, stripped of its country
 * code, on the activity. doInBackground reads that account back together with two params and calls
 * getVoiceCode with type 14; the first param is also logged as the image captcha.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

public class PsLoginVoiceCodeTask extends AsyncTask<String, Void, Integer> {
	final  PsLoginPhoneCodeActivity activity;

	private PsLoginVoiceCodeTask(PsLoginPhoneCodeActivity act) {
		activity=act;
	}

	@Override
	protected Integer doInBackground(String[] params) {
		Logger.debug("PsLoginPhoneCodeActivity", "传入图形校验码" + params[0]);
		String account = PsLoginPhoneCodeActivity.getCurrentAccount(activity);
		return AccountServerApi.getVoiceCode(activity, account, params[0], params[1], 14);
	}

	@Override
	protected void onPostExecute(Integer ret) {
		// The register-task reference is cleared before any result branch runs.
		PsLoginPhoneCodeActivity.setRegisterTask(activity,null);
		Logger.debug("PsLoginPhoneCodeActivity", "voicecode:" + ret);

		// Each message branch dismisses the current dialog, sets mode 2 with a new string and
		// shows it again. Result 0 shows avatartoo_often. Result 1 also starts the countdown and
		// hides the voice-code view.
		if (ret == 0) {
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).dismissDialog();
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).setMode(2, "avatartoo_often");
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).showDialog();
		} else if (ret == 1) {
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).dismissDialog();
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).setMode(2, "string_voice_code_subtitle");
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).showDialog();
			PsLoginPhoneCodeActivity.getCountDownTimer(activity).start();
			PsLoginPhoneCodeActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
		} else if (ret == 20020) {
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).handleErrorCode(140);
		} else {
			// Any other result shows the voice-code failure message.
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).dismissDialog();
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).setMode(2, "string_voice_code_fail_msg");
			PsLoginPhoneCodeActivity.getVoiceHelper(activity).showDialog();
		}
	}

	@Override
	protected void onPreExecute() {
		PsLoginPhoneCodeActivity.setCurrentAccount(activity,AccountTypeUtil.stripCountryCode(PsLoginPhoneCodeActivity.getAccountEdit(activity).getText().toString().trim()));
	}

	public PsLoginVoiceCodeTask(PsLoginPhoneCodeActivity act, PsLoginPhoneCodeWatcher listener) {
		this(act);
	}
}
