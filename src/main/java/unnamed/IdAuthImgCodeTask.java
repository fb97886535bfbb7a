/*
 * Requests a fresh verification code for identity authentication. It sends the account, the fixed
 * type 12, area code +86, the stored TgtData and the activity's two tokens. TgtData is read on the
 * UI thread in onPreExecute and kept in a field for doInBackground. Status 0 starts the countdown
 * and hides the voice-code view; 140 and 160 go to the helper, and any other status shows the
 * default error.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;

public class IdAuthImgCodeTask extends AsyncTask {
	final IdAuthActivtySecond activity;
	private String tgtData;

	private IdAuthImgCodeTask(final IdAuthActivtySecond idAuthActivtySecond) {
		activity = idAuthActivtySecond;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return AccountServerApi.getVerifyCode(activity, IdAuthActivtySecond.getAccount(activity), 12, "+86", tgtData,
				IdAuthActivtySecond.getFirstToken(activity), IdAuthActivtySecond.getSecondToken(activity));
	}

	public IdAuthImgCodeTask(final IdAuthActivtySecond idAuthActivtySecond, final IdAuthCodeWatcher watcher) {
		this(idAuthActivtySecond);
	}

	@Override
	protected void onPostExecute(Object result) {
		final Integer status = (Integer) result;
		IdAuthActivtySecond.setResendTask(activity, null);
		Logger.debug("IdAuthActivtySecond", "checkImgCode result:" + status);
		if (status.intValue() == 0) {
			// Both tokens are cleared only on success, so a failed attempt leaves them in place
			// for the next request.
			IdAuthActivtySecond.setFirstToken(activity, null);
			IdAuthActivtySecond.setSecondToken(activity, null);
			IdAuthActivtySecond.getHelper(activity).dismissDialog();
			IdAuthActivtySecond.getCountDownTimer(activity).start();
			IdAuthActivtySecond.getVoiceCodeView(activity).setVisibility(View.INVISIBLE);
		} else if (status.intValue() == 140) {
			IdAuthActivtySecond.getHelper(activity).handleErrorCode(140);
		} else if (status.intValue() == 160) {
			// For 160 the helper dialog is shown first, and then a callback wrapping this task is
			// attached to the helper.
			IdAuthActivtySecond.getHelper(activity).showDialog();
			IdAuthActivtySecond.getHelper(activity).setCallback(new IdAuthFlowCallback(this));
		} else {
			ResourceUtil.showDefaultError(activity);
		}
	}

	@Override
	protected void onPreExecute() {
		tgtData = AccountStorage.getInstance().resolveUserData(activity, "TgtData",
				IdAuthActivtySecond.getCurrentAccount(activity));
	}

}
