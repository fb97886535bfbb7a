/*
 * Voice-code request for the identity-authentication screen. It takes two Strings as execute
 * arguments and calls getVoiceCode with type 12 for the activity's account, then turns the status
 * into helper dialog changes. The activity's verify task reference is cleared before any branch
 * runs.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;

public class IdAuthVoiceCodeTask extends AsyncTask {
	final IdAuthActivtySecond activity;

	private IdAuthVoiceCodeTask(final IdAuthActivtySecond idAuthActivtySecond) {
		activity = idAuthActivtySecond;
	}

	@Override
	protected Object doInBackground(Object[] voicecode) {
		// The params array must actually be a String[] with at least two elements; an Object[]
		// holding Strings would fail this cast.
		final String[] strParam = (String[]) voicecode;
    return Integer.valueOf(AccountServerApi.getVoiceCode(activity, IdAuthActivtySecond.getAccount(activity), strParam[0], strParam[1], 12));
	}

	public IdAuthVoiceCodeTask(final IdAuthActivtySecond arg0, final IdAuthCodeWatcher arg1) {
		this(arg0);
	}

	protected void onPostExecute(Object o) {
		Integer status = (Integer)o;
		IdAuthActivtySecond.setVerifyTask(activity, null);
		Logger.warn("IdAuthActivtySecond", "voicecode:" + status);
		// Only status 1 starts the countdown and hides the voice-code view. 20020 is passed to
		// handleErrorCode as 140, and 0 or any other code shows a mode-2 message.
		switch (status) {
		case 0:
			IdAuthActivtySecond.getHelper(activity).dismissDialog();
			IdAuthActivtySecond.getHelper(activity).setMode(2, "avatartoo_often");
			IdAuthActivtySecond.getHelper(activity).showDialog();
			break;
		case 1:
			IdAuthActivtySecond.getHelper(activity).dismissDialog();
			IdAuthActivtySecond.getHelper(activity).setMode(2, "string_voice_code_subtitle");
			IdAuthActivtySecond.getHelper(activity).showDialog();
			IdAuthActivtySecond.getCountDownTimer(activity).start();
			IdAuthActivtySecond.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
			break;
		case 20020:
			IdAuthActivtySecond.getHelper(activity).handleErrorCode(140);
			break;
		default:
			IdAuthActivtySecond.getHelper(activity).dismissDialog();
			IdAuthActivtySecond.getHelper(activity).setMode(2, "string_voice_code_fail_msg");
			IdAuthActivtySecond.getHelper(activity).showDialog();
			break;
		}
	}

	protected void onPreExecute() {
	}

}
