/*
 * Shows either the user agreement or the privacy policy as a page in a WebView with JavaScript
 * off. onCreate picks the document from the intent, sets the matching title and starts a
 * ServiceProtocolLoadTask. buildUrl derives the page address from the device locale and the chosen
 * document, and keeps it and the locale parts it computed in the activity's fields. The web client
 * and task are constructed with this activity, and static accessors expose its WebView, client and
 * task field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.DeviceIdentifier;
import unnamed.ResourceUtil;
import unnamed.ServiceProtocolClient;
import unnamed.ServiceProtocolLoadTask;

/**
 * 服务协议界面
 *
 */
public class ServiceProtocolActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	/**
	 * After onCreate this holds only "protocol" or "privacy".
	 */
	private String type;
	private TextView titleName;
	private ImageView backImage;
	private ServiceProtocolLoadTask loadTask;
	private final WebViewClient webViewClient = new ServiceProtocolClient(this);
	private String[] strings;
	private String locale, country;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "layout", "activity_serviceprotocol"));
		type = getIntent().getStringExtra("protocol");
		// Only the presence of the "protocol" extra matters, not its value: any non-null string
		// gives "protocol", absence gives "privacy".
		if (type == null) {
			type = "privacy";
		} else {
			type = "protocol";
		}
		webView = (WebView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "webview"));
		backImage = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_back"));
		backImage.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);

		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		// 不允许JavaScript读取本地文件-安全
		webSettings.setAllowFileAccessFromFileURLs(false);
		// 不允许JavaScript读取本地文件-安全
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);

		webSettings.setDomStorageEnabled(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setAppCacheEnabled(false);
		webSettings.setAllowFileAccess(false);
		titleName = (TextView) findViewById(ResourceUtil.getPrefixedResId(this, "id",
				"tv_item_title"));
		// The title string follows type; the two branches cover every value type can hold.
		if (this.type.equals("protocol")) {
			titleName.setText(ResourceUtil.getResId(this, "string", "lenovouser_userinfo_registerlegalt"));
		} else if (this.type.equals("privacy")) {
			titleName.setText(ResourceUtil.getResId(this, "string", "lenovouser_userinfo_privacy"));
		}

		// Sets a white window background behind the page.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Started on every onCreate; onDestroy cancels it.
		loadTask = new ServiceProtocolLoadTask(this, null);
		loadTask.execute();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
			finish();
		}
	}

	/**
	 * Builds the document URL from the locale and type and stores it in activity.url before
	 * returning it.
	 */
	public static String buildUrl(ServiceProtocolActivity activity) {
		// This base URL is always replaced below, since type is always "protocol" or "privacy" and
		// both cases assign url.
		activity.url = ResourceUtil.getBaseUrl(activity);
		String language = DeviceIdentifier.getLocale(activity.getApplicationContext());
		if (Logger.DEBUG) {
			Logger.info("IdSdk", "ServiceProtocolActivity:language--"
					+ language);
		}
		// Splits a tag such as "en-US" into its language and country parts.
		activity.strings = language.split("-");
		if (Logger.DEBUG) {
			Logger.info("IdSdk", "ServiceProtocolActivity:split length:"
					+ activity.strings.length);
		}
		// Examples: "zh-CN" gives "zh", "en-US" gives "en-US", and "EN-gb" gives "en-gb" because
		// only the language part is lower-cased.
		if (activity.strings.length > 1) {
			activity.locale = activity.strings[0].toLowerCase();
			activity.country = activity.strings[1];
			if (activity.locale.equals("zh") && activity.country.equals("CN")) {
				activity.locale = "zh";
			} else {
				activity.locale = activity.locale + "-" + activity.country;
			}
			Logger.info("ServiceProtocolActivity", "ServiceProtocolActivity:city--" + activity.locale);
		} else {
			// A locale with no '-' falls back to "us".
			activity.locale = "us";
		}
		switch (activity.type) {
		case "protocol":
			// 协议的路径
			activity.url = "https://passport.sample.example/staticid/" + activity.locale
					+ "/rule.html";
			break;
		case "privacy":
			// 隐私政策的路径
			activity.url = "https://passport.sample.example/staticid/" + activity.locale
					+ "/privacy.html";
			break;
		default:
			break;
		}

		Logger.debug("ServiceProtocolActivity", activity.url);
		return activity.url;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			// Skips cancel on a task already cancelled; the field is cleared either way.
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask = null;
		}
	}

	/**
	 * Returns the task it stores, so outside code can replace or clear the field in one
	 * expression.
	 */
	public static ServiceProtocolLoadTask setLoadTask(ServiceProtocolActivity activity, ServiceProtocolLoadTask task) {
		activity.loadTask = task;
		return task;
	}

	public static WebViewClient getWebViewClient(ServiceProtocolActivity activity) {
		return activity.webViewClient;
	}

	public static WebView getWebView(ServiceProtocolActivity activity) {
		return activity.webView;
	}

}
