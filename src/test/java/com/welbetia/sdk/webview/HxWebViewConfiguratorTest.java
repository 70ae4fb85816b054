/*
 * Applies WebViewConfigurator to a new ADWebView inside a set-up activity and reads back the
 * WebSettings, the global CookieManager state and the view's long-click flag.
 */
package com.welbetia.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.welbetia.sdk.widget.ADWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxWebViewConfiguratorTest {

    @Test
    public void configuresTheWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADWebView webView = new ADWebView(activity);
        // configure takes the activity, whose directories the expected database path is based on.
        new WebViewConfigurator(webView).configure(activity);

        WebSettings s = webView.getSettings();
        assertTrue(s.getJavaScriptEnabled() && s.getDomStorageEnabled() && s.getDatabaseEnabled());
        // Expected under the databases folder beside the app's files directory, with a trailing
        // slash.
        assertEquals(activity.getFilesDir().getParentFile().getPath() + "/databases/", s.getDatabasePath());
        assertEquals(WebSettings.LOAD_NO_CACHE, s.getCacheMode());
        assertTrue(s.getAllowFileAccess());
        // File access is on, but neither file-URL variant is allowed.
        assertFalse(s.getAllowFileAccessFromFileURLs() || s.getAllowUniversalAccessFromFileURLs());
        // Zoom is built in while the on-screen controls stay hidden.
        assertTrue(s.getBuiltInZoomControls() && !s.getDisplayZoomControls());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.getMixedContentMode());
        assertEquals("UTF-8", s.getDefaultTextEncodingName());
        // CookieManager is process-wide, so this checks cookie acceptance for every WebView in the
        // app, not only this one.
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertFalse(webView.isLongClickable());
    }
}
