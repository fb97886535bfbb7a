/*
 * Routes navigation in the WebView of AccountH5InfoActivity. URLs that do not start with "http"
 * are handed to the activity as results, other URLs load in the same view, and the shared progress
 * dialog closes when any page finishes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.ui.AccountH5InfoActivity;

public class AccountH5WebViewClient extends WebViewClient {
	final AccountH5InfoActivity activity;

	public AccountH5WebViewClient(AccountH5InfoActivity act) {
		this.activity=act;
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
		// Returning true for a null URL cancels that navigation without loading anything.
		if (url == null)
			return true;
		try {
			// The prefix test also matches https, so only other schemes reach handleResultUrl; if
			// that call throws, the URL falls through and is loaded in the view.
			if (!url.startsWith("http")) {
				Logger.debug("AccountH5InfoActivity", "返回的:"+url);
				AccountH5InfoActivity.handleResultUrl(activity, url);
				return true;
			}
		}catch(Exception e) {
			
		}
		view.loadUrl(url);
		return true;
	}
}
