/*
 * Watches the code field of SetSafemailOrBindPhoneNumConfirmActivity and calls startBindTask once
 * the activity's code input holds six characters after trimming. If the network is unavailable it
 * shows the network error instead. The other two TextWatcher callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumConfirmActivity;

public class BindPhoneCodeInputWatcher implements TextWatcher {
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    public BindPhoneCodeInputWatcher(SetSafemailOrBindPhoneNumConfirmActivity confirmActivity) {

        activity = confirmActivity;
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
        if (!"".equals(s.toString().trim())) {
            // The check runs on every change, so each further edit that leaves six characters
            // calls startBindTask again. Whitespace-only text is ignored.
            if (SetSafemailOrBindPhoneNumConfirmActivity.getCodeInput(activity).getText().toString()
                    .trim().length() == 6) {
                if (!ResourceUtil.isNetworkAvailable(activity)) {
                    ResourceUtil.showNetworkError(activity);
                } else {
                    SetSafemailOrBindPhoneNumConfirmActivity.startBindTask(activity);
                }
            }
        }

    }
}
