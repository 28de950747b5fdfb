/*
 * Opens an in-app WebView page whose title and URL come from intent extras, with JavaScript
 * enabled; the title bar's back action finishes the activity.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calviren.huafen.R;

/**
 * Shows the page extra_webview_url under the title extra_webview_title.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initTitleBar(getIntent().getStringExtra("extra_webview_title"), v -> finish(), "", null, null);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("extra_webview_url"));
    }
}
