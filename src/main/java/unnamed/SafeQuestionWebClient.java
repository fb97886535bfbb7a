/*
 * WebView client for the safe-question page. It dismisses the progress dialog whenever a page
 * finishes and keeps "http" links inside the same WebView. Any other URL is passed to handleResult
 * as the page's result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.ui.SafeQuestionActivity;

public class SafeQuestionWebClient extends WebViewClient {
	final SafeQuestionActivity activity;

	public SafeQuestionWebClient(SafeQuestionActivity safequestionactivity) {
		activity = safequestionactivity;
	}

	public void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		ProgressDialogHelper.dismissProgress();
	}

	public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		super.onPageStarted(webview, s, bitmap);
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		// A null URL is consumed without loading anything.
		if (s == null)
			return true;
		try {
			// The "http" prefix covers both http and https; any other scheme counts as a result.
			// If handleResult throws, the exception is swallowed and the URL is loaded in the
			// WebView instead.
			if (!s.startsWith("http")) {
				Logger.warn("SafeQuestionActivity", "\u8FD4\u56DE\u7684:" + s);
				SafeQuestionActivity.handleResult(activity, s);
				return true;
			}
		} catch (Exception exception) {
		}
		// The URL is loaded explicitly and true is returned, so the same WebView handles every
		// navigation.
		webview.loadUrl(s);
		return true;
	}
}
