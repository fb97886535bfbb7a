/*
 * Switches the user to a new account name by logging out the current account and logging in with
 * the new name and password. onPreExecute shows a progress dialog and stores the app's realm
 * metadata entry, or null, as the activity's pending account. doInBackground passes that value as
 * the last argument to loginByPassword, with the login type derived from the new name.
 * onPostExecute either broadcasts a request to close the SDK screens or shows a login failure
 * Toast.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepForth;

class UpdateAccountNameForthTask extends
		AsyncTask<Void, Void, LoginResultInfo> {
	final UpdateAccountNameActivityStepForth activity;

	UpdateAccountNameForthTask(UpdateAccountNameActivityStepForth desActivity) {
		super();
		activity = desActivity;
	}

	@Override
	protected LoginResultInfo doInBackground(Void... params) {
		LoginResultInfo result = null;
		Logger.info(UpdateAccountNameActivityStepForth.getLogTag(activity),
				"user use different account transfer account logout");
		// Logout comes before the login and runs whatever the login later returns.
		AccountService.logout(activity,
				UpdateAccountNameActivityStepForth.getCurrentAccount(activity), false);
		int nType = AccountTypeUtil
				.getLoginType(UpdateAccountNameActivityStepForth.getNewAccountName(activity));
		result = AccountService.loginByPassword(activity, UpdateAccountNameActivityStepForth.getNewAccountName(activity),
				UpdateAccountNameActivityStepForth.getPassword(activity), nType, false,
				UpdateAccountNameActivityStepForth.getPendingAccount(activity));
		return result;
	}

	@Override
	protected void onPostExecute(LoginResultInfo result) {
		// The confirm button is made clickable again on every result, success or failure.
		UpdateAccountNameActivityStepForth.getConfirmButton(activity).setClickable(true);
		ProgressDialogHelper.dismissProgress();

		// On success only the broadcast closes the screens; this method does not finish the
		// activity itself.
		if (!result.errFlag) {

			// ask every open SDK activity of this package to close
			Intent intent = new Intent();
			String packageName = activity.getPackageName();
			// setPackage limits delivery of the broadcast to receivers in this package.
			if (packageName != null) {
				intent.setPackage(packageName);
			}
			intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
			activity.sendBroadcast(intent);

		} else {
			Toast.makeText(
					activity,
					ResourceUtil.getResId(activity, "string",
							"com_lenovo_lsf_string_login_failuer"),
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogHelper.showProgress(
				activity,
				ResourceUtil.getResId(activity, "string",
						"com_lenovo_lsf_login_common_logining"));

		// Stays null when the metadata is absent or the lookup fails; both catch blocks fall
		// through to the store below.
		String realm = null;
		try {
			ApplicationInfo appInfo = null;
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null && metaData.get("lenovoid:realm") != null) {
				realm = metaData.get("lenovoid:realm").toString();
			}

		} catch (PackageManager.NameNotFoundException ex) {
			Logger.e("Utility", "meta-data : DataName is not Found !");
		} catch (Exception ex) {

		}
		UpdateAccountNameActivityStepForth.setPendingAccount(activity, realm);
	}

}
