/*
 * Handles the next-step click in password recovery. Rapid repeat clicks are ignored, and a network
 * error is shown when offline. Otherwise the helper dialog is reopened with a fresh
 * FindPasswordCallback.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;

public class NextStepClickListener implements android.view.View.OnClickListener {
	final FindPasswordConfirmActivity activity;

	public NextStepClickListener(FindPasswordConfirmActivity findpasswordconfirmactivity) {
		activity = findpasswordconfirmactivity;
	}

	public void onClick(View view) {
		if (!com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity
				.checkRapidClick(activity)) {
			if (!ResourceUtil.isNetworkAvailable(activity)) {
				ResourceUtil.showNetworkError(activity);
				return;
			}
			// Dismissed first, so any dialog still showing closes before the callback is replaced
			// and the dialog shown again.
			activity.helper.dismissDialog();
			activity.helper
					.setCallback(new FindPasswordCallback(activity));
			activity.helper.showDialog();
		}
	}
}
