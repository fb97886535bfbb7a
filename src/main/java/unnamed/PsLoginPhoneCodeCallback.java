/*
 * Bridges the voice helper dialog back to the phone-code activity: a result stores the account and
 * code on it and starts the SMS code task, which sends them as t and code, while completion clears
 * both and closes the dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

class PsLoginPhoneCodeCallback implements
		com.lenovo.lsf.lenovoid.utility.AccountCallback {
	final PsLoginPhoneCodeTask task;

	PsLoginPhoneCodeCallback(PsLoginPhoneCodeTask psLoginPhoneCodeTask) {
		task = psLoginPhoneCodeTask;
	}

	@Override
	public void onComplete() {
		task.activity.savedAccount = null;
		task.activity.savedCode = null;
		PsLoginPhoneCodeActivity.getVoiceHelper(task.activity).dismissDialog();
	}

	@Override
	public void onResult(String t, String code) {
		task.activity.savedAccount = t;
		task.activity.savedCode = code;
		PsLoginPhoneCodeActivity.startSmsCodeTask(task.activity);
	}

}
