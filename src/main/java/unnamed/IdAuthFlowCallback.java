/*
 * Completes the captcha step for IdAuthImgCodeTask: onResult saves the two strings as the
 * activity's first and second tokens and then restarts the resend task. onComplete clears both
 * tokens and closes the helper dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivtySecond;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class IdAuthFlowCallback implements AccountCallback {
    final IdAuthImgCodeTask task;

    IdAuthFlowCallback(IdAuthImgCodeTask idAuthImgCodeTask) {
        task = idAuthImgCodeTask;
    }

    @Override
    public void onResult(String str, String str2) {
        IdAuthActivtySecond.setFirstToken(task.activity, str);
        IdAuthActivtySecond.setSecondToken(task.activity, str2);
        IdAuthActivtySecond.startResendTask(task.activity);
    }

    @Override
    public void onComplete() {
        IdAuthActivtySecond.setFirstToken(task.activity, null);
        IdAuthActivtySecond.setSecondToken(task.activity, null);
        IdAuthActivtySecond.getHelper(task.activity).dismissDialog();
    }
}
