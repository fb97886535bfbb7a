/*
 * Carries the result of the image-captcha dialog that AccountBindingSmsCodeTask opens on result
 * 160 back to the registration activity, then either retries the code request or cleans up.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class AccountBindingCaptchaCallback implements AccountCallback {
    final AccountBindingSmsCodeTask task;

    AccountBindingCaptchaCallback(AccountBindingSmsCodeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(String captchaId, String captchaCode) {
        // Stored before startResendTask; AccountBindingSmsCodeTask passes getSessionToken and
        // getServerToken as its last two getVerifyCode arguments.
        AccountBindingRegistActivity.setSessionToken(task.activity, captchaId);
        AccountBindingRegistActivity.setServerToken(task.activity, captchaCode);
        AccountBindingRegistActivity.startResendTask(task.activity);
    }

    @Override
    public void onComplete() {
        AccountBindingRegistActivity.setSessionToken(task.activity, (String) null);
        AccountBindingRegistActivity.setServerToken(task.activity, (String) null);
        AccountBindingRegistActivity.getSmsHelper(task.activity).dismissDialog();
    }
}
