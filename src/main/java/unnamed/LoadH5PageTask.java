/*
 * Logs in on a background thread and stores the login result on AccountH5InfoActivity. It then
 * exchanges the result's st value for an SDK code, and on success loads the H5 URL built from that
 * code in the activity's WebView.
 */
package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.AccountH5InfoActivity;

public class LoadH5PageTask extends AsyncTask<String, Void, String> {
	final  AccountH5InfoActivity activity;

	public LoadH5PageTask(AccountH5InfoActivity act){
		activity=act;
	}

	@Override
	protected String doInBackground(String[] strings) {
		LoginResult accountInfo = NormalSingleUserAuthHelper.login(activity, "lenovoid_example.lenovo.com", true);
		AccountH5InfoActivity.setAccountInfo(activity,accountInfo);
		// st is read back from the stored account info, so the result has to be stored first.
		return AccountServerApi.getSdkCode(activity, AccountH5InfoActivity.getAccountInfo(activity).getSt());
	}

	@Override
	protected void onPostExecute(String s) {
		AccountH5InfoActivity.setLoadTask(activity,null);
		// A null code closes the progress dialog here and reports a network error. On success the
		// dialog stays open while the page loads.
		if (s != null) {
			String url = AccountH5InfoActivity.buildH5Url(activity,s);
			// The client is set before loadUrl so that the first page load already goes through
			// it.
			AccountH5InfoActivity.getWebView(activity).setWebViewClient(AccountH5InfoActivity.getWebViewClient(activity));
			AccountH5InfoActivity.getWebView(activity).loadUrl(url);
		} else {
			ProgressDialogHelper.dismissProgress();
			ResourceUtil.showNetworkError(activity);
		}
	}

	@Override
	protected void onPreExecute() {
		int strId = ResourceUtil.getPrefixedResId(activity,"string", "common_msg_loading");
		ProgressDialogHelper.showProgress(activity,strId);
	}
}
