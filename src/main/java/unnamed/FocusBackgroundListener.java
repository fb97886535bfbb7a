/*
 * Switches a container's background between a focused and an unfocused drawable as the watched
 * view gains or loses focus. Both drawables are looked up by resource name through the given
 * context.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FocusBackgroundListener
  implements View.OnFocusChangeListener
{
  final Context activity;
  final ViewGroup container;

  public FocusBackgroundListener(Context paramContext, ViewGroup paramViewGroup)
  {
    activity = paramContext;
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
