/*
 * Passes the captcha dialog's outcome back to RealnameAuthActivity. A result stores both strings
 * as the token and auth result and starts the check task. Completion clears both and closes the
 * dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class RealnameCallback implements AccountCallback {
	final RealnameAuthTask outer;

	RealnameCallback(RealnameAuthTask r) {
		outer = r;
	}

	@Override
	public void onComplete() {
	    RealnameAuthActivity.setToken(outer.activity,null);
		RealnameAuthActivity.setAuthResult(outer.activity,null);
		RealnameAuthActivity.getDialogHelper(outer.activity).dismissDialog();
	}

	@Override
	public void onResult(String s1, String s2) {
		RealnameAuthActivity.setToken(outer.activity,s1);
		RealnameAuthActivity.setAuthResult(outer.activity,s2);
		RealnameAuthActivity.startCheckTask(outer.activity);
	}
}
