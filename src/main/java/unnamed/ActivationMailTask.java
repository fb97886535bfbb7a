package unnamed;

import android.content.Context;

import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;

/**
 * Sends the activation mail for the account, reports the status to any verify listener and shows
 * an error dialog that closes the screen when the mail could not be sent.
 */
public class ActivationMailTask extends ContextAsyncTask {
	final ActivationbyMailActivity activity;

	public ActivationMailTask(ActivationbyMailActivity activity, final Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Integer status) {
		Logger.info("ActivationbyMailActivity", "result:" + status);
		// The listener gets every status, success included, as a decimal string.
		if (ActivationbyMailActivity.getVerifyListener(activity) != null) {
			ActivationbyMailActivity.getVerifyListener(activity).onVerify(String.valueOf(status));
		}
		if (status.intValue() != 0) {
			// A status with its own string, e.g. 180 for an account already activated, is shown
			// in a dialog; any other failure gets the generic message.
			if (ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_error_uss_0" + status) > 0) {
				// The check uses the full resource name and this shows the prefixed short name.
				// For status 180 that is com_lenovo_lsf_error_uss_0180 and error_uss_0180.
				DialogUtil.showDialog(activity, null, ResourceUtil.getPrefixedResId(activity, "string", "error_uss_0" + status), null,
						-1, ResourceUtil.getPrefixedResId(activity, "string", "lenovouser_btn_ok"), true,
						new FinishActivityCallbackListener(this), false);
			} else {
				ResourceUtil.showDefaultError(activity);
			}
		}
		// Cleared last, after any dialog or error has been shown.
		ActivationbyMailActivity.setMailTask(activity, null);
	}
}
