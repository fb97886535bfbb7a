/*
 * Checks the verify code typed at the third account-name step against the server, with a progress
 * dialog shown while the check runs. onPreExecute stores the trimmed input on the activity, and
 * doInBackground reads it back from there. onPostExecute dismisses the progress dialog, clears the
 * activity's task reference, and then either advances to the fourth step or shows a wrong-captcha
 * toast.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;

public class CaptchaCheckTask extends AsyncTask<Void, Void, Boolean> {
	final UpdateAccountNameActivityStepThird activity;

	private CaptchaCheckTask(UpdateAccountNameActivityStepThird updateaccountnameactivitystepthird) {
		activity = updateaccountnameactivitystepthird;
	}

	public CaptchaCheckTask(UpdateAccountNameActivityStepThird updateaccountnameactivitystepthird,
			UpdateNameTextWatcher updatenametextwatcher) {
		this(updateaccountnameactivitystepthird);
	}

	protected Boolean doInBackground(Void avoid[]) {
		// Only a return value of 0 counts as success; any other value becomes false and produces
		// the wrong-captcha toast.
		if (AccountServerApi.verifySmsCode(
				activity,
				UpdateAccountNameActivityStepThird.getNewAccountName(activity),
				4,
				UpdateAccountNameActivityStepThird.getVerifyCode(activity),
				AccountTypeUtil.getCountryCode()) == 0)
			return Boolean.valueOf(true);
		else
			return Boolean.valueOf(false);
	}

	protected void onPostExecute(Boolean boolean1) {
		ProgressDialogHelper.dismissProgress();
		UpdateAccountNameActivityStepThird.setNetworkCheckTask(activity, null);
		if (boolean1.booleanValue())
			UpdateAccountNameActivityStepThird.goToStepFourth(activity);
		else
			ResourceUtil.showToast(activity, "string_wrong_captcha");
	}

	/**
	 * Runs on the UI thread before doInBackground, so the stored code is set before the worker
	 * reads it.
	 */
	protected void onPreExecute() {
		ProgressDialogHelper.showProgress(activity, ResourceUtil.getResId(activity, "string",
				"com_lenovo_lsf_string_captcha_checking"));
		UpdateAccountNameActivityStepThird.setVerifyCode(activity, UpdateAccountNameActivityStepThird.getCodeInput(
				activity).getText().toString().trim());
	}
}
