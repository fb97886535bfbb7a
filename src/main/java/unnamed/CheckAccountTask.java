/*
 * Checks whether the phone account typed on the first registration screen already exists. The
 * field is read and trimmed in onPreExecute, so the background call uses that snapshot. A result
 * of 103 opens the second step with the rid, app package name and account, using request code 1;
 * 0, 100 and any other value each show a different toast.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;

public class CheckAccountTask extends AsyncTask {
	final RegistByPhoneActivity activity;
	/**
	 * Written on the UI thread in onPreExecute before doInBackground reads it, so later edits to
	 * the field do not change this check.
	 */
	private String account;

	private CheckAccountTask(final RegistByPhoneActivity arg0) {
		super();
		this.activity = arg0;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		return Integer.valueOf(AccountServerApi.isAccountExist(this.activity, this.account));
	}

	public CheckAccountTask(final RegistByPhoneActivity arg0,
			final RegistByPhoneWatcher arg1) {
		this(arg0);
	}

	@Override
	protected void onPostExecute(final Object result) {
		final Integer status = (Integer) result;
		// Cleared first so that a new check can be started whatever the result.
		RegistByPhoneActivity.setCheckTask(this.activity, null);
		// 103 is the only status that advances. 0 shows the regist_used string, 100 shows the
		// account pattern message, and everything else shows a generic login error string.
		if (status.intValue() == 103) {
			final Intent intent = new Intent(this.activity,
					RegistByPhoneActivitySecondStep.class);
			intent.putExtra("rid", RegistByPhoneActivity.getRid(this.activity));
			intent.putExtra("appPackageName",
					RegistByPhoneActivity.getAppPackageName(this.activity));
			intent.putExtra("current_account", this.account);
			this.activity.startActivityForResult(intent, 1);
		} else if (status.intValue() == 0) {
			final RegistByPhoneActivity registByPhoneActivity = this.activity;
			ResourceUtil.showToast(
					registByPhoneActivity,
					ResourceUtil.getPrefixedResId(
							registByPhoneActivity, 
							"string", 
							"regist_used"));
		} else if (status.intValue() == 100) {
			final RegistByPhoneActivity registByPhoneActivity = this.activity;
			ResourceUtil.showToast(
					registByPhoneActivity,
					ResourceUtil.getPrefixedResId(
							registByPhoneActivity, 
							"string", 
							"string_account_pattern_is_wrong"));
		} else {
			final RegistByPhoneActivity registByPhoneActivity = this.activity;
			ResourceUtil.showToast(
					registByPhoneActivity,
					ResourceUtil.getPrefixedResId(
							registByPhoneActivity, 
							"string", 
							"lenovouser_login_error23"));
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.account = RegistByPhoneActivity.getAccountEdit(this.activity).getText()
				.toString().trim();
	}

}
