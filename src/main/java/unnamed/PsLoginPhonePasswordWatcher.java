/*
 * Keeps the login button of PsLoginPhoneCodeActivity in step with the code field it watches,
 * mirroring PsLoginPhoneCodeWatcher. Each change enables the button and sets its text colour only
 * while both fields hold text.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

/**
 * Watches the SMS code field: login is enabled only while both the code and the phone number hold
 * text.
 */
public class PsLoginPhonePasswordWatcher implements TextWatcher {
    final PsLoginPhoneCodeActivity activity;

    public PsLoginPhonePasswordWatcher(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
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
        // Unlike the phone watcher, this one trims the account field, so spaces alone there keep
        // the button disabled. The watched text s is not trimmed.
        if (!"".equals(s.toString())
                && !"".equals(PsLoginPhoneCodeActivity.getAccountEdit(activity).getText().toString().trim())) {
            PsLoginPhoneCodeActivity.getLoginButton(activity).setEnabled(true);
            PsLoginPhoneCodeActivity.getLoginButton(activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            PsLoginPhoneCodeActivity.getLoginButton(activity).setEnabled(false);
            PsLoginPhoneCodeActivity.getLoginButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
