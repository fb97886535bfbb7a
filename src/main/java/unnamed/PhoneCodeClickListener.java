/*
 * Handles a tap on the voice-code control of the phone login screen, checking in order for a
 * repeated tap, network access and a valid number before requesting a voice code.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

public class PhoneCodeClickListener implements View.OnClickListener {
    final PsLoginPhoneCodeActivity activity;

    public PhoneCodeClickListener(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity) {
        this.activity = psLoginPhoneCodeActivity;
    }

    @Override
    public void onClick(View v) {
        if (!PsLoginPhoneCodeActivity.isRepeatedClick(activity)) {
            if (!ResourceUtil.isNetworkAvailable(activity)) {
                ResourceUtil.showNetworkError(activity);
            } else if (!ResourceUtil.isValidPhone(AccountTypeUtil.stripCountryCode(PsLoginPhoneCodeActivity.getAccountEdit(activity).getText().toString().trim()))) {
                ResourceUtil.showPhoneError(activity);
            } else {
                PsLoginPhoneCodeActivity.requestVoiceCode(activity);
            }
        }
    }

}
