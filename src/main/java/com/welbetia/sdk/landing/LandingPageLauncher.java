package com.welbetia.sdk.landing;

import android.content.Context;
import android.content.Intent;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.device2.StringUtils;

public final class LandingPageLauncher {

    /**
     * Opens the in-app landing page at url, or at the ad's LDP when url is null.
     */
    public static void open(Context context, AdBase<?> ad, String url) {
        // An explicit url wins over the ad's LDP.
        if (url == null && ad != null && ad.getAdm() != null) {
            url = ad.getAdm().getLdp();
        }
        // Without a context or a url nothing opens and the call returns quietly.
        if (context == null || StringUtils.isNullOrEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, LandingPageActivity.class);
        intent.putExtra(LandingPageActivity.EXTRA_URL, url);
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
