/*
 * Connects the captcha dialog of the real-name verification screen to its resend task.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class RealnameResendCallback implements AccountCallback {
  final RealnameResendTask owner;

  RealnameResendCallback(RealnameResendTask owner){
    this.owner = owner;
  }

  /**
   * Stores the two returned values as the activity's phone number and verify code, which the
   * resend task reads in doInBackground, then starts that task.
   */
  @Override
  public void onResult(String paramString1, String paramString2) {
    RealnameAuthSecondActivity.setPhoneNumber(owner.activity, paramString1);
    RealnameAuthSecondActivity.setVerifyCode(owner.activity, paramString2);

    RealnameAuthSecondActivity.startResendTask(owner.activity);
  }

  /**
   * Completion clears both values so a later resend sends null for them, and closes the dialog.
   */
  @Override
  public void onComplete() {
    RealnameAuthSecondActivity.setPhoneNumber(owner.activity, null);
    RealnameAuthSecondActivity.setVerifyCode(owner.activity, null);

    RealnameAuthSecondActivity.getDialogHelper(owner.activity).dismissDialog();
  }
}
