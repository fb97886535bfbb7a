/*
 * Checks in the background whether the account name typed on the second rename step exists.
 * onPreExecute reads the input on the UI thread before doInBackground uses it. onPostExecute
 * clears the activity's check-task reference and then either starts the captcha task or shows a
 * toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepSecond;

public class AccountNameCheckTask extends AsyncTask<Void, Void, Integer> {
	private String account;
	final  UpdateAccountNameActivityStepSecond second;

	private AccountNameCheckTask(UpdateAccountNameActivityStepSecond s) {
		second=s;
	}

	@Override
	protected Integer doInBackground(Void[] arrayOfVoid) {
		return AccountServerApi.isAccountExist(second, account);
	}

	@Override
	protected void onPostExecute(Integer ret) {
		UpdateAccountNameActivityStepSecond.setCheckTask(second,null);
		// Only result 103 goes on to startCaptchaTask. Every other result first closes and clears
		// the progress dialog.
		if (ret == 103)
			UpdateAccountNameActivityStepSecond.startCaptchaTask(second);
		else {
			UpdateAccountNameActivityStepSecond.getProgressDialog(second).dismiss();
			UpdateAccountNameActivityStepSecond.setProgressDialog(second,(ProgressDialog) null);
			// Results 0 and 100 each get their own message; any other value shows the
			// lenovouser_login_error23 string.
			if (ret == 0) {
				ResourceUtil.showToast(second, "string_username_has_exist");
			} else if (ret == 100) {
				ResourceUtil.showToast(second, "string_account_pattern_is_wrong");
			} else {
				ResourceUtil.showToast(second, "lenovouser_login_error23");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		account = UpdateAccountNameActivityStepSecond.getAccountInput(second).getText().toString().trim();
	}

	public AccountNameCheckTask(UpdateAccountNameActivityStepSecond s, UpdateAccountNameSecondWatcher listener) {
		this(s);
	}
}
