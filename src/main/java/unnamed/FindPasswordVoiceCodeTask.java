/*
 * Asks the account server on a worker thread for a voice code for the account being recovered,
 * then shows the outcome through the activity's helper dialog. The result code picks the message.
 * On success the activity's countdown timer starts and the voice-code view is hidden.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;

/**
 * Requests a voice reset code for the account being recovered (type 2); execute takes the captcha
 * id and the typed captcha from the dialog.
 */
public class FindPasswordVoiceCodeTask extends AsyncTask<String, Void, Integer> {
	final FindPasswordConfirmActivity activity;

	private FindPasswordVoiceCodeTask(FindPasswordConfirmActivity act) {
		activity = act;
	}

	public FindPasswordVoiceCodeTask(FindPasswordConfirmActivity act, FindPasswordCodeWatcher watcher) {
		this(act);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params must hold at least two strings, and index 0 and 1 are passed through in that
		// order. The trailing 2 is the request type sent to the server.
		return AccountServerApi.getVoiceCode(activity, FindPasswordConfirmActivity.getAccount(activity), params[0], params[1], 2);
	}

	@Override
	protected void onPostExecute(Integer ret) {
		// The activity's reference to this task is cleared before any branch runs, whatever the
		// result.
		FindPasswordConfirmActivity.setVerifyTask(activity, null);
		Logger.debug("FindPasswordConfirmActivity", "voicecode:" + ret);
		// 0 shows the too-often message and 1 the voice-code subtitle. 20020 is handed to the
		// helper's error handling as 140, and any other code shows the failure message.
		if (ret == 0) {
			activity.helper.dismissDialog();
			activity.helper.setMode(2, "avatartoo_often");
			activity.helper.showDialog();
		} else if (ret == 1) {
			activity.helper.dismissDialog();
			activity.helper.setMode(2, "string_voice_code_subtitle");
			activity.helper.showDialog();
			FindPasswordConfirmActivity.getCountDownTimer(activity).start();
			FindPasswordConfirmActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
		} else if (ret == 20020) {
			activity.helper.handleErrorCode(140);
		} else {
			activity.helper.dismissDialog();
			activity.helper.setMode(2, "string_voice_code_fail_msg");
			activity.helper.showDialog();
		}
	}
}
