/*
 * Keeps the login button of PsLoginPhoneCodeActivity in step with the phone field it watches. On
 * each text change it re-checks this field and the code field, then enables or disables the button
 * and sets the matching text colour.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

/**
 * Watches the phone field: login is enabled only while both the phone number and the code hold
 * text.
 */
public class PsLoginPhoneCodeWatcher implements TextWatcher {
    final PsLoginPhoneCodeActivity activity;

    public PsLoginPhoneCodeWatcher(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        activity = psLoginPhoneCodeActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the phone text untrimmed, so a field holding only spaces still counts as filled.
        // The code field is read fresh on every change, so edits made there are seen here.
        if (!"".equals(s.toString())
                && !"".equals(PsLoginPhoneCodeActivity.getCodeEdit(activity).getText().toString())) {
            PsLoginPhoneCodeActivity.getLoginButton(activity).setEnabled(true);
            PsLoginPhoneCodeActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            PsLoginPhoneCodeActivity.getLoginButton(activity).setEnabled(false);
            PsLoginPhoneCodeActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
