package unnamed;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity;

/**
 * Fetches extra profile data and sets the area code, or starts third-party account binding when
 * the account needs it.
 */
public class UserExtraInfoTask extends AsyncTask<Void, Void, ExtraUserInfo> {
	final AccountInfoActivity activity;

	private UserExtraInfoTask(AccountInfoActivity accountinfoactivity) {
		activity = accountinfoactivity;
	}

	public UserExtraInfoTask(AccountInfoActivity accountinfoactivity,
			AccountInfoCtorTag accountinfoctortag) {
		this(accountinfoactivity);
	}

	protected ExtraUserInfo doInBackground(Void avoid[]) {
		// The token is read without a null check on loginresult, so a failed login surfaces as an
		// exception in the background.
		LoginResult loginresult = AuthSessionFactory.login(activity,
				"lenovoid_example.lenovo.com", true);
		return UssHttpClient.getUserExtraInfo(activity,
				"lenovoid_example.lenovo.com", loginresult.getToken());
	}

	protected void onPostExecute(ExtraUserInfo extrauserinfo) {
		com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setProfileTask(activity,
				null);
		if (extrauserinfo != null) {
			DebugLog.info("AccountInfoActivity", "userExtraInfo:"
					+ extrauserinfo.toString());
			// An error code leaves the area code untouched. Email mode takes the server's area
			// code, and other modes force "+86".
			if (extrauserinfo.getErrorCode() == null)
				if (!LoginModeChecker.isEmailMode(activity))
					if ("2".equals(extrauserinfo.getThirdType())) {
						AccountAuthenticatorActivity accountauthenticatoractivity = activity;
						String s = extrauserinfo.getThirdPartyName();
						String s1 = extrauserinfo.getHalfName();
						String s2 = extrauserinfo.getAppKey();
						Intent intent = new Intent(accountauthenticatoractivity,
								com.lenovo.lsf.lenovoid.ui.PreAccountBindingActivity.class);
						intent.putExtra("rid", "lenovoid_example.lenovo.com");
						intent.putExtra("thirdPartyName", s);
						intent.putExtra("halfName", s1);
						intent.putExtra("appkey", s2);
						accountauthenticatoractivity.startActivityForResult(
								intent, 8);
						AccountTypeProvider.setAreaCode("+86");
					} else {
						AccountTypeProvider.setAreaCode("+86");
					}
				else
					AccountTypeProvider.setAreaCode(extrauserinfo.getAreaCode());
		}
	}

	protected void onPreExecute() {
	}
}
