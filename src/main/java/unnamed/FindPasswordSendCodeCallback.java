/*
 * Bridges the captcha dialog of the password reset step to the confirm screen: a result resends
 * the code with the two returned strings, and completion closes the owner activity's dialog
 * helper.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class FindPasswordSendCodeCallback implements AccountCallback {
  final ResetPasswordStep owner;

  FindPasswordSendCodeCallback(ResetPasswordStep resetPasswordStep) {
    owner = resetPasswordStep;
  }

  @Override
  public void onResult(String paramString1, String paramString2) {
    FindPasswordConfirmActivity.startSendCode(owner.activity, paramString1, paramString2);
  }

  @Override
  public void onComplete() {
    owner.activity.helper.dismissDialog();
  }
}
