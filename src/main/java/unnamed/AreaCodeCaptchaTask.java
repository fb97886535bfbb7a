/*
 * Checks in the background whether the phone number typed on the area-code screen exists, with a
 * progress dialog shown for the whole run. Only a result of 0 continues, by calling startEmailTask
 * with the activity's areaCode and countryName. Any other result shows a toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Editable;

import com.lenovo.lsf.lenovoid.ui.IncludeAreaCodeActivity;

public class  AreaCodeCaptchaTask extends AsyncTask<Void, Void, Integer> {
	private String account;
	final  IncludeAreaCodeActivity activity;

	private AreaCodeCaptchaTask(IncludeAreaCodeActivity act) {
		activity=act;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// account is filled in onPreExecute on the UI thread, so it is set before this runs.
		return AccountServerApi.isAccountExist(activity, account);
	}

	@Override
	protected void onPostExecute(Integer ret) {
		IncludeAreaCodeActivity.setCheckTask(activity,null);
		Logger.info("IncludeAreaCodeActivity", "" + ret);
		ProgressDialogHelper.dismissProgress();

		// 100 and any unlisted code both show the account-pattern message, and 103 shows the
		// no-account message. The 103 string is looked up with getResId and its full name, while
		// the others go through getPrefixedResId.
		if (!(ret == 0)) {
			if (ret == 100) {
				int strId = ResourceUtil.getPrefixedResId(activity, "string", "string_account_pattern_is_wrong");
				ResourceUtil.showToast(activity, strId);
			} else if (ret == 103) {
				int strId = ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_no_account");
				ResourceUtil.showToast(activity, strId);
			} else {
				int strId = ResourceUtil.getPrefixedResId(activity, "string", "string_account_pattern_is_wrong");
				ResourceUtil.showToast(activity, strId);
			}
		} else {
			IncludeAreaCodeActivity.startEmailTask(activity,activity.areaCode,activity.countryName);
		}
	}
	
	@Override
	protected void onPreExecute() {
		Editable editable = IncludeAreaCodeActivity.getPhoneInput(activity).getText();
		account = editable.toString().trim();
		ProgressDialogHelper.showProgress(activity,ResourceUtil.getPrefixedResId(activity, "string", "string_getting_captcha"));
	}

	public AreaCodeCaptchaTask(IncludeAreaCodeActivity act, AreaCodeTextWatcher listener) {
		this(act);
	}
}
