/*
 * Loads extra user info with a login token and then sets the country code or opens the binding
 * screen. Outside oversea mode, a half value of "2" starts PreAccountBindingActivity with request
 * code 8. Either way, outside oversea mode the country code becomes "+86". In oversea mode the
 * code comes from the reply's area code. A null result or an error string changes nothing beyond
 * clearing the task reference.
 */
package unnamed;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity;

public class UserExtraInfoTask extends AsyncTask<Void, Void, ExtraUserInfo> {
	final AccountInfoActivity activity;

	private UserExtraInfoTask(AccountInfoActivity accountinfoactivity) {
		activity = accountinfoactivity;
	}

	public UserExtraInfoTask(AccountInfoActivity accountinfoactivity,
			AccountAvatarLoader tag) {
		this(accountinfoactivity);
	}

	protected ExtraUserInfo doInBackground(Void avoid[]) {
		LoginResult loginresult = NormalSingleUserAuthHelper.login(activity,
				"lenovoid_example.lenovo.com", true);
		return AccountServerApi.getUserExtraInfo(activity,
				"lenovoid_example.lenovo.com", loginresult.getSt());
	}

	protected void onPostExecute(ExtraUserInfo extrauserinfo) {
		com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setProfileTask(activity,
				null);
		if (extrauserinfo != null) {
			Logger.info("AccountInfoActivity", "userExtraInfo:"
					+ extrauserinfo.toString());
			// The nested ifs without braces mean the final else pairs with the oversea check, not
			// with the error check.
			if (extrauserinfo.getErrorString() == null)
				if (!LoginModeChecker.isOversea(activity))
					if ("2".equals(extrauserinfo.getHalf())) {
						AccountAuthenticatorActivity accountauthenticatoractivity = activity;
						String s = extrauserinfo.getThirdPartyName();
						String s1 = extrauserinfo.getUserName();
						String s2 = extrauserinfo.getAppkey();
						Intent intent = new Intent(accountauthenticatoractivity,
								com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity.class);
						// The same fixed realm string used for login is passed as "rid".
						intent.putExtra("rid", "lenovoid_example.lenovo.com");
						intent.putExtra("thirdPartyName", s);
						intent.putExtra("halfName", s1);
						intent.putExtra("appkey", s2);
						accountauthenticatoractivity.startActivityForResult(
								intent, 8);
						// Set after the binding screen is started, with the same value as the
						// non-"2" branch.
						AccountTypeUtil.setCountryCode("+86");
					} else {
						AccountTypeUtil.setCountryCode("+86");
					}
				else
					AccountTypeUtil.setCountryCode(extrauserinfo.getAreacode());
		}
	}

	protected void onPreExecute() {
	}
}
