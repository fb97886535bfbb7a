/*
 * Completes a phone activation request whose background work lives in ContextAsyncTask. Before the
 * request it disables the resend button. Afterwards it reports the status to the activity's verify
 * listener, shows an error for a nonzero status, and clears the activity's send-code task
 * reference.
 */
package unnamed;

import android.content.Context;

import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;

public class ActivationTask extends ContextAsyncTask {
	final ActivationbyPhoneActivity activity;

	public ActivationTask(ActivationbyPhoneActivity activity, final Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(Integer status) {
		Logger.info("ActivationbyPhoneActivity", "result:" + status);
		if (ActivationbyPhoneActivity.getVerifyListener(activity) != null) {
			ActivationbyPhoneActivity.getVerifyListener(activity).onVerify(String.valueOf(status));
		}

		// A nonzero status with an existing error_uss_0<status> string produces a dialog only when
		// it is 180, and other known codes show nothing here. Codes with no matching string fall
		// back to the default error; for example, 999 looks up error_uss_0999.
		if (status.intValue() != 0) {
			if (ResourceUtil.getResId(activity.getBaseContext(), "string", "com_lenovo_lsf_error_uss_0" + status) > 0) {
				if (status.intValue() == 180) {
					DialogUtil.showDialog(activity, null, ResourceUtil.getPrefixedResId(activity, "string", "error_uss_0" + status), null,
									-1, ResourceUtil.getPrefixedResId(activity, "string", "lenovouser_btn_ok"), true,
									new ActivityFinishCallback(this), false);
				}
			} else {
				ResourceUtil.showDefaultError(activity);
			}
		}

		ActivationbyPhoneActivity.setSendCodeTask(activity, null);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ActivationbyPhoneActivity.getResendButton(activity).setEnabled(false);
	}
}
