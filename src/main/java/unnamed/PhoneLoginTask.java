/*
 * Logs in with a phone number and an SMS code. onPreExecute snapshots the trimmed fields, records
 * the start time and shows a progress dialog. doInBackground exchanges the code for a login
 * response; on success it saves the user name, requests a ticket when a resource id exists, and
 * finishes the activity with the result. doInBackground returns an empty string once it has
 * handled success itself; otherwise it returns the raw result data, which onPostExecute maps to a
 * toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

public class PhoneLoginTask extends AsyncTask {
	final PsLoginPhoneCodeActivity activity;

	/**
	 * These fields are written on the UI thread in onPreExecute and read on the background thread.
	 * response is kept so its user name can be sent with the ticket request.
	 */
	long startTime;
	String userName;
	String password;
	LoginResultInfo response;

	private PhoneLoginTask(final PsLoginPhoneCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {

		this.response = AccountService.getStByCode(this.activity, this.userName,
				PsLoginPhoneCodeActivity.getResourceId(this.activity),
				this.password);

		String ret = this.response.getResultData();
		Logger.warn("PsLoginPhoneCodeActivity", "ret data:" + ret);

		// When errFlag is set, the result data itself is returned and becomes the error code
		// parsed in onPostExecute.
		if (!this.response.errFlag) {

			// If the activity's current login task has been cancelled, nothing is saved or
			// finished and an empty string is returned.
			if (PsLoginPhoneCodeActivity.getLoginTask(this.activity)
					.isCancelled()) {
				ret = "";
			} else {
				Logger.info("PsLoginPhoneCodeActivity", "Login success !");
				Logger.debug("PsLoginPhoneCodeActivity",
						(new StringBuilder("loginTime:"))
								.append(System.currentTimeMillis() - this.startTime)
								.toString());

				// With a resource id, the user name is saved and a ticket is requested for that
				// resource. Without one, the activity finishes at once with a success result from
				// buildStResult(true, null, null).
				if (!(TextUtils
						.isEmpty(PsLoginPhoneCodeActivity
								.getResourceId(this.activity)))) {
					AccountStorage.getInstance().saveAccountData(
							this.activity, "UserName", this.userName);

					LoginResult result = AccountService
							.getTicket(this.activity,
									PsLoginPhoneCodeActivity
											.getResourceId(this.activity),
									this.response.getUsername(),
									PsLoginPhoneCodeActivity
											.getCallPackageName(this.activity),
									PsLoginPhoneCodeActivity
											.getAppPackageName(this.activity),
									PsLoginPhoneCodeActivity
											.getAppSign(this.activity));

					ProgressDialogHelper.dismissProgress();

					if (result.isSuccess()) {
						Logger.debug(
								"PsLoginPhoneCodeActivity",
								(new StringBuilder("stTime:"))
										.append(System.currentTimeMillis()
												- this.startTime).toString());
						// Only a successful ticket stores the user data, keyed to the account
						// found by getAccountByName for this user name.
						AccountStorage.getInstance()
								.setUserData2(
										this.activity,
										"LenovoUser",
										"UserName",
										this.userName,
										AccountUserResolver.getAccountByName(
												this.activity, this.userName));
						PsLoginPhoneCodeActivity.getLoginTask(this.activity)
								.cancel(true);
						PsLoginPhoneCodeActivity.setLoginTask(this.activity, null);
						PsLoginPhoneCodeActivity.finishWithResult(this.activity, true, true,
								result);
						ret = "";
					} else {
						Logger.warn("PsLoginPhoneCodeActivity", (new StringBuilder(
								"st failed:")).append(result.getErrorCode()).toString());
						// The failure path also cancels and clears the login task, then finishes
						// with false, false and the same result object, so the caller receives its
						// error code.
						PsLoginPhoneCodeActivity.getLoginTask(this.activity)
								.cancel(true);
						PsLoginPhoneCodeActivity.setLoginTask(this.activity, null);
						PsLoginPhoneCodeActivity.finishWithResult(this.activity, false, false,
								result);
						ret = "";
					}
				} else {
					ProgressDialogHelper.dismissProgress();
					PsLoginPhoneCodeActivity.getLoginTask(this.activity)
							.cancel(true);
					PsLoginPhoneCodeActivity.setLoginTask(this.activity, null);
					PsLoginPhoneCodeActivity.finishWithResult(this.activity, true, true,
							AccountUserResolver.buildStResult(
									true,
									null,
									null));
					ret = "";
				}
			}
		}

		return ret;
	}

	public PhoneLoginTask(final PsLoginPhoneCodeActivity activity,
			final PsLoginPhoneCodeWatcher arg1) {
		this(activity);
	}

	@Override
	protected void onPostExecute(Object result) {
		String data = (String) result;

		final PsLoginPhoneCodeActivity activity = this.activity;
		ProgressDialogHelper.dismissProgress();
		PsLoginPhoneCodeActivity.setLoginTask(this.activity, null);

		// Data starting with USS, in any letter case, is matched against exact codes; for example,
		// USS-0101 gets its own login error toast. Unmatched USS codes show the default error.
		if (data.substring(0, 3).equalsIgnoreCase("USS")) {
			if (data.equalsIgnoreCase("USS-0100")) {
				ResourceUtil.showToast(activity, "lenovouser_login_error7");
			} else if (data.equalsIgnoreCase("USS-0101")) {
				ResourceUtil.showToast(activity, "lenovouser_login_error2");
			} else if (data.equalsIgnoreCase("USS-0103")) {
				ResourceUtil.showToast(activity, "lenovouser_login_error1");
			} else if (data.equalsIgnoreCase("USS-0151")) {
				ResourceUtil.showToast(activity, "lenovouser_login_error6");
			} else if (data.equalsIgnoreCase("USS-0111")) {
				ResourceUtil.showToast(activity, "lenovouser_login_error8");
			} else if (data.equalsIgnoreCase("USS-0105")) {
				ResourceUtil.showToast(activity, "lenovouser_login_error3");
			} else if (data.equalsIgnoreCase("USS-0110")) {
				ResourceUtil.showToast(activity, "lenovouser_onekey_imeiinvalid");
			} else if (data.equalsIgnoreCase("USS-C0250")) {
				ResourceUtil.showToast(activity, "webview_ssl_invalid");
			} else {
				ResourceUtil.showDefaultError(activity);
			}
		} else

		switch (data.split("_")[0]) {
		case "110002":
			ResourceUtil.showToast(activity,
					"string_wrong_captcha");
			break;
		case "10001":
			ResourceUtil.showToast(activity,
					"error_uss_0121");
			break;
		case "10009":
			ResourceUtil.showToast(activity,
					"error_phone_detail");
			break;
		case "110004":
			ResourceUtil.showToast(activity,
					"string_errortip_110004");
			break;
		default:
			Logger.warn("PsLoginPhoneCodeActivity",
					(new StringBuilder("data:"))
							.append(data).toString());
			ResourceUtil.showToast(activity,
					"lenovouser_login_error20");
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		// This is the reference point for the loginTime and stTime values logged in
		// doInBackground.
		this.startTime = System.currentTimeMillis();
		// The country code is stripped before login, and the same stripped value is later saved as
		// UserName.
		this.userName = AccountTypeUtil.stripCountryCode(PsLoginPhoneCodeActivity
				.getAccountEdit(this.activity).getText().toString().trim());

		this.password = PsLoginPhoneCodeActivity.getCodeEdit(this.activity)
				.getText().toString().trim();

		ProgressDialogHelper.showProgress(this.activity, ResourceUtil.getPrefixedResId(this.activity,
				"string", "lenovouser_login_progess"));
	}

}
