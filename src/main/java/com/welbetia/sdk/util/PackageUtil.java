package com.welbetia.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PackageUtil {

    /**
     * Whether an installed app opens the given deeplink (or market link).
     */
    public static boolean isInstalled(Context context, String deeplink) {
        if (context == null || deeplink == null || deeplink.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // True when any activity can handle the link, a browser for http links included. From
        // Android 11 on, the host's package visibility declarations limit what resolves.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
