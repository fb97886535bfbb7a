/*
 * Fetches a captcha image in the background and shows it in the manager's image view. onPreExecute
 * runs first on the UI thread and gives the manager a new id: the first 20 of a dash-free UUID's
 * 32 hex digits, which the background request then sends. A null image shows an error toast
 * instead.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.UUID;

class LoadCaptchaTask extends AsyncTask<Void, Integer, Drawable> {

	final CaptchaManager CaptchaManager;

	LoadCaptchaTask(CaptchaManager CaptchaManager) {
		this.CaptchaManager = CaptchaManager;
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		return AccountServerApi.getCaptchaImage(CaptchaManager.context,
				CaptchaManager.captchaId);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		CaptchaManager.captchaTask = null;
		if (null != result) {
			CaptchaManager.captchaImage.setImageDrawable(result);
		} else {
			CaptchaManager.showToast(CaptchaManager,
					ResourceUtil.getPrefixedResId(CaptchaManager.context, "string",
							"lenovouser_register_error6"));
		}
	}

	@Override
	protected void onPreExecute() {
		CaptchaManager.captchaId = UUID.randomUUID().toString()
				.replaceAll("-", "").substring(0, 20);
	}

}
