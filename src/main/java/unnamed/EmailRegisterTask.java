package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.EmailRegistedDoneActivity;
import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;

/**
 * Registers the e-mail account with the typed password and image captcha, logs it in, and opens
 * the done screen with the ticket for the caller.
 */
public class EmailRegisterTask extends AsyncTask<String, Integer, Integer> {
	final RegistByEmailActivity activity;
	private String account;
	private String password;
	private String captchaCode;
	private LoginResult loginResult;

	private EmailRegisterTask(RegistByEmailActivity act) {
		activity = act;
	}

	/**
	 * The watcher argument is not kept. Only the activity is.
	 */
	public EmailRegisterTask(RegistByEmailActivity act, RegistEmailAutoCompleteWatcher watcher) {
		this(act);
	}

	@Override
	protected void onPreExecute() {
		// The fields are read on the UI thread before the background work starts.
		account = RegistByEmailActivity.getAccountField(activity).getText().toString().trim();
		password = RegistByEmailActivity.getPasswordField(activity).getText().toString();
		captchaCode = RegistByEmailActivity.getVerifyCodeField(activity).getText().toString().trim();
		ProgressDialog dialog = RegistByEmailActivity.setProgressDialog(activity, new ProgressDialog(activity));
		DialogUtil.showProgressDialog(activity, dialog,
				activity.getString(ResourceUtil.getPrefixedResId(activity, "string", "string_is_registing")));
	}

	@Override
	protected Integer doInBackground(String... params) {
		// A non-zero server code stops the task here and reaches onPostExecute unchanged, to pick
		// the message shown.
		int result = AccountServerApi.registerAccount(activity, account, password,
				RegistByEmailActivity.getAccountName(activity), captchaCode, activity.countryCode);
		if (result != 0) {
			return result;
		}
		String rid = RegistByEmailActivity.getRid(activity);
		LoginResultInfo login = AccountService.loginByPassword(activity, account, password,
				AccountTypeUtil.getLoginType(account), false, rid);
		// The account now exists, but the automatic login failed. -1 takes the generic error path
		// in onPostExecute.
		if (login.errFlag) {
			Logger.info("RegistByEmailActivity", "login after regist failed: " + login.getResultData());
			return -1;
		}
		// With a rid the caller gets a service ticket for it, otherwise the TGT, as after phone
		// registration.
		if (rid != null) {
			loginResult = NormalSingleUserAuthHelper.loginWithUserId(activity, rid,
					NormalSingleUserAuthHelper.getFirstUserId(activity), null, true,
					RegistByEmailActivity.getAppPackageName(activity), null);
		}
		// Covers both a missing rid and a failed ticket request. The caller then gets the login's
		// own result data as the ticket.
		if (loginResult == null || !loginResult.isSuccess()) {
			loginResult = AccountUserResolver.buildStResult(true, login.getResultData(), null);
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The task reference and the progress dialog are cleared before any branch, so every
		// outcome lets the user try again.
		RegistByEmailActivity.setRegisterTask(activity, null);
		RegistByEmailActivity.getProgressDialog(activity).dismiss();
		int code = result.intValue();
		Logger.debug("RegistByEmailActivity", "regist result: " + code);
		if (code == 0) {
			Intent intent = new Intent(activity, EmailRegistedDoneActivity.class);
			// Only set in doInBackground when it returned 0, so loginResult is not null here.
			intent.putExtra("st", loginResult.getSt());
			intent.putExtra("ttl", loginResult.getTtl());
			activity.startActivityForResult(intent, 1000);
			return;
		}
		// Each attempt uses up the captcha, so a failed registration loads a new image.
		RegistByEmailActivity.requestCaptcha(activity);
		if (code == 140) {
			ResourceUtil.showToast(activity, "string_wrong_captcha");
		} else if (code == 104) {
			ResourceUtil.showToast(activity, "error_account_used");
		} else if (code == -203) {
			ResourceUtil.showNetworkError(activity);
		} else if (ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_error_uss_0" + code) > 0) {
			ResourceUtil.showToast(activity, "error_uss_0" + code);
		} else {
			ResourceUtil.showDefaultError(activity);
		}
	}
}
