package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;

/**
 * Binds a third-party account to the given account on a worker thread. Results are sent back
 * through setResult and finish; errors are shown through a runnable posted to the UI thread or
 * through the toast.
 */
public class AccountBindingThread extends Thread
{
  final AccountBindingActivity activity;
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
    String str1 = localAccountStorage.resolveUserData(activity, "TgtData", AccountBindingActivity.getHalfName(activity));
    String str2;
    // Simple mode binds without TGT and passes "unknow" placeholder values. Otherwise it binds
    // with the TGT stored for the half name.
    if (LoginModeChecker.isOversea(activity))
      str2 = AccountService.bindThirdPartyAccountWithType(activity, AccountBindingActivity.getAccount(activity), AccountBindingActivity.getPassword(activity), AccountBindingActivity.getAppKey(activity), AccountBindingActivity.getAccessToken(activity), "unknow", "unknow", AccountBindingActivity.getNickName(activity), "unknow", false, 1);
    else
      str2 = AccountService.bindThirdPartyAccount(activity, AccountBindingActivity.getAccount(activity), AccountBindingActivity.getPassword(activity), AccountBindingActivity.getAppKey(activity), AccountBindingActivity.getThirdPartyName(activity), str1, AccountBindingActivity.getRid(activity), "unknow", AccountBindingActivity.getHalfName(activity));
    // The response is expected as "code:data". When the bind succeeds, a part after the colon must
    // be present for arrayOfString[1], or an ArrayIndexOutOfBoundsException is thrown.
    String[] arrayOfString = str2.split(":");
    String str3 = arrayOfString[0];
    // A code shorter than 3 characters throws on substring.
    if (str3.substring(0, 3).equalsIgnoreCase("USS"))
    {
      activity.runOnUiThread(new BindingErrorRunnable(this, str3));
    }
    else
    {
      ProgressDialogHelper.dismissProgress();
      if (AccountBindingActivity.getRid(activity) != null)
      {
        Object localObject1 = AccountService.loginAndStoreTicket(activity, AccountBindingActivity.getRid(activity), arrayOfString[1], null, AccountBindingActivity.getAppPackageName(activity), AccountBindingActivity.getAppSign(activity));
        Object localObject2;
        if (((LoginResult)localObject1).hasTtl())
          localObject2 = ((LoginResult)localObject1).getSt();
        else
          localObject2 = ((LoginResult)localObject1).getErrorCode();
        // USS-0195 is still returned as a success result, with the code passed as "st".
        if ("USS-0195".equalsIgnoreCase((String)localObject2))
        {
          Object localObject3 = new Intent();
          ((Intent)localObject3).putExtra("username", AccountBindingActivity.getAccount(activity));
          ((Intent)localObject3).putExtra("st", (String)localObject2);
          activity.setResult(Activity.RESULT_OK, (Intent)localObject3);
          activity.finish();
        }
        else if (((String)localObject2).substring(0, 3).equalsIgnoreCase("USS"))
        {
          // substring(5) drops the "USS-0" prefix, so "USS-0105" gives "105". The toast is shown
          // on the UI thread.
          final Object localObject3 = ErrorManager.getInstance().getErrorMessage(activity, ((String)localObject2).substring(5));
          activity.runOnUiThread(new Runnable() {
            public void run() {
              toast.setText((CharSequence)localObject3);
              toast.show();
            }
          });
        }
        else
        {
          Object localObject3 = AccountStorage.getInstance();
          ((AccountStorage)localObject3).saveAccountData(activity, "UserName", AccountBindingActivity.getAccount(activity));
          localObject3 = new Intent();
          ((Intent)localObject3).putExtra("username", AccountBindingActivity.getAccount(activity));
          ((Intent)localObject3).putExtra("st", (String)localObject2);
          ((Intent)localObject3).putExtra("ttl", ((LoginResult)localObject1).getTtl());
          activity.setResult(Activity.RESULT_OK, (Intent)localObject3);
          activity.finish();
        }
      }
      else
      {
        // Without a rid, only the user name is saved and returned.
        Object localObject1 = AccountStorage.getInstance();
        ((AccountStorage)localObject1).saveAccountData(activity, "UserName", AccountBindingActivity.getAccount(activity));
        localObject1 = new Intent();
        ((Intent)localObject1).putExtra("username", AccountBindingActivity.getAccount(activity));
        activity.setResult(Activity.RESULT_OK, (Intent)localObject1);
        activity.finish();
      }
    }
  }
}
