/*
 * Click listener that passes each click, with the clicked view, to
 * ActivationbyMailActivity.finishActivity for the activity it was built with.
 */
package unnamed;

import android.view.View;

import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;

public class ActivationMailClickListener implements View.OnClickListener {
    final ActivationbyMailActivity activity;

    public ActivationMailClickListener(ActivationbyMailActivity activationbyMailActivity) {
        activity = activationbyMailActivity;
    }

    @Override
    public void onClick(View v) {
        ActivationbyMailActivity.finishActivity(activity, v);
    }

}
