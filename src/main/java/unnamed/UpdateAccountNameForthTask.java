package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepForth;

/**
 * Switches accounts: logs out the current account, then logs in with the new name and password.
 */
class UpdateAccountNameForthTask extends
		AsyncTask<Void, Void, ServiceResult> {
	final UpdateAccountNameActivityStepForth activity;

	UpdateAccountNameForthTask(UpdateAccountNameActivityStepForth desActivity) {
		super();
		activity = desActivity;
	}

	@Override
	protected ServiceResult doInBackground(Void... params) {
		ServiceResult result = null;
		DebugLog.i(UpdateAccountNameActivityStepForth.getLogTag(activity),
				"user use different account transfer account logout");
		// Logout runs before login and its result is not checked, so a failed login leaves no
		// account signed in.
		LoginHelper.logoutAccount(activity,
				UpdateAccountNameActivityStepForth.getCurrentAccount(activity), false);
		int nType = AccountTypeProvider
				.accountType(UpdateAccountNameActivityStepForth.getNewAccountName(activity));
		result = LoginHelper.loginAccount(activity, UpdateAccountNameActivityStepForth.getNewAccountName(activity),
				UpdateAccountNameActivityStepForth.getPassword(activity), nType, false,
				UpdateAccountNameActivityStepForth.getPendingAccount(activity));
		return result;
	}

	@Override
	protected void onPostExecute(ServiceResult result) {
		// Re-enables the confirm button on both outcomes; result is assumed non-null here.
		UpdateAccountNameActivityStepForth.getConfirmButton(activity).setClickable(true);
		ProgressDialogUtil.dismiss();

		if (!result.failed) {

			// ask every open SDK activity of this package to close
			Intent intent = new Intent();
			// Limiting the broadcast to this package keeps other apps from receiving the close
			// request.
			String packageName = activity.getPackageName();
			if (packageName != null) {
				intent.setPackage(packageName);
			}
			intent.setAction("CLOSE_SDK_ALL_ACTIVITIES");
			activity.sendBroadcast(intent);

		} else {
			Toast.makeText(
					activity,
					ResourceUtil.findResourceId(activity, "string",
							"com_lenovo_lsf_string_login_failuer"),
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onPreExecute() {
		ProgressDialogUtil.show(
				activity,
				ResourceUtil.findResourceId(activity, "string",
						"com_lenovo_lsf_login_common_logining"));

		// Realm stays null when the manifest has no "lenovoid:realm" meta-data or lookup fails;
		// that null is stored as the pending account.
		String realm = null;
		try {
			ApplicationInfo appInfo = null;
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// get() is called twice; any value type is accepted and turned into a string.
			if (metaData != null && metaData.get("lenovoid:realm") != null) {
				realm = metaData.get("lenovoid:realm").toString();
			}

		} catch (PackageManager.NameNotFoundException ex) {
			DebugLog.e("Utility", "meta-data : DataName is not Found !");
		} catch (Exception ex) {

		}
		UpdateAccountNameActivityStepForth.setPendingAccount(activity, realm);
	}

}
