package unnamed;

import com.lenovo.lsf.lenovoid.utility.ActivityCallback;

/**
 * Ends the owning activity on cancel, failure or close alike, so the flow never stays open after
 * the callback.
 */
class ActivityFinishCallback implements ActivityCallback {
    final ActivationTask owner;

    ActivityFinishCallback(ActivationTask activationTask) {
        this.owner = activationTask;
    }

    @Override
    public void onCancel() {
        owner.activity.finish();
    }

    @Override
    public void onFailure() {
        owner.activity.finish();
    }

    @Override
    public void onClose() {
        owner.activity.finish();
    }
}
