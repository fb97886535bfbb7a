package com.tuya.smart.lenovologin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import unnamed.DeviceIdentifier;

/**
 * The third-party sign-in page (extra "url"). When the page goes on to the redirect address, the
 * parameters it carries (appkey, accesstoken, thirdname, ...) go back to the open account login,
 * which finishes the sign-in.
 */
public class ThirdLoginWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every address other than the redirect loads in the page itself. Only the
                // redirect is taken over.
                if (!url.startsWith(DeviceIdentifier.getRedirectUrl(ThirdLoginWebView.this))) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                Intent login = new Intent(ThirdLoginWebView.this, PsLoginActivity.class);
                // Each query parameter becomes a string extra of the same name. A name repeated in
                // the query keeps only its first value.
                for (String name : uri.getQueryParameterNames()) {
                    login.putExtra(name, uri.getQueryParameter(name));
                }
                // Set after the query copy, so this value wins over any rid carried in the
                // address.
                login.putExtra("rid", "com.lenovo.linkapppro");
                // CLEAR_TOP with SINGLE_TOP hands the extras to a login screen already in the task
                // instead of stacking a new one.
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(login);
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
