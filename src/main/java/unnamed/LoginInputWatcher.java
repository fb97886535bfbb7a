/*
 * Updates the login button and the show-password toggle as the watched text changes. Outside
 * oversea mode, any non-empty text enables the button. In oversea mode, the account field must
 * also be non-empty after trimming. Empty text disables the button in both modes, but the toggle
 * is hidden only outside oversea mode.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

public class LoginInputWatcher implements TextWatcher {
	final PsLoginActivity activity;

	public LoginInputWatcher(PsLoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Not trimmed, so text made only of spaces counts as non-empty here.
		if (!"".equals(s.toString())) {
			if (!LoginModeChecker.isOversea(activity)) {
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setEnabled(true);
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setTextColor(Color.parseColor("#ffffff"));
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity
						.getShowPasswordButton(activity).setVisibility(View.VISIBLE);
			} else if (!"".equals(com.lenovo.lsf.lenovoid.ui.PsLoginActivity
					.getAccountInput(activity).getText().toString().trim())) {
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setEnabled(true);
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setTextColor(Color.parseColor("#ffffff"));
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity
						.getShowPasswordButton(activity).setVisibility(View.VISIBLE);
			}
		} else if (LoginModeChecker.isOversea(activity)) {
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setEnabled(false);
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setTextColor(Color.parseColor("#42000000"));
		} else {
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setEnabled(false);
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(activity)
						.setTextColor(Color.parseColor("#42000000"));
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity
						.getShowPasswordButton(activity).setVisibility(View.INVISIBLE);
		}
	}
}
