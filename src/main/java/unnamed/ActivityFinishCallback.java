/*
 * Closes the activity of the owning ActivationTask whichever way the user leaves the dialog:
 * confirm, cancel and back each call finish().
 */
package unnamed;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

class ActivityFinishCallback implements DialogListener {
    final ActivationTask owner;

    ActivityFinishCallback(ActivationTask activationTask) {
        this.owner = activationTask;
    }

    @Override
    public void onOk() {
        owner.activity.finish();
    }

    @Override
    public void onCancel() {
        owner.activity.finish();
    }

    @Override
    public void onBack() {
        owner.activity.finish();
    }
}
