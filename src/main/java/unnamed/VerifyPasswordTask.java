/*
 * Checks the password entered on ChangePasswordFirstActivity. It logs in to get an st value, then
 * sends the account, password and st to checkLogState in the background. A null result opens the
 * completion screen, and any non-null result shows the wrong-password toast.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.ChangePasswordFirstActivity;

public class VerifyPasswordTask extends AsyncTask<Void, Void, String> {
	final  ChangePasswordFirstActivity activity;

	private VerifyPasswordTask(ChangePasswordFirstActivity act) {
		activity=act;
	}

	@Override
	protected String doInBackground(Void[] arrayOfVoid) {
		String result;
		LoginResult accountLoginResult = NormalSingleUserAuthHelper.login(activity, "lenovoid_example.lenovo.com", true);
		// If login fails, its error code is returned instead, and onPostExecute handles it like a
		// rejected password.
		if (accountLoginResult.isSuccess()) {
			String st = accountLoginResult.getSt();
			result = AccountServerApi.checkLogState(activity, ChangePasswordFirstActivity.getAccount(activity), ChangePasswordFirstActivity.getPassword(activity), "lenovoid_example.lenovo.com", st);
		} else {
			result = accountLoginResult.getErrorCode();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The progress dialog closes and submitTask is cleared before either outcome is handled.
		ProgressDialogHelper.dismissProgress();
		activity.submitTask=null;

		if (result == null) {
			activity.startCompleteActivity();
		} else {
			int strId = ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_wrong_password");
			ResourceUtil.showToast(activity, strId);
		}
	}

	@Override
	protected void onPreExecute() {
		int strId = ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_realname_authing");
		ProgressDialogHelper.showProgress(activity, strId);
		// The password is read here on the UI thread so that doInBackground can pass it to
		// checkLogState.
		ChangePasswordFirstActivity.setPassword(activity,ChangePasswordFirstActivity.getPasswordInput(activity).getText().toString());
	}

	public VerifyPasswordTask(ChangePasswordFirstActivity act, PasswordTextWatcher watcher) {
		this(act);
	}
}
