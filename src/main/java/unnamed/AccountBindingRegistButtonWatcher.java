/*
 * Enables or disables the submit button of AccountBindingRegistActivity as the watched text
 * changes, and sets its text color to one of two fixed hex values. Only onTextChanged acts; the
 * other callbacks are empty.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;

public class AccountBindingRegistButtonWatcher implements TextWatcher {
    final AccountBindingRegistActivity activity;

    public AccountBindingRegistButtonWatcher(AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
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
        // Empty watched text always disables the button. Non-empty text, including whitespace
        // because s is not trimmed, enables it only when the input field's trimmed text is also
        // non-empty. If the input field is blank, nothing is changed, so the button keeps its
        // previous state.
        if (!"".equals(s.toString())) {
            if (!"".equals(AccountBindingRegistActivity.getInputEdit(activity).getText()
                    .toString().trim())) {
                AccountBindingRegistActivity.getSubmitButton(activity).setEnabled(true);
                AccountBindingRegistActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#ffffff"));
            }

        } else {
            AccountBindingRegistActivity.getSubmitButton(activity).setEnabled(false);
            AccountBindingRegistActivity.getSubmitButton(activity).setTextColor(Color.parseColor("#42000000"));

        }

    }


}
