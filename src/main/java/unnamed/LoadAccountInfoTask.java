package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

/**
 * Fetches user info for the signed-in account, refreshes the shown name and stores the id and
 * names in prefs.
 */
public class LoadAccountInfoTask extends AsyncTask<Void, Void, UkiUserInfo> {
    final AccountInfoActivity activity;

    private LoadAccountInfoTask(AccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected UkiUserInfo doInBackground(Void[] params) {
        LoginResult result = AuthSessionFactory.login(activity,
                "lenovoid_example.lenovo.com", true);
        UkiUserInfo ukiUserInfo;
        // Third-party logins use a different user-info call from regular accounts.
        if (LoginModeChecker.isThirdPartyLogin(activity)) {
            ukiUserInfo = UssHttpClient.getUserKeyInfo(activity,
                    "lenovoid_example.lenovo.com", result.getToken());
        } else {
            ukiUserInfo = UssHttpClient.getUkiUserInfo(activity,
                    "lenovoid_example.lenovo.com", result.getToken());
        }
        // Logging here calls toString on the result, so a null result would throw off the UI
        // thread.
        DebugLog.d("AccountInfoActivity", ukiUserInfo.toString());
        return ukiUserInfo;
    }

    @Override
    protected void onPostExecute(UkiUserInfo result) {
        AccountInfoActivity.setLoadTask(activity, null);

        // Nothing is updated once the activity is finishing, or when there is no result or it
        // carries an error message.
        if (activity.isFinishing()) {
            return;
        }

        if (result == null) {
            return;
        }

        if (!TextUtils.isEmpty(result.getErrorMessage())) {
            return;
        }

        if (!LoginModeChecker.isThirdPartyLogin(activity)
                && !TextUtils.isEmpty(result.getNickName())) {
            AccountInfoActivity.getAliasView(activity).setText(result.getNickName());

            // The listener is told only when the name differs from the one the activity already
            // holds.
            if (AppContext.getInstance().listener != null && !AccountInfoActivity.getNickName(activity).equals(result.getNickName())) {
                AppContext.getInstance().listener.onNameChanged(result
                        .getNickName());
            }
        } else if (LoginModeChecker.isThirdPartyLogin(activity)
                && !TextUtils.isEmpty(result.getFirstName())) {
            AccountInfoActivity.getAliasView(activity).setText(result.getFirstName());

            if (AppContext.getInstance().listener != null && !AccountInfoActivity.getFirstName(activity).equals(result.getFirstName())) {
                AppContext.getInstance().listener.onNameChanged(result
                        .getFirstName());
            }
        }

        String userId = AuthSessionFactory.getUserId(activity);
        AccountInfoActivity.getPrefs(activity).saveAccountInfo(activity, "Userid", userId);
        // Empty or null names are stored as "" so the prefs never hold null.
        AccountInfoActivity.getPrefs(activity).saveAccountInfo(
                activity,
                "nick_name",
                TextUtils.isEmpty(result.getNickName()) ? ""
                        : result.getNickName());
        AccountInfoActivity.getPrefs(activity).saveAccountInfo(
                activity,
                "firstname",
                TextUtils.isEmpty(result.getFirstName()) ? "" : result
                        .getFirstName());

    }

    @Override
    protected void onPreExecute() {
    }
}
