/*
 * Enables the submit button of ChangePasswordFirstActivity with white text while the watched field
 * has any text. When the field is empty, it disables the button and fades its text.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.ChangePasswordFirstActivity;

public class PasswordTextWatcher implements TextWatcher {
	final ChangePasswordFirstActivity activity;

	public PasswordTextWatcher(ChangePasswordFirstActivity act) {
		activity = act;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// equalsIgnoreCase with an empty string is true only for an empty string, so any typed
		// character, even a space, enables the button.
		if (!"".equalsIgnoreCase(s.toString())) {
			ChangePasswordFirstActivity.getSubmitButton(activity).setEnabled(true);
			ChangePasswordFirstActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
		} else {
			ChangePasswordFirstActivity.getSubmitButton(activity).setEnabled(false);
			// #42000000 is ARGB black with alpha 0x42, roughly 26% opacity.
			ChangePasswordFirstActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));
		}
	}
}
