/*
 * Only onTextChanged acts. It compares the new password text with the account field, read through
 * AccountBindingActivity's static accessor, and then sets both the enabled state and the text
 * colour of the OK button.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;

/**
 * Password-field watcher of the binding screen: OK is enabled only while both password and account
 * hold text.
 */
public class AccountBindingTextWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    public AccountBindingTextWatcher(AccountBindingActivity accountBindingActivity) {
        activity = accountBindingActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The password is tested untrimmed but the account is trimmed. A password made only of
        // spaces therefore counts as filled, while an account made only of spaces does not.
        if (!"".equals(s.toString())
                && !"".equals(AccountBindingActivity.getAccountInput(activity).getText().toString().trim())) {
            AccountBindingActivity.getOkButton(activity).setEnabled(true);
            AccountBindingActivity.getOkButton(activity).setTextColor(Color.parseColor("#ffffff"));
        } else {
            // A disabled button also gets the semi-transparent black text colour, so its look
            // follows its state.
            AccountBindingActivity.getOkButton(activity).setEnabled(false);
            AccountBindingActivity.getOkButton(activity).setTextColor(Color.parseColor("#42000000"));
        }
    }
}
