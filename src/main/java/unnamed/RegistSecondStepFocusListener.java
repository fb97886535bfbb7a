/*
 * Swaps a given layout's background between the focused and normal edit-box drawables as the
 * watched view gains or loses focus. Both drawables are looked up by name with the prefixed
 * resource helper.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivitySecondStep;

public class RegistSecondStepFocusListener implements View.OnFocusChangeListener {
	final RegistByPhoneActivitySecondStep step;
	final RelativeLayout layout;

	public RegistSecondStepFocusListener(RegistByPhoneActivitySecondStep act, RelativeLayout target) {
		step = act;
		layout = target;
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
		if (flag)
			layout.setBackgroundResource(ResourceUtil.getPrefixedResId(step, "drawable", "edite_background_focus"));
		else
			layout.setBackgroundResource(ResourceUtil.getPrefixedResId(step, "drawable", "edite_background"));
	}
}
