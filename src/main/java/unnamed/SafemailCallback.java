/*
 * Callback held by a SendBindPhoneCodeTask for the safe-mail or phone-binding screen. onResult
 * stores the returned account and token on the activity and starts sending the bind code.
 * onComplete clears both values and closes the helper's dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.utility.AccountCallback;

class SafemailCallback
  implements AccountCallback
{
  final SendBindPhoneCodeTask holder;

  SafemailCallback(SendBindPhoneCodeTask paramSendBindPhoneCodeTask)
  {
    holder = paramSendBindPhoneCodeTask;
  }

  @Override
  public void onComplete()
  {
    SetSafemailOrBindPhoneNumActivity localSetSafemailOrBindPhoneNumActivity = holder.activity;
    // Clearing both fields means a finished flow leaves no account or token for the next send to
    // read.
    localSetSafemailOrBindPhoneNumActivity.pendingAccount = null;
    localSetSafemailOrBindPhoneNumActivity.pendingToken = null;
    SetSafemailOrBindPhoneNumActivity.getHelper(localSetSafemailOrBindPhoneNumActivity).dismissDialog();
  }

  @Override
  public void onResult(String paramString1, String paramString2)
  {
    SetSafemailOrBindPhoneNumActivity localSetSafemailOrBindPhoneNumActivity = holder.activity;
    localSetSafemailOrBindPhoneNumActivity.pendingAccount = paramString1;
    localSetSafemailOrBindPhoneNumActivity.pendingToken = paramString2;
    // Both values are stored before sendBindPhoneCode runs, because its send task reads them from
    // the activity.
    SetSafemailOrBindPhoneNumActivity.sendBindPhoneCode(localSetSafemailOrBindPhoneNumActivity);
  }
}
