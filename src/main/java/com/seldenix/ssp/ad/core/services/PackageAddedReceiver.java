/*
 * Listens for package-added system broadcasts that carry a data URI and re-broadcasts them as the
 * "SA_TARGET_YT_PACKAGE_ADDED" action, which receivers registered through BroadcastManager can
 * pick up; other intents are ignored.
 */
package com.seldenix.ssp.ad.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldenix.ssp.ad.utils.Logger;

public final class PackageAddedReceiver extends BroadcastReceiver {
    @Override public final void onReceive(Context context, Intent intent) {
        if (intent.getData() != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Logger.log("AppInstallReceiver", "发送覆盖安装完成广播");
            context.sendBroadcast(new Intent("SA_TARGET_YT_PACKAGE_ADDED"));
        }
    }
}
