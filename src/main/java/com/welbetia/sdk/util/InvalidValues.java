package com.welbetia.sdk.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;

/** Device id values that stand for "none", and the user agent the SDK's requests send. */
public final class InvalidValues {
    /**
     * Both all-zero forms are listed, with and without dashes.
     */
    public static final LinkedList<String> values = new LinkedList<>(Arrays.asList(
            "0", "null", "unknown", "00000000-0000-0000-0000-000000000000", "00000000000000000000000000000000"));
    public static volatile String userAgent;

    /** The web view's user agent, or the system's when there is no web view. */
    public static String getUserAgent() {
        // Cached after the first non-empty result. An empty one is looked up again on the next
        // call.
        if (TextUtils.isEmpty(userAgent)) {
            String agent = null;
            try {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    // This can throw when no web view is installed, hence the catch.
                    agent = WebSettings.getDefaultUserAgent(context);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            userAgent = TextUtils.isEmpty(agent) ? System.getProperty("http.agent", "") : agent;
        }
        return userAgent;
    }
}
