/*
 * Logs in through NormalSingleUserAuthHelper in the background and fetches user info with the
 * login result's getSt() value. On the UI thread it shows a name and stores the values. Results
 * are dropped when the activity is finishing, or when the info is null or carries an error.
 * Non-oversea mode shows the nickname, oversea mode the first name, and any registered
 * nickNameListener is told when the shown name differs from the activity's current one.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

public class LoadAccountInfoTask extends AsyncTask<Void, Void, UkiUserInfo> {
    final AccountInfoActivity activity;

    private LoadAccountInfoTask(AccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public LoadAccountInfoTask(AccountInfoActivity activity, AccountAvatarLoader tag) {
        this(activity);
    }

    @Override
    protected UkiUserInfo doInBackground(Void[] params) {
        LoginResult result = NormalSingleUserAuthHelper.login(activity,
                "lenovoid_example.lenovo.com", true);
        UkiUserInfo ukiUserInfo;
        // Oversea mode uses getUserKeyInfo and other modes use getUkiUserInfo. Both get the same
        // host string and token.
        if (LoginModeChecker.isOversea(activity)) {
            ukiUserInfo = AccountServerApi.getUserKeyInfo(activity,
                    "lenovoid_example.lenovo.com", result.getSt());
        } else {
            ukiUserInfo = AccountServerApi.getUkiUserInfo(activity,
                    "lenovoid_example.lenovo.com", result.getSt());
        }
        Logger.d("AccountInfoActivity", ukiUserInfo.toString());
        return ukiUserInfo;
    }

    @Override
    protected void onPostExecute(UkiUserInfo result) {
        // The task reference is cleared before the early returns, so it is cleared even when the
        // result is discarded.
        AccountInfoActivity.setRealnameTask(activity, null);

        if (activity.isFinishing()) {
            return;
        }

        if (result == null) {
            return;
        }

        if (!TextUtils.isEmpty(result.getError())) {
            return;
        }

        // A non-oversea result with an empty nickname, or an oversea result with an empty first
        // name, leaves the alias view unchanged.
        if (!LoginModeChecker.isOversea(activity)
                && !TextUtils.isEmpty(result.getNickname())) {
            AccountInfoActivity.getAliasView(activity).setText(result.getNickname());

            // Notifies only on a change: an activity nickname "a" with server nickname "b" calls
            // onNickNameCallBack("b"), while "b" with "b" does not.
            if (ThirdLoginHelper.getInstance().nickNameListener != null && !AccountInfoActivity.getNickName(activity).equals(result.getNickname())) {
                ThirdLoginHelper.getInstance().nickNameListener.onNickNameCallBack(result
                        .getNickname());
            }
        } else if (LoginModeChecker.isOversea(activity)
                && !TextUtils.isEmpty(result.getFirstName())) {
            AccountInfoActivity.getAliasView(activity).setText(result.getFirstName());

            if (ThirdLoginHelper.getInstance().nickNameListener != null && !AccountInfoActivity.getFirstName(activity).equals(result.getFirstName())) {
                ThirdLoginHelper.getInstance().nickNameListener.onNickNameCallBack(result
                        .getFirstName());
            }
        }

        // Runs even when no name was shown. The user id and both names are saved encrypted, and a
        // missing name is stored as an empty string rather than null.
        String userId = NormalSingleUserAuthHelper.getUserId(activity);
        AccountInfoActivity.getPrefs(activity).saveEncrypted(activity, "Userid", userId);
        AccountInfoActivity.getPrefs(activity).saveEncrypted(
                activity,
                "nick_name",
                TextUtils.isEmpty(result.getNickname()) ? ""
                        : result.getNickname());
        AccountInfoActivity.getPrefs(activity).saveEncrypted(
                activity,
                "firstname",
                TextUtils.isEmpty(result.getFirstName()) ? "" : result
                        .getFirstName());

    }

    @Override
    protected void onPreExecute() {
    }
}
