/*
 * Callback that CheckImgCodeTask registers on code 160. A result stores the returned phone and
 * email on IdAuthActivty and calls startSend again with the task's saved image code. Completion
 * clears phone and email and dismisses the helper dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.IdAuthActivty;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class IdAuthCaptchaListener implements AccountCallback {
    final CheckImgCodeTask task;

    IdAuthCaptchaListener(CheckImgCodeTask imgCodeTask) {
        task = imgCodeTask;
    }

    @Override
    public void onResult(String phone, String email) {
        IdAuthActivty.setPhone(task.activity, phone);
        IdAuthActivty.setEmail(task.activity, email);
        IdAuthActivty.startSend(task.activity, task.imgCode);
    }

    @Override
    public void onComplete() {
        IdAuthActivty.setPhone(task.activity, null);
        IdAuthActivty.setEmail(task.activity, null);
        IdAuthActivty.getAccountHelper(task.activity).dismissDialog();
    }
}
