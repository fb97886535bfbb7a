package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Takes the account name as the first argument. Returns -202 when no TGT is stored and -203 on an
 * ServerException; otherwise it returns the mapped HTTP status.
 */
public abstract class ContextAsyncTask extends AsyncTask<String, Integer, Integer> {
	private Context context;
	
	public ContextAsyncTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected Integer doInBackground(String... arg) {
		Context context = this.context;
		
		String accountName = arg[0];
		
		String tgt = AccountStorage.getInstance().resolveUserData(context, "TgtData",
				accountName);

		if (tgt == null)
			return -202;

		// begin http link
		HttpResponse response;
		String serverHost = ResourceUtil.getUssUrl(context);

		String appId = DeviceIdentifier.getUserAgent(context);
		String language = DeviceIdentifier.getLocale(context);
		// Name and value alternate in pairs.
		String[] params = {
				"source", appId, "lang", language, "lpsutgt", tgt, "verifyobject", accountName, "devicevendor", Build.MANUFACTURER};

		try {
			response = AccountServerApi.sendRequest(
					context, HttpMethod.POST, serverHost,
					"accounts/1.2/v/gotoverify", params, null);
			return AccountServerApi.statusCodeToResult(response);
		} catch (ServerException e) {
			Logger.info("LenovoIdServerApi", "getVerifyCodeOrLink", e);
			return -203;
		}
		
	}
}
