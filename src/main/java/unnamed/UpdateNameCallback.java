/*
 * Captcha callback for the third name-update step. onResult hands the captcha id and code to the
 * activity's verify task, and onComplete closes the verify dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepThird;

public class UpdateNameCallback
  implements com.lenovo.lsf.lenovoid.utility.AccountCallback{
  
  final UpdateAccountNameActivityStepThird third;
  
  public UpdateNameCallback(UpdateAccountNameActivityStepThird third1)
  {
    third = third1;
  }
  
  public void onComplete()
  {
    UpdateAccountNameActivityStepThird.getVerifyHelper(third).dismissDialog();
  }
  
  public void onResult(String captchaId, String captchaCode)
  {
    UpdateAccountNameActivityStepThird.startVerifyTask(third, captchaId, captchaCode);
  }
}
