/*
 * Swaps a layout's background between the focused and unfocused edit drawables as a view gains or
 * loses focus.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

public class PsLoginFocusListener implements View.OnFocusChangeListener {
  final PsLoginActivity activity;
  final RelativeLayout layout;

  public PsLoginFocusListener(PsLoginActivity activity, RelativeLayout layout) {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public void onFocusChange(View paramView, boolean hasFocus) {
    if (hasFocus) {
      // The drawable id is resolved by name on each change, and the background goes on the stored
      // layout, not on the view whose focus changed.
      int focus = ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background_focus");
      layout.setBackgroundResource(focus);
    } else {
      int edit = ResourceUtil.getPrefixedResId(activity, "drawable", "edite_background");
      layout.setBackgroundResource(edit);
    }
  }
}
