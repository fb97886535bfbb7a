/*
 * Sends the voice-code request for the real-name screen in the background and reports the outcome
 * through the activity's CaptchaManager dialog. The two strings come from the captcha dialog's
 * answer and are sent with the auth name and type 6. onPostExecute clears the activity's
 * voice-task slot before it acts on the status.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;

/**
 * Requests a voice code for the real-name phone number (type 6, as its SMS code); execute must be
 * given the two strings from the captcha dialog.
 */
public class RealnameVoiceCodeTask extends AsyncTask<String, Void, Integer> {
	final RealnameAuthSecondActivity activity;

	private RealnameVoiceCodeTask(RealnameAuthSecondActivity realnameAuthSecondActivity) {
		activity = realnameAuthSecondActivity;
	}

	public RealnameVoiceCodeTask(RealnameAuthSecondActivity realnameAuthSecondActivity, RealnameCodeWatcher tag) {
		this(realnameAuthSecondActivity);
	}

	@Override
	protected Integer doInBackground(String[] strParam) {
		// strParam must hold at least two entries, or this throws before any request is made.
		return AccountServerApi.getVoiceCode(activity, RealnameAuthSecondActivity.getAuthName(activity), strParam[0], strParam[1], 6);
	}

	@Override
	protected void onPostExecute(Integer status) {
		RealnameAuthSecondActivity.setVoiceTask(activity, null);
		Logger.warn("RealnameAuthSecondActivity", "voicecode:" + status);
		CaptchaManager helper = RealnameAuthSecondActivity.getDialogHelper(activity);
		switch (status) {
		// Status 1, not 0, is the branch that starts the countdown and hides the voice-code view;
		// 0 only shows the avatartoo_often message.
		case 0:
			helper.dismissDialog();
			helper.setMode(2, "avatartoo_often");
			helper.showDialog();
			break;
		case 1:
			helper.dismissDialog();
			helper.setMode(2, "string_voice_code_subtitle");
			helper.showDialog();
			RealnameAuthSecondActivity.getCountDownTimer(activity).start();
			RealnameAuthSecondActivity.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
			break;
		// 20020 is passed to the dialog's own error handling as 140, without dismissing the dialog
		// first as the other branches do.
		case 20020:
			helper.handleErrorCode(140);
			break;
		default:
			helper.dismissDialog();
			helper.setMode(2, "string_voice_code_fail_msg");
			helper.showDialog();
			break;
		}
	}
}
