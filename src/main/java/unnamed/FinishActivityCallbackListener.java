/*
 * Dialog listener that finishes the activity of the given ActivationMailTask however the dialog
 * ends: OK, cancel and back all call finish.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.utility.DialogListener;

class FinishActivityCallbackListener implements DialogListener {
    final ActivationMailTask task;

    FinishActivityCallbackListener(ActivationMailTask mailTask) {

        task = mailTask;
    }

    @Override
    public void onOk() {

        task.activity.finish();
    }

    @Override
    public void onCancel() {
        task.activity.finish();
    }

    @Override
    public void onBack() {
        task.activity.finish();
    }

}
