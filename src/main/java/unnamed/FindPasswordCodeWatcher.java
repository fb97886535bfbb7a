/*
 * Watches the code field during password recovery. Once the field holds exactly six characters
 * after trimming, it opens the final recovery screen with request code 1. The intent carries the
 * account, rid, trimmed code, password, package name and binding flag read from the confirm
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;
import com.lenovo.lsf.lenovoid.ui.FindPasswordFinalActivity;

public class FindPasswordCodeWatcher implements TextWatcher {
	final FindPasswordConfirmActivity activity;

	public FindPasswordCodeWatcher(FindPasswordConfirmActivity confirmActivity) {
		activity = confirmActivity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both the changed text and the code field must qualify. For example, "123456" fires,
		// while "12345 " trims to five characters and does not. Any later edit that leaves six
		// characters fires again.
		if (!"".equals(s.toString().trim())
				&& com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity
						.getCodeInput(activity).getText().toString().trim()
						.length() == 6) {
			Intent intent = new Intent(activity,
					com.lenovo.lsf.lenovoid.ui.FindPasswordFinalActivity.class);
			intent.putExtra(
					"current_account",
					com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity
							.getAccount(activity));
			intent.putExtra("rid",
					com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity.getRid(activity));
			intent.putExtra(
					"captcha",
					com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity.getCodeInput(
							activity).getText().toString().trim());
			intent.putExtra("pwd", activity.password);
			intent.putExtra(
					"appPackageName",
					com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity
							.getAppPackageName(activity));
			intent.putExtra(
					"isBinding",
					com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity.isBinding(
							activity));
			activity.startActivityForResult(intent, 1);
		}
	}
}
