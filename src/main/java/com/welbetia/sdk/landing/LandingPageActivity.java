/*
 * Loads the intent's url extra into a full-screen ADWebView after WebViewConfigurator has run.
 * Back walks the page history before closing the activity, and the web view is destroyed with the
 * activity.
 */
package com.welbetia.sdk.landing;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.welbetia.sdk.webview.WebViewConfigurator;
import com.welbetia.sdk.widget.ADWebView;

/**
 * The in-app landing page: one web view, set up by {@link WebViewConfigurator}, that keeps its links.
 */
public final class LandingPageActivity extends Activity {
    public static final String EXTRA_URL = "url";

    public ADWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webView = new ADWebView(this);
        new WebViewConfigurator(this.webView).configure(this);
        // Set after configure, so this plain client is the one in effect when loading starts.
        this.webView.setWebViewClient(new WebViewClient());
        setContentView(this.webView);
        this.webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while one exists. Only then does the activity close.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        this.webView.destroy();
        super.onDestroy();
    }
}
