/*
 * Requests a verification code for the account being bound, with the server call in the background
 * and the numeric result handled on the UI thread. onPreExecute loads the stored TgtData for the
 * current account, and doInBackground sends it with the two captcha tokens kept on the activity.
 * onPostExecute releases the activity's task reference before branching: 0 starts the countdown
 * and clears the tokens, and 160 opens the captcha dialog, whose AccountBindingCaptchaCallback can
 * rerun the request. Other codes go to the helper or a toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;

public class AccountBindingSmsCodeTask extends AsyncTask<String, Void, Integer> {
    /**
     * Filled on the UI thread in onPreExecute before doInBackground reads it, so it only holds a
     * value once execute() has run.
     */
    private String tgtData;
    final AccountBindingRegistActivity activity;

    private AccountBindingSmsCodeTask(AccountBindingRegistActivity accountBindingRegistActivity) {
        this.activity = accountBindingRegistActivity;
    }

    // Used by the owning activity; the second argument is ignored.
    public AccountBindingSmsCodeTask(AccountBindingRegistActivity accountBindingRegistActivity, AccountBindingRegistButtonWatcher marker) {
        this(accountBindingRegistActivity);
    }

    @Override
    protected Integer doInBackground(String... strArr) {
        AccountBindingRegistActivity activity = this.activity;
        // The varargs are ignored; the tokens are whatever AccountBindingCaptchaCallback.onResult
        // stored, or null after a success or onComplete cleared them.
        return AccountServerApi.getVerifyCode(activity, AccountBindingRegistActivity.getAccount(activity), 12, "+86", this.tgtData, AccountBindingRegistActivity.getSessionToken(this.activity), AccountBindingRegistActivity.getServerToken(this.activity));
    }

    @Override
    protected void onPostExecute(Integer num) {
        // Released first on every outcome, including the captcha retry path opened by code 160.
        AccountBindingRegistActivity.setResendTask(this.activity, null);
        Logger.debug("AccountBindingRegistActivity", "checkImgCode result:" + num);
        if (num.intValue() == 0) {
            AccountBindingRegistActivity.getCountDownTimer(this.activity).start();
            AccountBindingRegistActivity.setSessionToken(this.activity, (String) null);
            AccountBindingRegistActivity.setServerToken(this.activity, (String) null);
            AccountBindingRegistActivity.getSmsHelper(this.activity).dismissDialog();
            AccountBindingRegistActivity.getVoiceCodeView(this.activity).setVisibility(View.INVISIBLE);
        } else if (num.intValue() == 140) {
            AccountBindingRegistActivity.getSmsHelper(this.activity).handleErrorCode(num.intValue());
        } else if (num.intValue() == 160) {
            AccountBindingRegistActivity.getSmsHelper(this.activity).showDialog();
            AccountBindingRegistActivity.getSmsHelper(this.activity).setCallback(new AccountBindingCaptchaCallback(this));
        } else {
            // Unhandled codes are shown raw, e.g. a result of 105 toasts "105".
            Toast.makeText(this.activity, Integer.toString(num.intValue()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        this.tgtData = AccountStorage.getInstance().resolveUserData(this.activity, "TgtData", AccountBindingRegistActivity.getCurrentAccountName(this.activity));
    }
}
