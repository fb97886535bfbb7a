/*
 * Routes navigation in the WebView of CountryCodeH5Activity. URLs that do not start with "http"
 * are parsed by the activity as country data, other URLs load in the same view, and the progress
 * dialog closes when a page finishes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.ui.CountryCodeH5Activity;

public class CountryCodeWebViewClient extends WebViewClient {
	final CountryCodeH5Activity activity;

	public CountryCodeWebViewClient(CountryCodeH5Activity act) {
		activity=act;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		ProgressDialogHelper.dismissProgress();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL is swallowed by returning true, so nothing is loaded.
		if (url == null)
			return true;
		try {
			// https also passes this test, so only other schemes reach parseCountryInfo; if
			// parsing throws, the URL is loaded in the view instead.
			if (!url.startsWith("http")) {
				Logger.debug("CountryCodeH5Activity", "返回的:"+url);
				CountryCodeH5Activity.parseCountryInfo(this.activity, url);
				return true;
			}
		} catch (Exception e) {

		}
		view.loadUrl(url);
		return true;
	}

}
