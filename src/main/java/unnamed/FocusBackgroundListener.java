package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity;

/**
 * Swaps the background of the container for the focused or unfocused edit drawable whenever a
 * field's focus changes.
 */
public class FocusBackgroundListener
  implements View.OnFocusChangeListener
{
  final RegistByEmailActivity activity;
  final ViewGroup container;

  public FocusBackgroundListener(RegistByEmailActivity paramRegistByEmailActivity, ViewGroup paramViewGroup)
  {
    activity = paramRegistByEmailActivity;
    container = paramViewGroup;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean)
      container.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "edite_background_focus"));
    else
      container.setBackgroundResource(ResourceUtil.getResId(activity, "drawable", "edite_background"));
  }
}
