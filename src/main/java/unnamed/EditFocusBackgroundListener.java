/*
 * Swaps the background of the given RelativeLayout when the watched view gains or loses focus. It
 * uses the edite_background_focus drawable on focus and edite_background otherwise, both looked up
 * by name through ResourceUtil.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;

public class EditFocusBackgroundListener implements View.OnFocusChangeListener {
    final PsLoginCommonActivity activity;
    final RelativeLayout layout;

    public EditFocusBackgroundListener(PsLoginCommonActivity loginCommonActivity, RelativeLayout mCanceLayout) {
        activity = loginCommonActivity;
        layout = mCanceLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {

            layout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "edite_background_focus"));
        } else {

            layout.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "edite_background"));

        }
    }

}
