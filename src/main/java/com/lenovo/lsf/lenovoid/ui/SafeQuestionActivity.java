/*
 * Shows a WebView page for setting or answering an account's security question and turns the
 * page's reply into a result. onCreate reads the intent extras into fields, configures the WebView
 * and starts a SafeQuestionTask. buildUrl assembles the page address from those fields plus the
 * LoginResult, which must already be stored with setLoginResult. handleResult parses a reply URL
 * in the package's h5info scheme: a success code closes the activity with RESULT_OK, and any other
 * code shows an error dialog. Static getters and setters expose the private fields to code outside
 * the class.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.DeviceIdentifier;
import unnamed.DialogUtil;
import unnamed.LoginModeChecker;
import unnamed.LoginResult;
import unnamed.ResourceUtil;
import unnamed.SafeQuestionCallback;
import unnamed.SafeQuestionTask;
import unnamed.SafeQuestionWebClient;

/**
 * 安全问题界面
 *
 */
public class SafeQuestionActivity extends BaseActivity implements View.OnClickListener {
	/** The current account. */
	private String currentAccount;
	private String verifyCode;
	private WebView webView;
	private LoginResult loginInfo;
	/**
	 * subUser decides primaryType; modify decides selectType and which form of URL buildUrl
	 * builds.
	 */
	private boolean subUser, modify;
	/**
	 * Non-null while a load is held; onCreate starts one only when this is null, and onDestroy
	 * cancels and clears it.
	 */
	private SafeQuestionTask loadSafequestionloadTask;
	private String primaryType;
	private String selectType;
	/**
	 * Created once per activity instance and bound to it; getWebViewClient hands out this same
	 * object.
	 */
	private final WebViewClient webViewClient = new SafeQuestionWebClient(this);
	private ImageView backImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "layout", "common_webview"));

		currentAccount = getIntent().getStringExtra("current_account");
		getIntent().getStringExtra("subUname");
		getIntent().getStringExtra("account");
		verifyCode = getIntent().getStringExtra("verifyCode");
		subUser = getIntent().getBooleanExtra("isSubuser", false);
		modify = getIntent().getBooleanExtra("modify", false);

		if (currentAccount == null) {
			finish();
		}

		if (subUser) {
			Logger.debug("SafeQuestionActivity", "辅助账号");
			// primaryType goes only into the non-modify URL: "0" for a sub account, "1" otherwise.
			primaryType = "0";
		} else {
			Logger.debug("SafeQuestionActivity", "主账号");
			primaryType = "1";
		}

		// selectType becomes the URL's select parameter: "answer" when modifying, "question" when
		// setting.
		if (modify) {
			selectType = "answer";
		} else {
			selectType = "question";
		}

		backImage = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_back"));
		backImage.setOnClickListener(this);
		webView = (WebView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "webview"));
		if (!isAccountValid())
			finish();
		WebSettings webSettings = webView.getSettings();
		// Scripts run here, while DOM storage, database and app cache stay off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		// 不允许JavaScript读取本地文件-安全
		webSettings.setAllowFileAccessFromFileURLs(false);
		// 不允许JavaScript读取本地文件-安全
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setDomStorageEnabled(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setAppCacheEnabled(false);

		// Guard so a task is not started while the field still holds one.
		if (loadSafequestionloadTask == null) {
			loadSafequestionloadTask = new SafeQuestionTask(this);
			loadSafequestionloadTask.execute();
		}
	}

	/**
	 * The error argument is a string resource name resolved at runtime, and flag is passed
	 * unchanged to the SafeQuestionCallback given to the dialog.
	 */
	private void showErrorDialog(String error, final boolean flag) {
		DialogUtil.showPersistentDialog(SafeQuestionActivity.this, null,
				ResourceUtil.getResId(this, "string", error), null,
				ResourceUtil.getResId(this, "string", "lenovouser_btn_ok"),
				-1, false, new SafeQuestionCallback(this, flag), false, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadSafequestionloadTask != null) {
			// cancel(true) may interrupt the running task; clearing the field lets a later check
			// see that none is held.
			loadSafequestionloadTask.cancel(true);
			loadSafequestionloadTask = null;
		}
	}

	/**
	 * 根据返回值判断
	 * 
	 * @param activity
	 * @param url
	 */
	public static void handleResult(SafeQuestionActivity activity, String url) {

		String query = url.substring((activity.getPackageName() + ".h5info://").length());
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Example: "code=200&msg=ok" yields the map {code=200, msg=ok}.
			String[] words = query.split("&");
			if (words != null) {
				for (int i = 0; i < words.length; i++) {
					String[] names = words[i].split("=");
					// A pair with no '=' or an empty value is dropped, only the text between the
					// first and second '=' is kept, and a repeated key overwrites the earlier one.
					if (names != null && names.length > 1) {

						map.put(names[0].trim(), names[1]);
					}
				}
			}

			String code = map.get("code");
			if (code != null) {
				Logger.info("SafeQuestionActivity", "code:" + code);
				// contains rather than equals, so any code holding "200" counts as success; the
				// toast appears only when setting, not when modifying.
				if (code.contains("200")) {
					if (!activity.modify)
						Toast.makeText(activity, ResourceUtil.getResId(activity, "string", "common_save_success"),
								Toast.LENGTH_SHORT).show();
					activity.setResult(RESULT_OK);
					DialogUtil.dismiss();
					activity.finish();
				} else {

					// Each known code maps to one string resource; the captcha code and every
					// unknown code pass true to the dialog, the other two pass false.
					if (code.equals("0140")) {
						activity.showErrorDialog("string_wrong_captcha", true);
					} else if (code.equals("0123")) {
						activity.showErrorDialog("error_wrong_answer", false);

					} else if (code.equals("0151")) {
						activity.showErrorDialog("avatartoo_often", false);
					} else {
						activity.showErrorDialog("lenovouser_login_error21", true);
					}

				}
			} else {
				Logger.info("SafeQuestionActivity", "code = null");
			}
		} catch (Exception e) {
			Logger.debug("SafeQuestionActivity", e.toString());
		}

	}

	/**
	 * Builds the page URL; reads loginInfo.getSt(), so setLoginResult must have run first.
	 */
	public static String buildUrl(SafeQuestionActivity activity, String secret) {

		try {
			// If encoding fails the secret is used as passed, unencoded.
			secret = URLEncoder.encode(secret, "utf-8");
		} catch (Exception ex) {
			Logger.debug("SafeQuestionActivity", ex.toString());
		}
		String baseUrl = ResourceUtil.getBaseUrl(activity) + "wauthen2/sdk/select?";

		String oversear = "0";
		if (LoginModeChecker.isOversea(activity)) {
			oversear = "1";
		}
		String url;
		// 修改
		if (activity.modify) {
			url = baseUrl + "select=" + activity.selectType + "&lpsust=" + activity.loginInfo.getSt()
					+ "&realm=idrealm.example" + "&lang=" + DeviceIdentifier.getLocale(activity)
					+ "&oversea=" + oversear + "&packagename=" + activity.getPackageName()
					+ "&secret=" + secret;
		} else {
			url = baseUrl + "select=" + activity.selectType + "&lpsust=" + activity.loginInfo.getSt()
					+ "&realm=idrealm.example" + "&lang=" + DeviceIdentifier.getLocale(activity)
					+ "&oversea=" + oversear + "&packagename=" + activity.getPackageName()
					+ "&secret=" + secret + "&verifycode=" + activity.verifyCode + "&primarytype="
					+ activity.primaryType;
		}
		// 只记录基础地址，不记录令牌和密文
		Logger.debug("SafeQuestionActivity", "url:" + baseUrl);
		return url;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
			finish();
		}
	}

	public static LoginResult getLoginResult(SafeQuestionActivity activity) {
		return activity.loginInfo;
	}

	public static WebViewClient getWebViewClient(SafeQuestionActivity activity) {
		return activity.webViewClient;
	}

	public static WebView getWebView(SafeQuestionActivity activity) {
		return activity.webView;
	}

	/**
	 * Returns the value it stores so a caller can assign and use it in one expression.
	 */
	public static LoginResult setLoginResult(SafeQuestionActivity activity, LoginResult loginInfo) {
		activity.loginInfo = loginInfo;
		return loginInfo;
	}

	public static SafeQuestionTask setLoadTask(SafeQuestionActivity activity, SafeQuestionTask task) {
		activity.loadSafequestionloadTask = task;
		return task;
	}

}
