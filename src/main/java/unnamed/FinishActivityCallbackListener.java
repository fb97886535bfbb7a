package unnamed;

import com.lenovo.lsf.lenovoid.utility.FinishCallback;

/**
 * Finishes the task's activity on success, failure or cancel alike.
 */
class FinishActivityCallbackListener implements FinishCallback {
    final ActivationMailTask task;

    FinishActivityCallbackListener(ActivationMailTask mailTask) {

        task = mailTask;
    }

    @Override
    public void onSuccess() {

        task.activity.finish();
    }

    @Override
    public void onFailure() {
        task.activity.finish();
    }

    @Override
    public void onCancel() {
        task.activity.finish();
    }

}
