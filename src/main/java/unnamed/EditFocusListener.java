/*
 * Swaps the background of a container layout as its edit field gains or loses focus, giving the
 * whole row a focused or normal look.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.ui.PsLoginPhoneCodeActivity;

public class EditFocusListener implements View.OnFocusChangeListener {

    final PsLoginPhoneCodeActivity activity;
    final RelativeLayout layout;

    public EditFocusListener(PsLoginPhoneCodeActivity psLoginPhoneCodeActivity, RelativeLayout relativeLayout) {
        this.activity = psLoginPhoneCodeActivity;
        this.layout = relativeLayout;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Both drawables are resolved by name on every focus change, and the listener keeps no
        // state of its own.
        if (hasFocus) {
            layout.setBackgroundResource(ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background_focus"));
        } else {
            layout.setBackgroundResource(ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background"));
        }
    }
}
