/*
 * Applies a fixed set of view and WebSettings options to one ADWebView: cookies, wide-viewport
 * layout, zoom, JavaScript with DOM and database storage, limited file-URL access and no caching.
 */
package com.welbetia.sdk.webview;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.widget.ADWebView;

public final class WebViewConfigurator {

    public ADWebView webView;

    public WebViewConfigurator(ADWebView webView) {
        this.webView = webView;
    }

    /**
     * Does nothing when the view is null; a null context throws inside the try, which is logged,
     * and configuration continues.
     */
    public final void configure(Context context) {
        if (webView == null) return;
        WebSettings webSettings = webView.getSettings();
        //允许使用cookie
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setLongClickable(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        //允许缩放
        webSettings.setSupportZoom(true);
        //缩放级别
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // HTTPS pages never load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setDefaultTextEncodingName("UTF-8");
        try {
            // These are enabled before the path is built, so they stay on even if building the
            // path throws.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // The path is the parent of getFilesDir(), the app data directory, plus /databases/.
            webSettings.setDatabasePath(context.getFilesDir().getParentFile().getPath() + "/databases/");
        } catch (NullPointerException e) {
            Logger.error(e);
        }

        // File access stays on, but pages from file URLs cannot read other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Built-in zoom with hidden controls gives pinch zoom without on-screen buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.requestFocus();
    }
}
