/*
 * Keeps the login button of PsLoginCommonActivity in step with the watched text and the account
 * field. The button is enabled, selected and given the active color only when both are non-empty;
 * otherwise it is disabled and given the inactive color.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;

public class PsLoginButtonStateWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;

    public PsLoginButtonStateWatcher(PsLoginCommonActivity psLoginCommonActivity) {
        activity = psLoginCommonActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // Comparing with "" ignoring case acts as a plain emptiness test. Nothing is trimmed, so
        // whitespace counts as content.
        if (!"".equalsIgnoreCase(s.toString())) {
            if (!"".equals(PsLoginCommonActivity.getAccountEdit(activity).getText().toString())) {
                PsLoginCommonActivity.getLoginButton(activity).setEnabled(true);
                PsLoginCommonActivity.getLoginButton(activity).setSelected(true);
                PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
            } else {
                // Disabling does not call setSelected, so a button selected earlier stays selected
                // while disabled.
                PsLoginCommonActivity.getLoginButton(activity).setEnabled(false);
                PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));


            }

        } else {
            PsLoginCommonActivity.getLoginButton(activity).setEnabled(false);
            PsLoginCommonActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));

        }

    }
}
