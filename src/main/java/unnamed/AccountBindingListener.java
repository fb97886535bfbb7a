package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

/**
 * Hands the solved captcha's two values to the voice-code task of the binding screen, and
 * dismisses the dialog on completion.
 */
public class AccountBindingListener implements AccountCallback {
    final AccountBindingRegistActivity activity;

    public AccountBindingListener(AccountBindingRegistActivity accountBindingRegistActivity) {
        activity = accountBindingRegistActivity;
    }

    @Override
    public void onResult(String captchaId, String captchaCode) {
        // The dialog stays up here. Only onComplete dismisses it.
        AccountBindingRegistActivity.startVerifyTask(activity, captchaId, captchaCode);
    }

    @Override
    public void onComplete() {
        AccountBindingRegistActivity.getSmsHelper(activity).dismissDialog();
    }
}
