package com.seldenix.ssp.ad.core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives the download notification's click and swipe-away intents and relays each as an app
 * broadcast with the same action and "NOTIFICATION_ID", for the download that registered for it
 * through BroadcastManager.
 */
public final class YTSDKDownloadService extends Service {
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("SA_TARGET_YT_NOTIFICATION_CLICK".equals(action) || "SA_TARGET_YT_NOTIFICATION_CANCEL".equals(action)) {
                // A missing NOTIFICATION_ID is sent as -1.
                BroadcastManager.sendBroadcastWithId(action, intent.getIntExtra("NOTIFICATION_ID", -1));
            }
        }
        // Stopping by startId takes effect only if no newer start has arrived, so a later intent
        // is still handled. START_NOT_STICKY keeps the system from restarting the service with no
        // work.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
