/*
 * Runs a third-party account binding request off the UI thread and routes its outcome back to the
 * binding activity. The bind reply is split on ':'. A code starting with "USS" goes to
 * BindingErrorRunnable on the UI thread. Otherwise the progress dialog is closed and, when the
 * activity carries a rid, a ticket login follows, using the second field of the reply. Results go
 * back to the caller through setResult and finish, and the passed Toast shows login errors.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;

public class AccountBindingThread extends Thread
{
  /**
   * Read only through the activity's static getters; BindingErrorRunnable also reaches the
   * activity through this field.
   */
  final AccountBindingActivity activity;
  /**
   * Shown on the UI thread after its text is set to the mapped error message.
   */
  final Toast toast;

  public AccountBindingThread(AccountBindingActivity paramAccountBindingActivity, Toast paramToast)
  {
    activity = paramAccountBindingActivity;
    toast = paramToast;
  }

  @Override
  public void run()
  {
    AccountStorage localAccountStorage = AccountStorage.getInstance();
    // The TGT is looked up under the half-name key and is passed only to the non-overseas bind
    // call.
    String tgt = localAccountStorage.resolveUserData(activity, "TgtData", AccountBindingActivity.getHalfName(activity));
    String bindResult;
    // Overseas mode uses the typed bind call with fixed "unknow" fields and no TGT. The other path
    // sends the third-party name, TGT, rid and half name.
    if (LoginModeChecker.isOversea(activity))
      bindResult = AccountService.bindThirdPartyAccountWithType(activity, AccountBindingActivity.getAccount(activity), AccountBindingActivity.getPassword(activity), AccountBindingActivity.getAppKey(activity), AccountBindingActivity.getAccessToken(activity), "unknow", "unknow", AccountBindingActivity.getNickName(activity), "unknow", false, 1);
    else
      bindResult = AccountService.bindThirdPartyAccount(activity, AccountBindingActivity.getAccount(activity), AccountBindingActivity.getPassword(activity), AccountBindingActivity.getAppKey(activity), AccountBindingActivity.getThirdPartyName(activity), tgt, AccountBindingActivity.getRid(activity), "unknow", AccountBindingActivity.getHalfName(activity));
    // The reply is read as code:data. For example "USS-0101:x" gives the code "USS-0101", while
    // the second field of a success reply becomes the input to the ticket login below.
    String[] arrayOfString = bindResult.split(":");
    String code = arrayOfString[0];
    if (code.substring(0, 3).equalsIgnoreCase("USS"))
    {
      activity.runOnUiThread(new BindingErrorRunnable(this, code));
    }
    else
    {
      ProgressDialogHelper.dismissProgress();
      // Without a rid the bind alone counts as success: the account name is saved and returned
      // with no ticket.
      if (AccountBindingActivity.getRid(activity) != null)
      {
        LoginResult loginResult = AccountService.loginAndStoreTicket(activity, AccountBindingActivity.getRid(activity), arrayOfString[1], null, AccountBindingActivity.getAppPackageName(activity), AccountBindingActivity.getAppSign(activity));
        String st;
        // When no TTL is present the error code takes the place of the ticket, so the checks below
        // can tell errors from tickets by their prefix.
        if (loginResult.hasTtl())
          st = loginResult.getSt();
        else
          st = loginResult.getErrorCode();
        // This code is checked before the general USS branch. It ends the activity with RESULT_OK
        // and passes the code itself as "st".
        if ("USS-0195".equalsIgnoreCase(st))
        {
          Intent intent = new Intent();
          intent.putExtra("username", AccountBindingActivity.getAccount(activity));
          intent.putExtra("st", st);
          activity.setResult(Activity.RESULT_OK, intent);
          activity.finish();
        }
        else if (st.substring(0, 3).equalsIgnoreCase("USS"))
        {
          // substring(5) drops the "USS-0" prefix, so "USS-0105" gives "105". The toast is shown
          // on the UI thread.
          final String message = ErrorManager.getInstance().getErrorMessage(activity, st.substring(5));
          activity.runOnUiThread(new Runnable() {
            public void run() {
              toast.setText(message);
              toast.show();
            }
          });
        }
        else
        {
          // Success path: the account name is stored under "UserName", and the ticket and TTL go
          // back to the caller.
          AccountStorage.getInstance().saveAccountData(activity, "UserName", AccountBindingActivity.getAccount(activity));
          Intent intent = new Intent();
          intent.putExtra("username", AccountBindingActivity.getAccount(activity));
          intent.putExtra("st", st);
          intent.putExtra("ttl", loginResult.getTtl());
          activity.setResult(Activity.RESULT_OK, intent);
          activity.finish();
        }
      }
      else
      {
        AccountStorage.getInstance().saveAccountData(activity, "UserName", AccountBindingActivity.getAccount(activity));
        Intent intent = new Intent();
        intent.putExtra("username", AccountBindingActivity.getAccount(activity));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
      }
    }
  }
}
