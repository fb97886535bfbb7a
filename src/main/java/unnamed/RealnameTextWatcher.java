/*
 * Keeps the commit button and clear button of RealnameAuthActivity in step with what is typed.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthActivity;

public class RealnameTextWatcher implements TextWatcher {
	final RealnameAuthActivity activity;

	public RealnameTextWatcher(RealnameAuthActivity act) {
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
		// Whether the commit button is enabled with white text and the clear button shown depends
		// on getInputField's current text being non-empty. Otherwise the button is disabled and
		// faded.
		if (!"".equals(s) && !"".equals(RealnameAuthActivity.getInputField(activity).getText().toString())) {
			RealnameAuthActivity.getCommitButton(activity).setEnabled(true);
			RealnameAuthActivity.getCommitButton(activity).setTextColor(Color.parseColor("#ffffff"));
			RealnameAuthActivity.getClearButton(activity).setVisibility(View.VISIBLE);
		} else {
			RealnameAuthActivity.getCommitButton(activity).setEnabled(false);
			RealnameAuthActivity.getCommitButton(activity).setTextColor(Color.parseColor("#42000000"));
			// INVISIBLE hides the clear button but keeps its space in the layout.
			RealnameAuthActivity.getClearButton(activity).setVisibility(View.INVISIBLE);
		}
	}
}
