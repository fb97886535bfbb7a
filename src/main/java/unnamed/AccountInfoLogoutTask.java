/*
 * Runs a logout of the activity's current account off the UI thread while a progress dialog is
 * shown, then closes the activity. onPreExecute shows the dialog on the UI thread, doInBackground
 * calls the account service, and onPostExecute clears the activity's logout-task slot, dismisses
 * the dialog and finishes the activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

public class AccountInfoLogoutTask extends AsyncTask<Void, Boolean, Integer> {

  final AccountInfoActivity activity;
  private ProgressDialog progressDialog;

  AccountInfoLogoutTask(AccountInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(Void... paramVarArgs) {
    Logger.error("AccountInfoActivity", "user choosed logout");
    AccountService.logout(this.activity,
        this.activity.getAccountName(this.activity), true);
    // The returned value is always 0, and onPostExecute ignores it.
    return 0;
  }

  @Override
  protected void onPreExecute() {
    this.progressDialog = new ProgressDialog(this.activity);
    Context context = this.activity.getBaseContext();
    String title =
        this.activity.getString(
            ResourceUtil.getPrefixedResId(this.activity, "string", "lenovouser_userinfo_logouting"));
    DialogUtil.showProgressDialog(context, this.progressDialog, title);
  }

  @Override
  protected void onPostExecute(Integer paramInteger) {
    // Clears the activity's logout-task slot before any step that could throw.
    AccountInfoActivity.setLogoutTask(this.activity, null);
    try {
      this.progressDialog.dismiss();
    } catch (Exception e) {
      // A dismiss failure is only logged, so finish() still runs.
      Logger.error("AccountInfoActivity", e.toString());
    }
    this.activity.finish();
  }
}
