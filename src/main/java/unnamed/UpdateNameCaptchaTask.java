/*
 * Requests a verification code for the new account name in the rename flow, and on success records
 * the name and moves to the third step. onPreExecute resolves the TgtData value for the current
 * account name from AccountStorage. doInBackground sends that value with the activity's captcha
 * fields. onPostExecute clears the send-task and progress-dialog references before it acts on the
 * result.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepSecond;

public class UpdateNameCaptchaTask extends AsyncTask<String, Void, Integer> {
	private String account;
	protected String tgtData;
	final UpdateAccountNameActivityStepSecond activity;
	/**
	 * activity and activity2 are both set from the single constructor argument, so they refer to
	 * the same activity.
	 */
	final UpdateAccountNameActivityStepSecond activity2;


	private UpdateNameCaptchaTask(UpdateAccountNameActivityStepSecond s) {
		activity = s;
		activity2=s;
	}

	@Override
	protected Integer doInBackground(String[] params) {
		// params[0] is kept so it can be stored as the new account on success. The request itself
		// uses getNewAccount, type 4 and the +86 prefix.
		account = params[0];
		return AccountServerApi.getVerifyCode(activity, UpdateAccountNameActivityStepSecond.getNewAccount(activity), 4, "+86", tgtData, activity.inputAccount, activity.lastAccount);
	}

	@Override
	protected void onPostExecute(Integer ret) {
		UpdateAccountNameActivityStepSecond.setSendTask(activity2,null);

		// If dismissing fails, the failure is only logged and the dialog reference below is still
		// cleared.
		try {
			UpdateAccountNameActivityStepSecond.getProgressDialog(activity2).dismiss();
		} catch (Exception e) {
			Logger.info("UpdateAccountNameActivityStepSecond", e.toString());
		}
		UpdateAccountNameActivityStepSecond.setProgressDialog(activity2,(ProgressDialog) null);

		// 0 clears the captcha fields and closes the helper's dialog before moving on. 160 shows
		// the captcha dialog with a callback that stores the answer, and 140 goes to the helper's
		// error handling. Other results show a toast.
		if (ret == 0) {
			activity.inputAccount = null;
			activity.lastAccount = null;
			UpdateAccountNameActivityStepSecond.getRequestHelper(activity).dismissDialog();
			UpdateAccountNameActivityStepSecond.setNewAccount(activity2,account);
			UpdateAccountNameActivityStepSecond.startStepThird(activity2);
		} else if (ret == 160) {
			UpdateAccountNameActivityStepSecond.getRequestHelper(activity).showDialog();
			UpdateAccountNameActivityStepSecond.getRequestHelper(activity).setCallback(new UpdateNameCaptchaCallback(this));
		} else if (ret == 140) {
			UpdateAccountNameActivityStepSecond.getRequestHelper(activity).handleErrorCode(ret);	
		} else {
			ResourceUtil.showToast(activity2, "string_failed_get_captcha");
		}
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request, so tgtData is set when doInBackground reads
		// it.
		AccountStorage instance = AccountStorage.getInstance();
		UpdateAccountNameActivityStepSecond c = activity2;
		tgtData = instance.resolveUserData(c, "TgtData", UpdateAccountNameActivityStepSecond.getAccountName(c));
	}

	public UpdateNameCaptchaTask(UpdateAccountNameActivityStepSecond s, UpdateAccountNameSecondWatcher listener) {
		this(s);
	}
}
