/*
 * Keeps the phone registration screen's clear button and Next button in step with the phone field.
 * An empty field removes the clear button and disables Next; any text shows the clear button and
 * enables Next.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity;

/**
 * Shows the clear button and enables Next while the phone field has text.
 */
public class RegistByPhoneWatcher implements TextWatcher {
	final RegistByPhoneActivity activity;

	public RegistByPhoneWatcher(RegistByPhoneActivity registByPhoneActivity) {
		activity = registByPhoneActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the exact empty string counts as empty, so spaces alone show the clear button and
		// enable Next. GONE, rather than INVISIBLE, also frees the button's layout space.
		if ("".equals(s.toString())) {
			RegistByPhoneActivity.getClearButton(activity).setVisibility(View.GONE);
			RegistByPhoneActivity.getNextButton(activity).setEnabled(false);
			RegistByPhoneActivity.getNextButton(activity).setTextColor(Color.parseColor("#42000000"));
		} else {
			RegistByPhoneActivity.getClearButton(activity).setVisibility(View.VISIBLE);
			RegistByPhoneActivity.getNextButton(activity).setEnabled(true);
			RegistByPhoneActivity.getNextButton(activity).setTextColor(Color.parseColor("#ffffff"));
		}
	}
}
