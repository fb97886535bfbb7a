/*
 * Reacts to account text only in oversea mode; outside it, every change is ignored. Non-empty text
 * shows the clear icon, enables login if the password is non-empty, and, when it contains "@",
 * installs email suggestions on the account field. Empty text hides the icon and disables login.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import java.util.ArrayList;

public class PsLoginEmailAccountWatcher implements TextWatcher {
	final PsLoginActivity activity;

	public PsLoginEmailAccountWatcher(PsLoginActivity psLoginActivity) {
		activity = psLoginActivity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public void onTextChanged(CharSequence text, int i, int j, int k) {
		if (LoginModeChecker.isOversea(activity))
			if (!"".equals(text.toString())) {
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getClearIcon(activity)
						.setVisibility(View.VISIBLE);
				// This only enables the button; an empty password leaves it in its previous state.
				if (!"".equals(com.lenovo.lsf.lenovoid.ui.PsLoginActivity
						.getPasswordInput(activity).getText().toString())) {
					com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(
							activity).setEnabled(true);
					com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(
							activity).setTextColor(Color.parseColor("#ffffff"));
				}
				// Text after the first "@" is dropped. For example, "bob@x" gives the prefix
				// "bob", and the list becomes "bob" followed by "bob" joined to each getEmails
				// entry, in array order.
				if (text.toString().contains("@")) {
					String s = text.toString();
					if (s.contains("@"))
						s = s.substring(0, text.toString().indexOf("@"));
					ArrayList arraylist = new ArrayList();
					String as[] = com.lenovo.lsf.lenovoid.ui.PsLoginActivity
							.getEmails(activity);
					int k1 = as.length;
					for (int l1 = 0; l1 < k1; l1++) {
						String s1 = as[l1];
						arraylist.add(s + s1);
					}

					// The bare prefix is inserted at index 0 so it is listed before the joined
					// entries.
					arraylist.add(0, s);
					ArrayAdapter arrayadapter = new ArrayAdapter(
							activity,
							ResourceUtil.getResId(activity, "layout",
									"com_lenovo_lsf_autocomplete_item"),
							arraylist);
					// A new adapter replaces the old one on every change that contains "@".
					com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getAccountInput(
							activity).setAdapter(arrayadapter);
				}
			} else {
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getClearIcon(activity)
						.setVisibility(View.INVISIBLE);
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(
						activity).setEnabled(false);
				com.lenovo.lsf.lenovoid.ui.PsLoginActivity.getLoginButton(
						activity).setTextColor(Color.parseColor("#42000000"));
			}
	}
}
