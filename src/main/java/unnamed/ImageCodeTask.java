package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;

import java.util.UUID;

/**
 * Fetches the image captcha of the e-mail registration form under a fresh id, which the
 * registration request sends back with the typed text.
 */
public class ImageCodeTask extends AsyncTask<Void, Integer, Drawable> {
	final RegistByEmailActivity activity;

	private ImageCodeTask(RegistByEmailActivity act) {
		activity = act;
	}

	public ImageCodeTask(RegistByEmailActivity act, RegistEmailAutoCompleteWatcher watcher) {
		this(act);
	}

	@Override
	protected void onPreExecute() {
		// The same 20-character id form as the captcha dialog: the first 20 hex digits of a UUID.
		RegistByEmailActivity.setAccountName(activity, UUID.randomUUID().toString()
				.replaceAll("-", "").substring(0, 20));
	}

	@Override
	protected Drawable doInBackground(Void... params) {
		return AccountServerApi.getCaptchaImage(activity, RegistByEmailActivity.getAccountName(activity));
	}

	@Override
	protected void onPostExecute(Drawable result) {
		// The task reference is cleared even on failure, so a new captcha can be requested.
		RegistByEmailActivity.setCaptchaTask(activity, null);
		if (result != null) {
			RegistByEmailActivity.getCaptchaView(activity).setImageDrawable(result);
		} else {
			// A null drawable means no image arrived. The old image, if any, stays.
			ResourceUtil.showToast(activity, "lenovouser_register_error6");
		}
	}
}
