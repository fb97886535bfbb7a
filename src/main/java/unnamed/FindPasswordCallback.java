/*
 * Relays the password-recovery dialog's events to the confirm activity: completion dismisses the
 * helper dialog, and a result hands both strings unchanged to startVerify.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class FindPasswordCallback implements AccountCallback {
	final FindPasswordConfirmActivity activity;

	FindPasswordCallback(FindPasswordConfirmActivity confirmActivity) {
		activity = confirmActivity;
	}

	@Override
	public void onComplete() {
		activity.helper.dismissDialog();
	}

	@Override
	public void onResult(String s, String s1) {
		FindPasswordConfirmActivity.startVerify(activity, s, s1);
	}
}
