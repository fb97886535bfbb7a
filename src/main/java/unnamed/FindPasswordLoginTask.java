/*
 * Signs the user in with the account and token held by the password-recovery activity, then
 * reports back to its caller. Before logging in, doInBackground logs out a different stored user
 * and picks a login type. When a rid is set, it also runs a user-ID login whose result carries the
 * ticket. onPostExecute closes both progress indicators and clears the activity's task reference.
 * It then finishes the activity with result 3 and the ticket on success, or with result 2 and a
 * toast on failure.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.FindPasswordFinalActivity;

public class FindPasswordLoginTask extends AsyncTask<Void, Void, LoginResultInfo>
{
  final FindPasswordFinalActivity activity;
  /**
   * Filled in onPostExecute from loginResult, and stays null when loginResult has no ticket.
   */
  private String stToken = null;
  /**
   * Set only when loginResult has a TTL, so it stays null otherwise.
   */
  private String ttl = null;

  /**
   * Starts as an empty result, so onPostExecute can read it even when the user-ID login was
   * skipped.
   */
  private LoginResult loginResult = new LoginResult();

  private FindPasswordLoginTask(FindPasswordFinalActivity paramFindPasswordFinalActivity)
  {
    activity = paramFindPasswordFinalActivity;
  }

  /**
   * The text watcher argument is not kept; only the activity is stored.
   */
  public FindPasswordLoginTask(FindPasswordFinalActivity paramFindPasswordFinalActivity, FindPasswordFinalTextWatcher paramAccess)
  {
    this(paramFindPasswordFinalActivity);
  }

  @Override
  protected LoginResultInfo doInBackground(Void[] paramArrayOfVoid)
  {
    String currentUserId = NormalSingleUserAuthHelper.getFirstUserId(activity);
    // A logout happens only when the stored first user is not empty and differs from the recovery
    // account, compared without regard to case.
    if (!FindPasswordFinalActivity.getAccount(activity).equalsIgnoreCase(currentUserId)) {
      if (!TextUtils.isEmpty(currentUserId))
      {
        Logger.debug("FindPasswordFinalActivity", "user use different account find password logout");
        AccountService.logout(activity, currentUserId, false);
      }
    }
    String signInType = AccountStorage.getInstance().resolveUserData(activity, "Signintype", FindPasswordFinalActivity.getAccount(activity));
    // A stored sign-in type is used when present. A missing one, or a stored "0", falls back to a
    // type derived from the account string.
    int i;
    if (signInType != null)
      i = Integer.valueOf(signInType).intValue();
    else
      i = 0;
    Logger.debug("FindPasswordFinalActivity", "type:  " + i);
    if (i == 0)
    {
      i = AccountTypeUtil.getLoginType(FindPasswordFinalActivity.getAccount(activity));
      Logger.debug("FindPasswordFinalActivity", "after type:  " + i);
    }
    LoginResultInfo localAuthResult = AccountService.loginByPassword(activity, FindPasswordFinalActivity.getAccount(activity), FindPasswordFinalActivity.getToken(activity), i, false, FindPasswordFinalActivity.getRid(activity));
    // The user-ID login only runs with a non-empty rid and a successful password login. Its result
    // fills loginResult, which is used in onPostExecute.
    if ((!localAuthResult.errFlag) && (!TextUtils.isEmpty(FindPasswordFinalActivity.getRid(activity))))
    {
      String userId = NormalSingleUserAuthHelper.getFirstUserId(activity);
      loginResult = NormalSingleUserAuthHelper.loginWithUserId(activity, FindPasswordFinalActivity.getRid(activity), userId, null, true, FindPasswordFinalActivity.getAppPackageName(activity), null);
    }
    return localAuthResult;
  }

  @Override
  protected void onPostExecute(LoginResultInfo paramLoginResult)
  {
    ProgressDialogHelper.dismissProgress();
    FindPasswordFinalActivity.getProgressDialog(activity).dismiss();
    // Clears the activity's reference to this task, since the task ends here.
    FindPasswordFinalActivity.setResetTask(activity, null);
    Intent localIntent;
    // A successful password login returns the account and the ST data to the caller, with result
    // code 3.
    if (!paramLoginResult.errFlag)
    {
      localIntent = new Intent();
      localIntent.putExtra("UserName", FindPasswordFinalActivity.getAccount(activity));
      localIntent.putExtra("Password", FindPasswordFinalActivity.getToken(activity));
      // Both branches read the ST; only the TTL depends on hasTtl.
      if (loginResult.hasTtl())
      {
        stToken = loginResult.getSt();
        ttl = loginResult.getTtl();
      }
      else
      {
        stToken = loginResult.getSt();
      }
      // Null values are left out of the intent, so the caller gets no st or ttl extra instead of a
      // null one.
      if (stToken != null)
        localIntent.putExtra("st", stToken);
      if (ttl != null)
        localIntent.putExtra("ttl", ttl);
      activity.setResult(3, localIntent);
      activity.finish();
    }
    else
    {
      Toast.makeText(activity, activity.getString(ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_string_login_failuer")), Toast.LENGTH_SHORT).show();
      activity.setResult(2);
      activity.finish();
    }
  }

  @Override
  protected void onPreExecute()
  {
    // Shown before doInBackground runs and dismissed in onPostExecute.
    ProgressDialogHelper.showProgress(activity, ResourceUtil.getResId(activity, "string", "com_lenovo_lsf_lenovouser_login_progess"));
  }
}
