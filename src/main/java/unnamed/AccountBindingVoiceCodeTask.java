/*
 * Background task that requests a voice verification code for the binding screen's account and
 * maps the returned status to dialog changes on the activity's SMS helper. It is executed with two
 * String arguments, which become the third and fourth parameters of getVoiceCode, and the fixed 12
 * is passed last.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;

public class AccountBindingVoiceCodeTask extends AsyncTask {
	final AccountBindingRegistActivity activity;

	private AccountBindingVoiceCodeTask(final AccountBindingRegistActivity accountBindingRegistActivity) {
		activity = accountBindingRegistActivity;
	}

	@Override
	protected Object doInBackground(Object[] voicecode) {
		// The params array must really be a String[] with at least two elements, as with
		// execute(new String[]{a, b}); an Object[] holding Strings would fail this cast.
		final String[] strParam = (String[]) voicecode;
		return AccountServerApi.getVoiceCode(activity, AccountBindingRegistActivity.getAccount(activity), strParam[0], strParam[1], 12);
	}

	public AccountBindingVoiceCodeTask(final AccountBindingRegistActivity arg0, final AccountBindingRegistButtonWatcher arg1) {
		this(arg0);
	}

	protected void onPostExecute(final Object result) {
		final Integer status = (Integer) result;
		// The task reference is cleared before any branch runs, so a failed or rate-limited
		// request still lets the activity start a new one.
		AccountBindingRegistActivity.setVerifyTask(activity, null);
		Logger.warn("AccountBindingRegistActivity", "voicecode:" + status);
		// Status 1 is the only case that starts the resend countdown and hides the voice-code
		// view. 0 and unknown codes show a mode-2 message dialog, and 20020 is passed to
		// handleErrorCode as 140.
		switch (status) {
		case 0:
			AccountBindingRegistActivity.getSmsHelper(activity).dismissDialog();
			AccountBindingRegistActivity.getSmsHelper(activity).setMode(2, "avatartoo_often");
			AccountBindingRegistActivity.getSmsHelper(activity).showDialog();
			break;
		case 1:
			AccountBindingRegistActivity.getSmsHelper(activity).dismissDialog();
			AccountBindingRegistActivity.getSmsHelper(activity).setMode(2, "string_voice_code_subtitle");
			AccountBindingRegistActivity.getSmsHelper(activity).showDialog();
			AccountBindingRegistActivity.getCountDownTimer(activity).start();
			AccountBindingRegistActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
			break;
		case 20020:
			AccountBindingRegistActivity.getSmsHelper(activity).handleErrorCode(140);
			break;
		default:
			AccountBindingRegistActivity.getSmsHelper(activity).dismissDialog();
			AccountBindingRegistActivity.getSmsHelper(activity).setMode(2, "string_voice_code_fail_msg");
			AccountBindingRegistActivity.getSmsHelper(activity).showDialog();
			break;
		}
	}

	protected void onPreExecute() {
	}

}
