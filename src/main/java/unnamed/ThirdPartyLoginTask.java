/*
 * Logs in with a third-party access token in the background and decides how the login screen goes
 * on. onPreExecute cancels the task when the token, app key or provider name is missing.
 * doInBackground runs the login for that provider and, when a request ID is set, fetches a TGT for
 * the returned user. onPostExecute maps "USS" codes to toasts and opens AccountBindingActivity for
 * two codes. Otherwise it finishes the login activity with a result built from the TGT.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

public class ThirdPartyLoginTask extends AsyncTask<Void, Void, LoginResultInfo>
{
  /**
   * The activity's static task slot is cleared in both onPostExecute and onCancelled.
   */
  final PsLoginActivity activity;
  private String accessToken = null;

  /**
   * TGT text fetched in doInBackground. It stays null when no request ID is set, which makes
   * onPostExecute report failure.
   */
  private String resultData = null;
  private String appKey = null;
  private String thirdPartyName = null;

  public ThirdPartyLoginTask(PsLoginActivity psLoginActivity, String appKey, String accessToken, String thirdPartyName)
  {
    activity = psLoginActivity;
    this.accessToken = accessToken;
    this.appKey = appKey;
    this.thirdPartyName = thirdPartyName;
  }

  @Override
  protected LoginResultInfo doInBackground(Void[] params)
  {
    LoginResultInfo localLoginResult;
    // Only "google" uses thirdSsoLoginAndBind; every other name goes through loginByThirdParty with
    // the request and user IDs.
    if (thirdPartyName.equals("google"))
      localLoginResult = AccountService.thirdSsoLoginAndBind(activity, accessToken, appKey, thirdPartyName);
    else
      localLoginResult = AccountService.loginByThirdParty(activity, accessToken, appKey, thirdPartyName, PsLoginActivity.getRequestId(), PsLoginActivity.getUserId(activity));
    if (!TextUtils.isEmpty(PsLoginActivity.getRequestId()))
    {
      // The TGT is requested for the user name the login returned, together with the caller's
      // package name and signature.
      resultData = AccountService.getTgt(activity, PsLoginActivity.getRequestId(), localLoginResult.getUsername(), null, PsLoginActivity.getAppPackageName(activity), PsLoginActivity.getAppSign(activity));
    }
    return localLoginResult;
  }

  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    PsLoginActivity.setThirdLoginTask(activity, null);
  }

  @Override
  protected void onPostExecute(LoginResultInfo loginResult)
  {
    PsLoginActivity.setThirdLoginTask(activity, null);
    ProgressDialogHelper.dismissProgress();
    String str = loginResult.getResultData();
    // Only replies starting with "USS" count as errors. Any other data, or none, goes on to the
    // request-ID check below.
    if ((str != null) && (str.substring(0, 3).equalsIgnoreCase("USS")))
    {
      Logger.debug("PsLoginActivity", "data thirdpart:" + str);
      if (str.equalsIgnoreCase("USS-0111"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "lenovouser_login_error8"));
      }
      else if (str.equalsIgnoreCase("USS-0105"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "lenovouser_login_error3"));
      }
      else if (str.equalsIgnoreCase("USS-0135"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "lenovouser_login_error10"));
      }     
      else if (str.equalsIgnoreCase("USS-0210"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "lenovouser_login_error11"));
      }      
      else if (str.equalsIgnoreCase("USS-0220"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "lenovouser_login_error12"));
      }  
      else if (str.equalsIgnoreCase("USS-0230"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "lenovouser_login_error21"));
      }
      else if (str.equalsIgnoreCase("USS-0104"))
      {
        ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "error_account_used"));
      }
      else if ((str.equalsIgnoreCase("USS-0214")) || (str.equalsIgnoreCase("USS-0213")))
      {
        // These two codes open AccountBindingActivity with request code 8. It gets the token,
        // provider, app key, rid and the reply data under "email".
        Intent localIntent = new Intent(activity, AccountBindingActivity.class);
        localIntent.putExtra("accesstoken", accessToken);
        localIntent.putExtra("email", loginResult.getResultData());
        localIntent.putExtra("name", thirdPartyName);
        localIntent.putExtra("appkey", appKey);
        localIntent.putExtra("rid", PsLoginActivity.getRequestId());
        localIntent.putExtra("appPackageName", PsLoginActivity.getAppPackageName(activity));
        localIntent.putExtra("appSign", PsLoginActivity.getAppSign(activity));
        activity.startActivityForResult(localIntent, 8);
      }
      else
      {
        // Any other USS code gets the default error toast.
        ResourceUtil.showDefaultError(activity);
      }
    } else if (PsLoginActivity.getRequestId() != null)
    {
      // With a request ID set, the outcome follows the TGT: a non-empty one finishes with success
      // and an empty one with failure.
      if (!ResourceUtil.isEmpty(resultData))
      {
        LoginResult localResult = AccountUserResolver.buildStResult(true, resultData, null);
        activity.finishWithResult(true, localResult);
      }
      else
      {
        LoginResult localResult = AccountUserResolver.buildStResult(false, resultData, null);
        activity.finishWithResult(false, localResult);
      }
    } else
    {
      // Without a request ID, the activity finishes with a failure result built from a null TGT.
      LoginResult localResult = AccountUserResolver.buildStResult(false, resultData, null);
      activity.finishWithResult(false, localResult);
    }
  }

  @Override
  protected void onPreExecute()
  {
    try
    {
      if ((accessToken == null) || (appKey == null) || (thirdPartyName == null))
      {
        // The cancel goes through the task stored on the activity, and the early return skips the
        // progress dialog.
        PsLoginActivity.getThirdLoginTask(activity).cancel(true);
        return;
      }
      ProgressDialogHelper.showProgress(activity, ResourceUtil.getResId(activity, "string", "login_common_logining"));
    }
    catch (Exception localException)
    {
      // Exceptions from the cancel or the dialog are caught and logged rather than thrown out of
      // onPreExecute.
      Logger.debug("PsLoginActivity", localException.toString());
    }
  }
}
