/*
 * Binds a third-party account to a Lenovo ID in the background and turns the server's answer into
 * a toast or an activity result. onPreExecute shows a progress dialog and loads TgtData keyed by
 * getHalfName. doInBackground first logs in through NormalSingleUserAuthHelper and stores that
 * result as the activity's account info, then calls bindThirdPartyAccount and returns its string.
 * onPostExecute treats a result starting with USS as a bind error mapped to a string resource.
 * Anything else counts as success and finishes the activity with RESULT_OK, adding a token from
 * the stored login result when getRid is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountBindingRegistActivity;

public class AccountBindingTask extends AsyncTask<Void, Void, String> {
    /**
     * Package-visible; set in onPreExecute on the UI thread before doInBackground reads it.
     */
    String tgtData;
    final AccountBindingRegistActivity activity;

    private AccountBindingTask(AccountBindingRegistActivity accountBindingRegistActivity) {
        this.activity = accountBindingRegistActivity;
    }

    // Used by the owning activity; the second argument is ignored.
    public AccountBindingTask(AccountBindingRegistActivity accountBindingRegistActivity, AccountBindingRegistButtonWatcher marker) {
        this(accountBindingRegistActivity);
    }

    @Override
    protected String doInBackground(Void... voidArr) {
        AccountBindingRegistActivity activity = this.activity;
        // The login result is stored before binding because onPostExecute reads it back through
        // getAccountInfo when getRid is non-null; the login runs even when that branch is not
        // taken.
        AccountBindingRegistActivity.setAccountInfo(activity, NormalSingleUserAuthHelper.login(activity, "lenovoid_example.lenovo.com", false));
        // This string is the only input to onPostExecute, and its text up to the first colon
        // decides the outcome.
        return AccountService.bindThirdPartyAccount(this.activity, AccountBindingRegistActivity.getAccount(this.activity), AccountBindingRegistActivity.getInputText(this.activity), AccountBindingRegistActivity.getAppKey(this.activity), AccountBindingRegistActivity.getThirdPartyName(this.activity), this.tgtData, "lenovoid_example.lenovo.com", "unknow", AccountBindingRegistActivity.getHalfName(this.activity));
    }

    @Override
    protected void onPostExecute(String str) {
        // The task reference is cleared and the progress dialog dismissed before any branching, so
        // no outcome, error or success, leaves either behind.
        AccountBindingRegistActivity.setSubmitTask(this.activity, null);
        ProgressDialogHelper.dismissProgress();
        // Only the text before the first colon is used, e.g. "USS-0101:detail" gives "USS-0101"; a
        // string without a colon is kept whole.
        String str2 = str.split(":")[0];
        Logger.log("AccountBindingRegistActivity", "data :" + str2);
        // The prefix comparison ignores case, so "uss-0101" is treated as an error just like
        // "USS-0101".
        if (str2.substring(0, 3).equalsIgnoreCase("USS")) {
            // Each code maps to one string resource looked up by name through
            // ResourceUtil.getPrefixedResId; codes are compared case-insensitively and in order,
            // so the first match wins.
            if (str2.equalsIgnoreCase("USS-0100")) {
                AccountBindingRegistActivity activity = this.activity;
                AccountBindingRegistActivity.showToastResId(activity, ResourceUtil.getPrefixedResId(activity, "string", "lenovouser_login_error7"));
            } else if (str2.equalsIgnoreCase("USS-0101")) {
                AccountBindingRegistActivity activity2 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity2, ResourceUtil.getPrefixedResId(activity2, "string", "lenovouser_login_error2"));
            } else if (str2.equalsIgnoreCase("USS-0103")) {
                AccountBindingRegistActivity activity3 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity3, ResourceUtil.getPrefixedResId(activity3, "string", "lenovouser_login_error1"));
            } else if (str2.equalsIgnoreCase("USS-0151")) {
                AccountBindingRegistActivity activity4 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity4, ResourceUtil.getPrefixedResId(activity4, "string", "lenovouser_login_error6"));
            } else if (str2.equalsIgnoreCase("USS-0111")) {
                AccountBindingRegistActivity activity5 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity5, ResourceUtil.getPrefixedResId(activity5, "string", "lenovouser_login_error8"));
            } else if (str2.equalsIgnoreCase("USS-0105")) {
                AccountBindingRegistActivity activity6 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity6, ResourceUtil.getPrefixedResId(activity6, "string", "lenovouser_login_error3"));
            } else if (str2.equalsIgnoreCase("USS-0135")) {
                AccountBindingRegistActivity activity7 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity7, ResourceUtil.getPrefixedResId(activity7, "string", "lenovouser_login_error10"));
            } else if (str2.equalsIgnoreCase("USS-0110")) {
                // USS-0110 and USS-0999 build their Toast directly from the resource text instead
                // of going through showToastResId.
                Toast makeText = Toast.makeText(this.activity, this.activity.getResources().getString(ResourceUtil.getPrefixedResId(this.activity, "string", "lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT);
                makeText.show();
            } else if (str2.equalsIgnoreCase("USS-0999")) {
                Toast makeText2 = Toast.makeText(this.activity, this.activity.getResources().getString(ResourceUtil.getPrefixedResId(this.activity, "string", "psauthen_text20")), Toast.LENGTH_SHORT);
                makeText2.show();
            } else if (str2.contains("USS-0191")) {
                AccountBindingRegistActivity activity8 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity8, ResourceUtil.getPrefixedResId(activity8, "string", "account_link_third_accout_timeout"));
            } else if (str2.equalsIgnoreCase("USS-0193")) {
                AccountBindingRegistActivity activity9 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity9, ResourceUtil.getPrefixedResId(activity9, "string", "account_binding_error"));
            } else if (str2.equalsIgnoreCase("USS-0194")) {
                AccountBindingRegistActivity activity10 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity10, ResourceUtil.getPrefixedResId(activity10, "string", "account_has_binding_antheor"));
            } else if (str2.equalsIgnoreCase("USS-0195")) {
                AccountBindingRegistActivity activity11 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity11, ResourceUtil.getPrefixedResId(activity11, "string", "thirdaccount_has_binding_antheor_lenovoid"));
            } else if (str2.equalsIgnoreCase("USS-0170")) {
                AccountBindingRegistActivity activity12 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity12, ResourceUtil.getPrefixedResId(activity12, "string", "lenovouser_register_error3"));
            } else if (str2.equalsIgnoreCase("USS-0210")) {
                AccountBindingRegistActivity activity13 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity13, ResourceUtil.getPrefixedResId(activity13, "string", "lenovouser_login_error11"));
            } else if (str2.equalsIgnoreCase("USS-0220")) {
                AccountBindingRegistActivity activity14 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity14, ResourceUtil.getPrefixedResId(activity14, "string", "lenovouser_login_error12"));
            } else if (str2.equalsIgnoreCase("USS-0126")) {
                AccountBindingRegistActivity activity15 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity15, ResourceUtil.getPrefixedResId(activity15, "string", "error_hadbind"));
            } else if (str2.equalsIgnoreCase("USS-0128")) {
                AccountBindingRegistActivity activity16 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity16, ResourceUtil.getPrefixedResId(activity16, "string", "lenovouser_login_error23"));
            } else {
                // Any other USS code, e.g. USS-0300, falls back to one generic message.
                AccountBindingRegistActivity activity17 = this.activity;
                AccountBindingRegistActivity.showToastResId(activity17, ResourceUtil.getPrefixedResId(activity17, "string", "lenovouser_login_error20"));
            }
        } else {
            // Success path: with getRid set, the result carries a login token taken from the
            // stored account info; otherwise it carries only the user name.
            if (AccountBindingRegistActivity.getRid(this.activity) != null) {
                // The secondary token takes priority when present; a failed login gives its USS error
                // code in place of the token.
                String primaryToken = AccountBindingRegistActivity.getAccountInfo(this.activity).hasSecondaryToken() ? AccountBindingRegistActivity.getAccountInfo(this.activity).getSt() : (AccountBindingRegistActivity.getAccountInfo(this.activity).isSuccess() ? AccountBindingRegistActivity.getAccountInfo(this.activity).getSt() : AccountBindingRegistActivity.getAccountInfo(this.activity).getErrorCode());
                // USS-0195 from the login is treated as a finished bind: the activity returns
                // RESULT_OK with that code as the "st" extra and does not save the user name.
                if ("USS-0195".equalsIgnoreCase(primaryToken)) {
                    Intent intent = new Intent();
                    intent.putExtra("username", AccountBindingRegistActivity.getAccount(this.activity));
                    intent.putExtra("st", primaryToken);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                } else {
                    // Other USS codes are shown through ErrorManager, which receives the text from
                    // the sixth character on, e.g. "USS-0101" passes "101".
                    if (primaryToken.substring(0, 3).equalsIgnoreCase("USS")) {
                        String errorMessage = ErrorManager.getInstance().getErrorMessage(this.activity, primaryToken.substring(5));
                        Toast makeText3 = Toast.makeText(this.activity, errorMessage, Toast.LENGTH_SHORT);
                        makeText3.show();
                    } else {
                        // A real token: the user name is saved, and username, st and ttl are
                        // returned with RESULT_OK before finishing.
                        AccountStorage.getInstance().saveAccountData(this.activity, "UserName", AccountBindingRegistActivity.getAccount(this.activity));
                        Intent intent2 = new Intent();
                        intent2.putExtra("username", AccountBindingRegistActivity.getAccount(this.activity));
                        intent2.putExtra("st", primaryToken);
                        intent2.putExtra("ttl", AccountBindingRegistActivity.getAccountInfo(this.activity).getTtl());
                        this.activity.setResult(Activity.RESULT_OK, intent2);
                        this.activity.finish();
                    }
                }
            } else {
                // Without getRid no token is returned; the user name is saved and a fixed
                // "success" toast is shown before finishing.
                AccountStorage.getInstance().saveAccountData(this.activity, "UserName", AccountBindingRegistActivity.getAccount(this.activity));
                Intent intent3 = new Intent();
                intent3.putExtra("username", AccountBindingRegistActivity.getAccount(this.activity));
                this.activity.setResult(Activity.RESULT_OK, intent3);
                Toast.makeText(this.activity, "success", Toast.LENGTH_SHORT).show();
                this.activity.finish();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog shown here is closed by ProgressDialogHelper.dismissProgress at the start of
        // onPostExecute.
        ProgressDialogHelper.showProgress(this.activity, ResourceUtil.getPrefixedResId(this.activity, "string", "account_binding_progress_description"));
        // TgtData is looked up by getHalfName, the same value passed as the last argument of
        // bindThirdPartyAccount.
        this.tgtData = AccountStorage.getInstance().resolveUserData(this.activity, "TgtData", AccountBindingRegistActivity.getHalfName(this.activity));
    }
}
