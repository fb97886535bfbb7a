/*
 * Background task that asks AccountServerApi whether the account held by AccountBindingActivity
 * exists, then picks the next step on the UI thread from the integer result. Code 0 requests
 * binding; 103 depends on oversea mode and the stored password; 100 shows the account-pattern
 * toast; every other code shows the network error.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;

public class CheckAccountBindingTask extends AsyncTask<String, Void, Integer> {

    final AccountBindingActivity activity;


    public CheckAccountBindingTask(AccountBindingActivity accountBindingActivity) {
        activity = accountBindingActivity;
    }

    @Override
    protected Integer doInBackground(String[] paramArrayOfString) {
        // The execute arguments are ignored; the account is read from the activity.
        return AccountServerApi.isAccountExist(this.activity, AccountBindingActivity.getAccount(activity));
    }

    @Override
    protected void onPostExecute(Integer paramInteger) {
        // Clears the activity's stored task before any branch runs, so the reference is cleared
        // whatever the result.
        AccountBindingActivity.setBindingTask(this.activity, null);

        switch (paramInteger) {
            case 0:
                AccountBindingActivity.requestBinding(this.activity, false);
                break;
            case 103:
                // In oversea mode, an empty password requests binding and a non-empty one shows
                // the findpwd_subtitle3 message. Outside oversea mode, 103 only shows the
                // thirdbind_unregisted toast.
                if (LoginModeChecker.isOversea(this.activity)) {
                    if (ResourceUtil.isEmpty(AccountBindingActivity.getPassword(this.activity))) {
                        AccountBindingActivity.requestBinding(this.activity, false);
                    } else {
                        AccountBindingActivity.showMessage(this.activity, ResourceUtil.getResId(this.activity, "string", "findpwd_subtitle3"));
                    }
                } else {
                    ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "thirdbind_unregisted"));
                }
                break;


            case 100:
                ResourceUtil.showToast(activity, ResourceUtil.getResId(activity, "string", "string_account_pattern_is_wrong"));
                break;
            default:
                ResourceUtil.showNetworkError(activity);
                break;
        }

    }

    @Override
    protected void onPreExecute() {
    }
}
