/*
 * Submits a mobile number and code for real-name authentication and reports the outcome with
 * toasts. doInBackground logs in for a token and posts it with the device id, the number, the code
 * and area code "+86". It returns the JSON "result" field or an error code. onPostExecute clears
 * the task reference, hides the progress dialog, and maps "1" to success and a few known codes to
 * specific toasts.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameVerifyTask extends AsyncTask<String, Void, String> {
	final RealnameAuthSecondActivity activity;

	private RealnameVerifyTask(RealnameAuthSecondActivity realnameauthsecondactivity) {
		activity = realnameauthsecondactivity;
	}

	public RealnameVerifyTask(RealnameAuthSecondActivity realnameauthsecondactivity,
			RealnameCodeWatcher tag) {
		this(realnameauthsecondactivity);
	}

	protected String doInBackground(String as[]) {
		String s = null;
		// as[0] is sent as RealMobile and as[1] as verifyCode. With fewer than two parameters the
		// result is null, which ends in the generic failure toast.
		if (as != null && as.length >= 2) {
			LoginResult loginresult = NormalSingleUserAuthHelper.login(activity,
					"lenovoid_example.lenovo.com", true);
			HttpResponse httpresponse;
			try {
				httpresponse = AccountServerApi.sendRequest(
						activity,
						HttpMethod.POST,
						ResourceUtil.getBaseUrl(activity),
						"user/userRealNameAuthenticate",
						(new String[] { "realm", "lenovoid_example.lenovo.com",
								"deviceId", DeviceIdentifier.getUuid(activity),
								"lpsust", loginresult.getSt(), "RealMobile",
								as[0], "verifyCode", as[1], "areacode", "+86" }),
						null);
			} catch (ServerException httpexception) {
				// A request failure, an empty body and bad JSON all return "USS-C0203".
				// onPostExecute does not match that code, so it shows the generic failure toast.
				return "USS-C0203";
			}
			// A non-200 reply returns the server's parsed error code, which may match "USS-0140"
			// or "USS-0100" below.
			if (httpresponse.statusCode != 200)
				return AccountServerApi.parseErrorCode(httpresponse);
			String s1 = httpresponse.getBodyText();
			if (!TextUtils.isEmpty(s1)) {
				try {
					// optString gives "" when "result" is missing, and "" falls through to the
					// generic failure toast.
					s = (new JSONObject(s1)).optString("result");
				} catch (JSONException jsonexception) {
					return "USS-C0203";
				}
			} else {
				return "USS-C0203";
			}
		}
		return s;
	}

	protected void onPostExecute(String s) {
		com.lenovo.lsf.lenovoid.ui.RealnameAuthSecondActivity.setVerifyTask(
				activity, null);
		ProgressDialogHelper.dismissProgress();
		if ("1".equals(s)) {
			ResourceUtil.showToast(activity, "realname_authenticate_success");
			// -1 is Activity.RESULT_OK, so the caller learns that authentication succeeded.
			activity.setResult(-1);
			activity.finish();
		} else if ("-1".equals(s))
			ResourceUtil.showToast(activity, "realname_already");
		else if ("USS-0140".equals(s))
			ResourceUtil.showToast(activity, "string_wrong_captcha");
		else if ("USS-0100".equals(s))
			ResourceUtil.showToast(activity, "string_account_pattern_is_wrong");
		else {
			Logger.info("RealnameAuthSecondActivity", s);
			ResourceUtil.showToast(activity, "realname_authenticate_fail");
		}
	}

	protected void onPreExecute() {
		ProgressDialogHelper.showProgress(activity, ResourceUtil.getPrefixedResId(
				activity, "string", "realname_authorizing"));
	}
}
