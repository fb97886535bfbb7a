/*
 * Enables the submit button only while both the watched text and the activity's input field are
 * non-empty, setting its text color to white when enabled and to the disabled color string
 * otherwise. Only onTextChanged does any work, so the check reruns on every edit.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistFinalActivity;

public class AccountBindingInputWatcher implements TextWatcher {
	final AccountBindingRegistFinalActivity activity;

	public AccountBindingInputWatcher(final AccountBindingRegistFinalActivity accountBindingRegistFinalActivity) {
		activity = accountBindingRegistFinalActivity;
	}

	public void afterTextChanged(final Editable edit) {
	}

	public void beforeTextChanged(final CharSequence cs, final int start, final int count, final int after) {
	}

	public void onTextChanged(final CharSequence cs, final int start, final int before, final int count) {
		// cs is the text of the field this watcher is attached to, and getInputEdit reads the
		// other field, so clearing either one disables the button. For example, cs "abc" with an
		// empty input field still disables it.
		if ("".equals(cs.toString()) || "".equals(AccountBindingRegistFinalActivity.getInputEdit(activity).getText().toString())){
			AccountBindingRegistFinalActivity.getSubmitButton(activity).setEnabled(false);
			AccountBindingRegistFinalActivity.getSubmitButton(activity).setTextColor( Color.parseColor("#42000000"));
		} else {
			AccountBindingRegistFinalActivity.getSubmitButton(activity).setEnabled(true);
			AccountBindingRegistFinalActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
		}
	}
}
