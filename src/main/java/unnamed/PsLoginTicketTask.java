package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

/**
 * Gets the service ticket for the request id given as the first execute argument, for the account
 * just signed in, and hands the outcome back to the activity.
 */
public class PsLoginTicketTask extends AsyncTask<String, Integer, LoginResult> {
  final PsLoginActivity activity;
  final String loginName;

  public PsLoginTicketTask(PsLoginActivity activity, String loginName) {
    this.activity = activity;
    this.loginName = loginName;
  }

  @Override
  protected LoginResult doInBackground(String... paramArrayOfString) {
    // Only the first execute argument is read, so execute must be given at least one.
    return AccountService.loginAndStoreTicket(this.activity, paramArrayOfString[0], this.loginName,
        null, PsLoginActivity.getAppPackageName(this.activity),
        PsLoginActivity.getAppSign(this.activity));
  }

  @Override
  protected void onPostExecute(LoginResult paramLoginResult) {
    // A null result would throw at isSuccess, because doInBackground's return value is used
    // unchecked.
    ProgressDialogHelper.dismissProgress();
    boolean success = paramLoginResult.isSuccess();
    // The screen finishes on failure as well as on success.
    this.activity.finishWithResult(success, paramLoginResult);
  }
}
