package unnamed;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

/**
 * Builds the agreement or privacy page address for the device language and loads it into the
 * screen's web view.
 */
public class ServiceProtocolLoadTask extends AsyncTask<Void, Void, String> {
	final ServiceProtocolActivity activity;

	private ServiceProtocolLoadTask(ServiceProtocolActivity act) {
		activity = act;
	}

	public ServiceProtocolLoadTask(ServiceProtocolActivity act, ServiceProtocolClient client) {
		this(act);
	}

	/**
	 * The address is built off the UI thread; the web view is touched only in onPostExecute.
	 */
	@Override
	protected String doInBackground(Void... params) {
		return ServiceProtocolActivity.buildUrl(activity);
	}

	@Override
	protected void onPostExecute(String url) {
		ServiceProtocolActivity.setLoadTask(activity, null);
		// The client is set before loadUrl so it already handles this load.
		ServiceProtocolActivity.getWebView(activity).setWebViewClient(ServiceProtocolActivity.getWebViewClient(activity));
		ServiceProtocolActivity.getWebView(activity).loadUrl(url);
	}
}
