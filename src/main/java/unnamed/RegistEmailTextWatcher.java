/*
 * On every edit, hands the current text to RegistByEmailActivity.updateSubmitButton, which decides
 * the submit button state. The before and after callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;

public class RegistEmailTextWatcher implements TextWatcher {
    final RegistByEmailActivity activity;

    public RegistEmailTextWatcher(RegistByEmailActivity registByEmailActivity) {

        activity = registByEmailActivity;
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
        // Passes the raw text; no trimming or emptiness check is done here.
        RegistByEmailActivity.updateSubmitButton(activity, s.toString());
    }

}
