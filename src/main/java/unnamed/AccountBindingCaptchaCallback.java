package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

/**
 * After a captcha is solved, stores the two returned tokens and retries the code request; on
 * completion clears them so a stale pair is never resent.
 */
class AccountBindingCaptchaCallback implements AccountCallback {
    final AccountBindingSmsCodeTask task;

    AccountBindingCaptchaCallback(AccountBindingSmsCodeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String str, String str2) {
        AccountBindingRegistActivity.setSessionToken(task.activity, str);
        AccountBindingRegistActivity.setServerToken(task.activity, str2);
        // Tokens must be set before the resend task starts, since the request reads them from the
        // activity.
        AccountBindingRegistActivity.startResendTask(task.activity);
    }

    @Override
    public void onComplete() {
        AccountBindingRegistActivity.setSessionToken(task.activity, (String) null);
        AccountBindingRegistActivity.setServerToken(task.activity, (String) null);
        AccountBindingRegistActivity.getSmsHelper(task.activity).dismissDialog();
    }
}
