/*
 * Keeps the confirm button of the final password-recovery screen in step with the watched field.
 * Any text enables the button with white text, and an empty field disables it with a dimmer color.
 * Only onTextChanged does work, and it fetches the button through the activity's static accessor
 * on each change.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.FindPasswordFinalActivity;

/**
 * Enables the confirm button of the last recovery step only while the new-password field holds
 * text.
 */
public class FindPasswordFinalTextWatcher implements TextWatcher {
	final FindPasswordFinalActivity activity;

	public FindPasswordFinalTextWatcher(FindPasswordFinalActivity act) {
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
		// equalsIgnoreCase against the empty string matches only a zero-length string, so a field
		// holding just a space still enables the button.
		if (!"".equalsIgnoreCase(s.toString())) {
			FindPasswordFinalActivity.getConfirmButton(activity).setEnabled(true);
			FindPasswordFinalActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#ffffff"));
		} else {
			FindPasswordFinalActivity.getConfirmButton(activity).setEnabled(false);
			FindPasswordFinalActivity.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
		}
	}
}
