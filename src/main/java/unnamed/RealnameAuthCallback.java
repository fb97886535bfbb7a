/*
 * Forwards the real-name dialog's events to the second-step activity: completion dismisses its
 * dialog helper, and a result starts the voice task with both strings.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

public class RealnameAuthCallback implements AccountCallback {
	final RealnameAuthSecondActivity activity;

	public RealnameAuthCallback(RealnameAuthSecondActivity realnameauthsecondactivity) {
		activity = realnameauthsecondactivity;
	}

	@Override
	public void onComplete() {
		com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity.getDialogHelper(
				activity).dismissDialog();
	}

	@Override
	public void onResult(String s, String s1) {
		RealnameAuthSecondActivity.startVoiceTask(activity, s, s1);
	}
}
