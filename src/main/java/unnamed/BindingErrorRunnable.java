/*
 * Shows the message for a failed binding on the UI thread, after AccountBindingThread finds a
 * reply code starting with "USS". It first closes the progress dialog and stops if the activity
 * reports busy. It then compares the code against a fixed list and looks up the matching string
 * resource by name through ResourceUtil. Most codes go through the activity's showMessage, two
 * codes use a short Toast instead, and any unlisted code gets a generic message.
 */
package unnamed;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;

class BindingErrorRunnable implements Runnable
{
  /**
   * Gives access to the binding activity through the thread's activity field.
   */
  final AccountBindingThread task;
  /**
   * Only the part before the first ':' of the bind reply, as split by AccountBindingThread.
   */
  final String errorCode;

  BindingErrorRunnable(AccountBindingThread paramAccountBindingThread, String paramString)
  {
    task = paramAccountBindingThread;
    errorCode = paramString;
  }

  @Override
  public void run()
  {
    // The dialog is closed first so that it goes away even when the busy check below returns
    // early.
    ProgressDialogHelper.dismissProgress();
    // When isBusy reports true, no message is shown at all.
    if (AccountBindingActivity.isBusy(task.activity)) {
      return;
    }if (errorCode.equalsIgnoreCase("USS-0100"))
    {
      // The comparisons ignore case, so "uss-0100" takes the same branch as "USS-0100". The
      // branches are tested from top to bottom, and the first match wins.
      AccountBindingActivity localAccountBindingActivity5 = task.activity;
      localAccountBindingActivity5.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity5, "string", "lenovouser_login_error7"));
    } else if (errorCode.equalsIgnoreCase("USS-0101"))
    {
      AccountBindingActivity localAccountBindingActivity4 = task.activity;
      localAccountBindingActivity4.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity4, "string", "lenovouser_login_error2"));
    } else if (errorCode.equalsIgnoreCase("USS-0103"))
    {
      AccountBindingActivity localAccountBindingActivity3 = task.activity;
      localAccountBindingActivity3.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity3, "string", "lenovouser_login_error1"));
    } else if (errorCode.equalsIgnoreCase("USS-0151"))
    {
      AccountBindingActivity localAccountBindingActivity2 = task.activity;
      localAccountBindingActivity2.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity2, "string", "lenovouser_login_error6"));
    } else if (errorCode.equalsIgnoreCase("USS-0111"))
    {
      AccountBindingActivity localAccountBindingActivity1 = task.activity;
      localAccountBindingActivity1.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity1, "string", "lenovouser_login_error8"));
    } else if (errorCode.equalsIgnoreCase("USS-0105"))
    {
      AccountBindingActivity localAccountBindingActivity = task.activity;
      localAccountBindingActivity.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity, "string", "lenovouser_login_error3"));
    } else if (errorCode.equalsIgnoreCase("USS-0135"))
    {
      AccountBindingActivity localAccountBindingActivity17 = task.activity;
      localAccountBindingActivity17.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity17, "string", "lenovouser_login_error10"));
    } else if (errorCode.equalsIgnoreCase("USS-0110"))
    {
      // These two codes show a short Toast with the resolved string instead of going through
      // showMessage.
      BaseActivity localBaseActivity16 = task.activity;
      Toast.makeText(localBaseActivity16, localBaseActivity16.getResources().getString(ResourceUtil.getResId(task.activity, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
    } else if (errorCode.equalsIgnoreCase("USS-0999"))
    {
      BaseActivity localBaseActivity15 = task.activity;
      Toast.makeText(localBaseActivity15, localBaseActivity15.getResources().getString(ResourceUtil.getResId(task.activity, "string", "psauthen_text20")), Toast.LENGTH_SHORT).show();
    } else if (errorCode.contains("USS-0191"))
    {
      // Unlike the other branches this one tests with contains, so it is case-sensitive and also
      // matches longer codes that include "USS-0191".
      AccountBindingActivity localAccountBindingActivity16 = task.activity;
      localAccountBindingActivity16.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity16, "string", "account_link_third_accout_timeout"));
    } else if (errorCode.equalsIgnoreCase("USS-0193"))
    {
      AccountBindingActivity localAccountBindingActivity15 = task.activity;
      localAccountBindingActivity15.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity15, "string", "account_binding_error"));
    } else if (errorCode.equalsIgnoreCase("USS-0194"))
    {
      AccountBindingActivity localAccountBindingActivity14 = task.activity;
      localAccountBindingActivity14.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity14, "string", "account_has_binding_antheor"));
    } else if (errorCode.equalsIgnoreCase("USS-0195"))
    {
      // In the bind step this code shows a message here. After a ticket login,
      // AccountBindingThread instead treats the same code as a successful finish.
      AccountBindingActivity localAccountBindingActivity13 = task.activity;
      localAccountBindingActivity13.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity13, "string", "thirdaccount_has_binding_antheor_lenovoid"));
    } else if (errorCode.equalsIgnoreCase("USS-0170"))
    {
      AccountBindingActivity localAccountBindingActivity18 = task.activity;
      localAccountBindingActivity18.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity18, "string", "lenovouser_register_error3"));
    } else if (errorCode.equalsIgnoreCase("USS-0210"))
    {
      AccountBindingActivity localAccountBindingActivity12 = task.activity;
      localAccountBindingActivity12.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity12, "string", "lenovouser_login_error11"));
    } else if (errorCode.equalsIgnoreCase("USS-0220"))
    {
      AccountBindingActivity localAccountBindingActivity11 = task.activity;
      localAccountBindingActivity11.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity11, "string", "lenovouser_login_error12"));
    } else if (errorCode.equalsIgnoreCase("USS-0126"))
    {
      AccountBindingActivity localAccountBindingActivity10 = task.activity;
      localAccountBindingActivity10.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity10, "string", "error_hadbind"));
    } else if (errorCode.equalsIgnoreCase("USS-0128"))
    {
      AccountBindingActivity localAccountBindingActivity9 = task.activity;
      localAccountBindingActivity9.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity9, "string", "lenovouser_login_error23"));
    } else
    {
      // Any code not listed above falls back to this generic string.
      AccountBindingActivity localAccountBindingActivity8 = task.activity;
      localAccountBindingActivity8.showMessage(task.activity, ResourceUtil.getResId(localAccountBindingActivity8, "string", "lenovouser_login_error20"));
    }
  }
}
