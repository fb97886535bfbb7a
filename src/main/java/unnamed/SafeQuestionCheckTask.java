/*
 * Asks the server whether the account has a safe question and updates the guard row of the
 * account-info screen. doInBackground logs in for a token, posts it with the realm, and returns
 * the JSON "status" field or an error code. onPostExecute clears the task reference and skips a
 * finishing activity. It then sets hasSafeQuestion and the guard views: "1" means a question is
 * set, "-1" means none, and any other value shows a network error.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeQuestionCheckTask extends AsyncTask<Void, Void, String> {
	final AccountInfoActivity activity;

	private SafeQuestionCheckTask(AccountInfoActivity accountinfoactivity) {
		activity = accountinfoactivity;
	}

	public SafeQuestionCheckTask(AccountInfoActivity accountinfoactivity,
			AccountAvatarLoader tag) {
		this(accountinfoactivity);
	}

	protected String doInBackground(Void avoid[]) {
		// Runs on the worker thread, so the login call may block without stalling the UI.
		LoginResult loginresult = NormalSingleUserAuthHelper.login(activity,
				"lenovoid_example.lenovo.com", true);
		AccountInfoActivity accountinfoactivity = activity;
		String as[] = {
			"lpsust", loginresult.getSt(),
			"realm", "lenovoid_example.lenovo.com"
		};
		HttpResponse httpresponse;
		String s;
		try {
			String baseUrl = ResourceUtil.getBaseUrl(accountinfoactivity);
			httpresponse = AccountServerApi.sendRequest(
					accountinfoactivity,
					HttpMethod.POST,
					baseUrl,
					"user/authen/safe/hasSafeQuestion",
					as,
					null);
		} catch (ServerException httpexception) {
			// A request failure, an empty body and bad JSON all return "USS-C0203". onPostExecute
			// treats that code as a network error through its last branch.
			return "USS-C0203";
		}
		// A non-200 reply returns the parsed server error code, which also lands in the
		// network-error branch unless it equals "1" or "-1".
		if (httpresponse.statusCode != 200)
			return AccountServerApi.parseErrorCode(httpresponse);

		String response = httpresponse.getBodyText();
		// Logs the raw response body at debug level.
		Logger.debug("LenovoIdServerApi", "rt = " + response);
		if (!TextUtils.isEmpty(response)) {
			try {
				// A missing "status" key gives "", which also reaches the network-error branch.
				s = (new JSONObject(response)).optString("status");
			} catch (JSONException jsonexception) {
				return "USS-C0203";
			}
		} else {
			return "USS-C0203";
		}
		return s;
	}

	protected void onPostExecute(String s) {
		com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setSafeStatusTask(
				activity, null);
		// A null result skips all view updates and leaves hasSafeQuestion unchanged.
		if (!activity.isFinishing() && s != null) {
			Logger.warn("AccountInfoActivity", "HasSafeQuestionTask:" + s);
			if (s.equals("1")) {
				activity.hasSafeQuestion = true;
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getGuardStateView(
						activity).setText(
						ResourceUtil.getPrefixedResId(activity, "string",
								"info_modify"));
				// 4 is View.INVISIBLE, so the highlight is hidden once a question exists; 0 below
				// is View.VISIBLE.
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getGuardHighlightView(
						activity).setVisibility(4);
			} else if (s.equals("-1")) {
				activity.hasSafeQuestion = false;
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getGuardHighlightView(
						activity).setVisibility(0);
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getGuardStateView(
						activity).setText(
						ResourceUtil.getPrefixedResId(activity, "string",
								"info_set"));
			} else {
				// For an unknown status the state text is left as it was, and only the highlight
				// and the error are shown.
				activity.hasSafeQuestion = false;
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getGuardHighlightView(
						activity).setVisibility(0);
				ResourceUtil.showNetworkError(activity);
			}
		}
	}

	protected void onPreExecute() {
	}
}
