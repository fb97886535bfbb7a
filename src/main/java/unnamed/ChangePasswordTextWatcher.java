/*
 * Enables the change-password submit button with white text whenever the watched field holds any
 * text, and disables it with dimmed text when empty. Only emptiness is checked, so a field of
 * spaces counts as text.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.ChangePasswordCompleteActivity;

public class ChangePasswordTextWatcher implements
		TextWatcher {
	final ChangePasswordCompleteActivity activity;

	public ChangePasswordTextWatcher(
			ChangePasswordCompleteActivity changePasswordActivity) {
		activity = changePasswordActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if(!"".equalsIgnoreCase(s.toString())){
			ChangePasswordCompleteActivity.getSubmitButton(activity).setEnabled(true);
			ChangePasswordCompleteActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
		}else{
			ChangePasswordCompleteActivity.getSubmitButton(activity).setEnabled(false);
			ChangePasswordCompleteActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
		}

	}
}
