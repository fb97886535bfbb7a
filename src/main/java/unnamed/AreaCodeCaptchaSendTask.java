/*
 * Requests a verification code for the activity's current account on a background thread. It then
 * acts on the integer result on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;

public class  AreaCodeCaptchaSendTask extends AsyncTask<String, Void, Integer> {
	final IncludeAreaCodeActivity activity;

	private AreaCodeCaptchaSendTask(IncludeAreaCodeActivity a) {
		activity = a;
	}

	@Override
	protected Integer doInBackground(String[] params) {
		// params must hold at least two values, passed as the last two arguments; the request
		// always uses type 2 and the +86 prefix.
		return AccountServerApi.getVerifyCode(activity, IncludeAreaCodeActivity.getCurrentAccount(activity), 2, "+86", null, params[0], params[1]);
	}

	@Override
	protected void onPostExecute(Integer ret) {

		// The progress dialog is dismissed only while the activity is not finishing.
		if (!activity.isFinishing())
			ProgressDialogHelper.dismissProgress();

		IncludeAreaCodeActivity.setEmailTask(activity,null);

		// 0 opens the find-password confirmation and closes the captcha dialog, and 140 goes to
		// the helper's error handling. 160 shows the captcha dialog with a callback that passes
		// the answer to startEmailTask. 135 and all other values show toasts.
		if (ret == 0) {
			IncludeAreaCodeActivity.startFindPasswordConfirm(activity,IncludeAreaCodeActivity.getCurrentAccount(activity));
			IncludeAreaCodeActivity.getHelper(activity).dismissDialog();
		} else if (ret == 140) {
			IncludeAreaCodeActivity.getHelper(activity).handleErrorCode(ret);
		} else if (ret == 160) {
			IncludeAreaCodeActivity.getHelper(activity).showDialog();
			IncludeAreaCodeActivity.getHelper(activity).setCallback(new AreaCodeCaptchaCallback(this));
		} else if (ret == 135) {
			ResourceUtil.showToast(activity, "string_invalid_param_request");
		} else {
			ResourceUtil.showToast(activity, "string_failed_get_captcha");
		}
	}

	public AreaCodeCaptchaSendTask(IncludeAreaCodeActivity a, AreaCodeTextWatcher listener) {
		this(a);
	}
}
