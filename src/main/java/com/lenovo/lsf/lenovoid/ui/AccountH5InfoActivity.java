/*
 * Shows an account-information web page inside a WebView. onCreate closes the screen when
 * isAccountValid fails, and otherwise configures the WebView and starts LoadH5PageTask once. The
 * static accessors expose the WebView, its client and the LoginResult to code outside the class,
 * and the getSt value of that LoginResult is placed into the address that buildH5Url returns.
 * handleResultUrl reads the code parameter from a callback address and either closes with a
 * success toast or shows a persistent error dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;

import unnamed.AccountActionCallback;
import unnamed.AccountH5WebViewClient;
import unnamed.BaseActivity;
import unnamed.DeviceIdentifier;
import unnamed.DialogUtil;
import unnamed.LoadH5PageTask;
import unnamed.LoginModeChecker;
import unnamed.LoginResult;
import unnamed.Logger;
import unnamed.ResourceUtil;

public class AccountH5InfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private WebView webView;
    /**
     * Created together with the activity and handed out by getWebViewClient, since onCreate does
     * not attach it to the WebView.
     */
    private final WebViewClient webViewClient = new AccountH5WebViewClient(this);
    private LoginResult accountInfo;
    private LoadH5PageTask loadTask;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getPrefixedResId(this, "id", "title_back")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getPrefixedResId(this, "layout", "common_webview"));
        backView = (ImageView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "title_back"));
        backView.setOnClickListener(this);
        webView = (WebView) findViewById(ResourceUtil.getPrefixedResId(this, "id", "webview"));
        // Without a signed-in account the screen closes before the page is set up.
        if (!isAccountValid()) {
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the page, while password saving, file access and all local
        // stores are switched off.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The page-loading task is started only when none is pending.
        if (loadTask == null) {
            loadTask = new LoadH5PageTask(this);
            loadTask.execute(new String[0]);
        }
    }

    /**
     * Cancels the loading task with interruption, which happens after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    public static LoginResult getAccountInfo(AccountH5InfoActivity activity) {
        return activity.accountInfo;
    }
    public static WebViewClient getWebViewClient(AccountH5InfoActivity activity) {
        return activity.webViewClient;
    }
    public static WebView getWebView(AccountH5InfoActivity activity) {
        return activity.webView;
    }
    public static LoginResult setAccountInfo(AccountH5InfoActivity activity, LoginResult accountInfo) {
        activity.accountInfo = accountInfo;
        return activity.accountInfo;
    }
    public static void handleResultUrl(final AccountH5InfoActivity thisArg, String url) {
        // Skips a prefix as long as the package name plus "://" plus ".h5info", so a 15-character
        // package name skips 25 characters and leaves the query pairs.
        int pos = thisArg.getPackageName().length() + "://".length() + ".h5info".length();
        url = url.substring(pos);
        final String tempUrl = url;
        try {
            HashMap<String, String> map = new HashMap();
            String[] strArr = tempUrl.split("&");
            if (strArr != null) {
                for (int i = 0; i < strArr.length; i++) {
                    // Each pair is split on "=": a pair with no value is dropped, the key is
                    // trimmed but the value is not, anything after a second "=" is lost, and a
                    // repeated key keeps its last value.
                    String[] keyValueArr = strArr[i].split("=");
                    if (keyValueArr != null && keyValueArr.length > 1) {
                        map.put(keyValueArr[0].trim(), keyValueArr[1]);
                    }
                }
            }
            String code = map.get("code");
            if (code != null) {
                Logger.info("AccountH5InfoActivity", "code:" + code);
                // Any code that contains "200" counts as success, so "1200" would close the screen
                // as well.
                if (code.contains("200")) {
                    Toast.makeText(thisArg,
                        ResourceUtil.getPrefixedResId(thisArg, "string", "string_user_save_info_successful"),
                        Toast.LENGTH_SHORT).show();
                    thisArg.finish();
                } else {
                    AccountActionCallback okAction = new AccountActionCallback(thisArg);
                    int msgId = ResourceUtil.getPrefixedResId(thisArg, "string", "lenovouser_login_error21");
                    int okId = ResourceUtil.getPrefixedResId(thisArg, "string", "lenovouser_btn_ok");
                    DialogUtil.showPersistentDialog(thisArg,
                            null,
                            msgId,
                            null,
                            okId, -1,
                            false,
                            okAction,
                            false, true);
                }
            } else {
                Logger.info("AccountH5InfoActivity", "code = null");
            }
        } catch (Exception e) {
            Logger.info("AccountH5InfoActivity", e.toString());
        }
    }
    public static LoadH5PageTask setLoadTask(AccountH5InfoActivity activity, LoadH5PageTask task) {
        activity.loadTask = task;
        return activity.loadTask;
    }
    /**
     * 获取url
     */
    public static String buildH5Url(AccountH5InfoActivity thisArg, String password) {
        // The secret is URL-encoded as UTF-8, and if encoding throws, the raw value is appended
        // instead.
        try {
            String encoded = URLEncoder.encode(password, "utf-8");
            password = encoded;
        } catch (Exception e) {
            Logger.debug("AccountH5InfoActivity", e.toString());
        }
        // The base address comes from ResourceUtil, and the oversea parameter is "1" in oversea
        // mode and "0" otherwise.
        String serverUrl = ResourceUtil.getBaseUrl(thisArg) + "wauthen2/sdk/select?";
        String oversea = "0";
        if (LoginModeChecker.isOversea(thisArg)) {
            oversea = "1";
        }
        StringBuilder sb = new StringBuilder(serverUrl);
        // accountInfo must already be set through setAccountInfo, because its getSt value is read
        // directly here.
        sb.append("select=accountinfo").append("&lpsust=")
            .append(thisArg.accountInfo.getSt())
            .append("&realm=id-realm.example&lang=")
            .append(DeviceIdentifier.getLocale(thisArg))
            .append("&oversea=" + oversea)
            .append("&packagename=")
            .append(thisArg.getPackageName())
            .append("&secret=")
            .append(password);
        String url = sb.toString();
        // The full url carries the token and the secret, so only the base is logged
        Logger.debug("AccountH5InfoActivity", "url:" + serverUrl);
        return url;
    }
}
