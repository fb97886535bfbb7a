/*
 * Reads CaptchaManager's errorText, captchaEdit and context fields directly. When the user types
 * after an error, it restores the input to its normal state.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches the captcha input of CaptchaManager's dialog: typing clears the error shown under it.
 */
class CaptchaTextWatcher implements TextWatcher {

    final CaptchaManager manager;

    CaptchaTextWatcher(CaptchaManager manager) {
        this.manager = manager;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Acts only while an error is actually visible, so ordinary typing makes no resource
        // lookup. The null check covers a dialog that has no error view.
        if (manager.errorText != null && manager.errorText.getVisibility() == View.VISIBLE) {
            manager.errorText.setVisibility(View.GONE);
            // Puts the normal input background back in place of the error look.
            manager.captchaEdit.setBackgroundResource(
                    ResourceUtil.getPrefixedResId(manager.context, "drawable", "edite_background"));
        }
    }
}
