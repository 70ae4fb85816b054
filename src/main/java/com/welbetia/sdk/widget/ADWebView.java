/*
 * A WebView with only the code and XML-inflation constructors; it applies no settings itself, so
 * any configuration comes from its callers.
 */
package com.welbetia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 广告落地页使用的 WebView，由 {@link com.welbetia.sdk.webview.WebViewConfigurator} 配置
 */
public class ADWebView extends WebView {

    public ADWebView(Context context) {
        super(context);
    }

    public ADWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
