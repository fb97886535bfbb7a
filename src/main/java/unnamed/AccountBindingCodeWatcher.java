/*
 * Fires on each text change and, once the activity's input field holds exactly six characters
 * after trimming, calls startFinalActivity if the network is available, or shows the network error
 * if it is not. Only onTextChanged does work; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;

public class AccountBindingCodeWatcher implements TextWatcher {
    final AccountBindingRegistActivity activity;

    public AccountBindingCodeWatcher(AccountBindingRegistActivity accountBindingRegistActivity) {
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

        // Whitespace-only text never triggers anything. The length check reads the activity's
        // input field, not s, so "12345 " (five characters plus a space) does not trigger.
        if (!"".equals(s.toString().trim())) {
            if (AccountBindingRegistActivity.getInputEdit(activity).getText().toString()
                    .trim().length() == 6) {
                if (!ResourceUtil.isNetworkAvailable(activity)) {
                    ResourceUtil.showNetworkError(activity);
                } else {

                    AccountBindingRegistActivity.startFinalActivity(activity);
                }
            }
        }

    }
}
