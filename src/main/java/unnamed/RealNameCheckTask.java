/*
 * Asks the server whether the account has passed real-name verification and updates the account
 * info screen to match. The reply is split on "_". A first field of "-1" marks the user unverified
 * and shows the verification row. A first field of "1" marks them verified and either shows the
 * row as finished, when more fields follow, or hides it.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

public class RealNameCheckTask extends AsyncTask<Void, Void, String>
{
  final AccountInfoActivity activity;

  private RealNameCheckTask(AccountInfoActivity paramAccountInfoActivity)
  {
    activity = paramAccountInfoActivity;
  }

  public RealNameCheckTask(AccountInfoActivity paramAccountInfoActivity, AccountAvatarLoader tag)
  {
    this(paramAccountInfoActivity);
  }

  @Override
  protected String doInBackground(Void[] paramArrayOfVoid)
  {
    LoginResult localLoginResult = NormalSingleUserAuthHelper.login(activity, "lenovoid_example.lenovo.com", true);
    return AccountServerApi.ifUserAuthenticated(activity, "lenovoid_example.lenovo.com", localLoginResult.getSt());
  }

  @Override
  protected void onPostExecute(String paramString)
  {
    AccountInfoActivity.setSafeInfoTask(activity, null);
    if ((!activity.isFinishing()) && (paramString != null))
    {
      Logger.info("AccountInfoActivity", paramString);
      String[] arrayOfString = paramString.split("_");
      // Any other first field leaves the flag and the row unchanged. For example "1_x" shows the
      // finished row, while "1" hides the row.
      if ("-1".equalsIgnoreCase(arrayOfString[0]))
      {
        activity.isRealnameVerified = false;
        // The visibility values are View constants: 0 is visible, 4 is invisible and 8 is gone.
        AccountInfoActivity.getRealnameLayout(activity).setVisibility(0);
      }
      else if ("1".equalsIgnoreCase(arrayOfString[0]))
      {
        activity.isRealnameVerified = true;
        if (arrayOfString.length > 1)
        {
          AccountInfoActivity.getRealnameLayout(activity).setVisibility(0);
          AccountInfoActivity.getNextArrowView(activity).setVisibility(4);
          AccountInfoActivity.getRealnameStateView(activity).setText(ResourceUtil.getResId(activity, "string", "realname_finish"));
        }
        else
        {
          AccountInfoActivity.getRealnameLayout(activity).setVisibility(8);
        }
      }
    }
  }

  @Override
  protected void onPreExecute()
  {
  }
}
