/*
 * Keeps the confirm button on the account-name screen enabled and white only while the watched
 * text is non-empty. Empty text disables the button and applies the disabled color string, and the
 * state updates on every keystroke.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepForth;

public class NameInputWatcher implements TextWatcher {
	final UpdateAccountNameActivityStepForth activity;

	public NameInputWatcher(final UpdateAccountNameActivityStepForth arg0) {
		activity = arg0;
	}

	public void afterTextChanged(final Editable edit) {
	}

	@Override
	public void beforeTextChanged(final CharSequence cs, final int start,
			final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence cs, final int start,
			final int before, final int count) {
		// Nothing is trimmed, so text made only of spaces still counts as non-empty and enables
		// the button.
		if (!"".equalsIgnoreCase(cs.toString())) {
			UpdateAccountNameActivityStepForth.getConfirmButton(activity).setEnabled(true);
			UpdateAccountNameActivityStepForth.getConfirmButton(activity).setTextColor(Color.parseColor("#ffffff"));
		} else {
			UpdateAccountNameActivityStepForth.getConfirmButton(activity).setEnabled(false);
			UpdateAccountNameActivityStepForth.getConfirmButton(activity).setTextColor(Color.parseColor("#42000000"));
		}
	}

}
