/*
 * Handles the confirm dialog on the account info screen. OK starts a logout task when the network
 * is available, and every button closes the dialog.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

public class AccountInfoNetCallback
  implements com.lenovo.lsf.lenovoid.utility.DialogListener
{
	final AccountInfoActivity activity;
  public AccountInfoNetCallback(AccountInfoActivity activity1)
  {
    this.activity = activity1;
  }
  
  public void onOk()
  {
    // Without a network, only a toast is shown and the dialog closed; no task starts.
    if (!ResourceUtil.isNetworkAvailable(this.activity))
    {
      ResourceUtil.showToast(this.activity, "string_no_net_work");
      DialogUtil.dismiss();
    }
    else
    {
      DialogUtil.dismiss();
      
      // The task stored on the activity is the guard, so a second OK while a logout is still
      // pending starts no second task.
      if (AccountInfoActivity.getLogoutTask(this.activity) == null)
      {
        AccountInfoActivity.setLogoutTask(this.activity, new AccountInfoLogoutTask(this.activity));
        AccountInfoActivity.getLogoutTask(this.activity).execute(new Void[0]);
      }
      
    }
  }
  
  public void onCancel()
  {
    DialogUtil.dismiss();
  }
  
  public void onBack()
  {
    DialogUtil.dismiss();
  }
}
