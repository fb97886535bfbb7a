/*
 * Shows a country or area picker as a web page and turns the page's reply into an activity result.
 * onCreate sets up the WebView with JavaScript on and file access, storage and password saving
 * off, then starts a CountryCodeLoadTask once. That task and the webViewClient built at
 * construction are reached from outside through the static helpers. parseCountryInfo reads the
 * reply URL. It either returns countryName and areacode with RESULT_OK and finishes, or shows an
 * error dialog when either value is missing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.CountryCodeDialogCallback;
import unnamed.CountryCodeLoadTask;
import unnamed.CountryCodeWebViewClient;
import unnamed.DialogUtil;
import unnamed.Logger;
import unnamed.ResourceUtil;

public class CountryCodeH5Activity extends BaseActivity implements
        View.OnClickListener {

    private WebView webView;
    private CountryCodeLoadTask loadTask;
    private ImageView backButton;
    private TextView titleView;
    

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getPrefixedResId(
                this, "id", "title_back")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceUtil.getPrefixedResId(
                        this, "layout", "common_webview"));
        backButton = (ImageView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "title_back"));
        backButton.setOnClickListener(this);
        
        webView = (WebView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "webview"));
        titleView = (TextView) findViewById(ResourceUtil.getPrefixedResId(
                this, "id", "tv_item_title"));
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(ResourceUtil.getPrefixedResId(
                this, "string", "country_area"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its full width and zooms out so
        // it fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        
        // Turns off saved passwords, file access, DOM storage, databases and app cache, so the
        // page keeps no local data through these settings.
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        
        webView.setWebChromeClient(new WebChromeClient());
        
        // The task starts only while none is held; onDestroy cancels it and clears the field.
        if (this.loadTask == null) {
            this.loadTask = new CountryCodeLoadTask(this);
            this.loadTask.execute();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Built once per activity instance with a reference to it, when the object is constructed and
     * before onCreate runs; other code gets it through getWebViewClient.
     */
    private final WebViewClient webViewClient = new CountryCodeWebViewClient(
            this);

    public static CountryCodeLoadTask setLoadTask(
            CountryCodeH5Activity countrycodeh5activity,
            CountryCodeLoadTask countrycodeloadtask) {
        countrycodeh5activity.loadTask = countrycodeloadtask;
        return countrycodeloadtask;
    }

    public static WebView getWebView(
            CountryCodeH5Activity countrycodeh5activity) {
        return countrycodeh5activity.webView;
    }

    public static WebViewClient getWebViewClient(
            CountryCodeH5Activity countrycodeh5activity) {
        return countrycodeh5activity.webViewClient;
    }

    // Reads key=value pairs following the "<package>.h5info://" prefix
    public static void parseCountryInfo(
            CountryCodeH5Activity countrycodeh5activity, String url) {
        int prefixLength = (countrycodeh5activity.getPackageName() + ".h5info://")
                .length();
        String query = url.substring(prefixLength);
        try {
            Map<String, String> map = new HashMap<String, String>();
            String pairs[] = query.split("&");
            if (pairs != null) {
                for (int index = 0; index < pairs.length; index++) {
                    String pair = pairs[index];
                    // A pair without "=", or with an empty value such as "areacode=", splits into
                    // one part and is skipped. A value containing "=" keeps only the text before
                    // its second "=", and a repeated key keeps its last value.
                    String keyValue[] = pair.split("=");
                    if (keyValue != null && keyValue.length > 1) {
                        String key = keyValue[0];
                        String value = keyValue[1];
                        // Keys are trimmed but values are stored exactly as they appear.
                        map.put(key.trim(), value);
                    }
                }
            }

            String countryName = map.get("countryName");
            String countryCode = map.get("areacode");
            // Both keys must be present; if either is missing, a persistent dialog with an OK
            // button is shown and the activity stays open.
            if (countryName == null || countryCode == null) {
                DialogUtil
                        .showPersistentDialog(
                                countrycodeh5activity,
                                null,
                                ResourceUtil
                                        .getPrefixedResId(countrycodeh5activity,
                                                "string",
                                                "lenovouser_login_error21"),
                                null,
                                ResourceUtil.getPrefixedResId(countrycodeh5activity,
                                        "string", "lenovouser_btn_ok"), -1,
                                false, new CountryCodeDialogCallback(
                                        countrycodeh5activity), false, true);

            } else {
                Logger.log("CountryCodeH5Activity", "countryName:"
                        + countryName);
                Intent retInt = new Intent();
                retInt.putExtra("countryName", countryName);
                retInt.putExtra("areacode", countryCode);
                // The result carries both values under the same keys the URL used.
                countrycodeh5activity.setResult(RESULT_OK,
                        retInt);
                countrycodeh5activity.finish();
            }
        } catch (Exception e) {
            // Any exception during parsing is logged and not rethrown.
            Logger.log("CountryCodeH5Activity", e.toString());
        }
    }
}
