/*
 * Posts download notifications on one low-importance channel, keyed by an int notification id. A
 * builder per id is cached in builders, so repeated updateProgress calls refresh the same
 * notification and keep earlier title and text when later calls pass invalid strings.
 * showCompleted and cancel drop that cache entry, so the id starts fresh next time. Every public
 * operation does nothing unless the constructor found a context and a NotificationManager and
 * created the channel, which sets channelReady. Taps and dismissals go back to
 * YTSDKDownloadService with the id under "NOTIFICATION_ID".
 */
package com.seldenix.ssp.ad.core.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.seldenix.ssp.ad.common.ValidUtils;
import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;
import com.seldenix.ssp.ad.resource.PendingFileIntentFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DownloadNotificationManager {
    /**
     * Builders per id: getBuilder adds entries, showCompleted and cancel remove them.
     */
    private Map<Integer, NotificationCompat.Builder> builders = new HashMap<>();
    private NotificationChannel channel;
    /**
     * True only after the channel was created; gates updateProgress, showCompleted and cancel.
     */
    public boolean channelReady = false;
    public NotificationManager notificationManager;

    public DownloadNotificationManager() {
        Context context = getAppContext();
        if (context != null) {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance, with lights, vibration and sound off: progress
            // updates appear silently.
            this.channel = new NotificationChannel("download_channel_id", "Download Channel", NotificationManager.IMPORTANCE_LOW);
            this.channel.enableLights(false);
            this.channel.enableVibration(false);
            this.channel.setSound(null, null);
            if (this.notificationManager != null) {
                this.notificationManager.createNotificationChannel(this.channel);
                this.channelReady = true;
            }
        }
    }

    /**
     * Application first, then the fallback context; may return null.
     */
    public static Context getAppContext() {
        Context context = SDKApplicationUtils.getInstance().getApplication();
        return context == null ? SDKApplicationUtils.getInstance().getContext() : context;
    }

    /**
     * Lazily creates and caches a builder for the id, with the small icon looked up by drawable
     * name in the app's package. Returns null and caches nothing when no context is available.
     */
    public final NotificationCompat.Builder getBuilder(int notificationId) {
        if (!this.builders.containsKey(notificationId)) {
            Context context = getAppContext();
            if (context == null) {
                return null;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download_channel_id").setSmallIcon(context.getResources().getIdentifier("nmadssp_icon_shuffle_on", "drawable", context.getPackageName())).setPriority(NotificationCompat.PRIORITY_MAX).setOnlyAlertOnce(true).setSound(null).setVibrate(null).setAutoCancel(false).setOngoing(false);
            this.builders.put(notificationId, builder);
            return builder;
        }
        return this.builders.get(notificationId);
    }

    public final void updateProgress(int notificationId, int currentSize, int totalSize, String title, String text) {
        if (this.channelReady && this.notificationManager != null) {
            NotificationCompat.Builder builder = getBuilder(notificationId);
            if (builder != null) {
                // Progress is set only when both sizes are non-negative: 300 of 1000 draws a
                // determinate bar at 30 percent, while -1 for either keeps the bar from the
                // previous update.
                if (currentSize >= 0 && totalSize >= 0) {
                    builder.setProgress(totalSize, currentSize, false);
                }
                if (ValidUtils.isValid(title)) {
                    builder.setContentTitle(title);
                }
                if (ValidUtils.isValid(text)) {
                    builder.setContentText(text);
                }
                Intent clickIntent = new Intent(getAppContext(), YTSDKDownloadService.class);
                clickIntent.setAction("SA_TARGET_YT_NOTIFICATION_CLICK");
                clickIntent.putExtra("NOTIFICATION_ID", notificationId);
                // Using the id as request code
                // keeps one PendingIntent per notification.
                PendingIntent contentIntent = PendingIntent.getService(getAppContext(), notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Uses the same request code as the click intent, but the different action keeps
                // the two PendingIntents distinct; FLAG_UPDATE_CURRENT refreshes the id extra.
                Intent deleteIntent = new Intent(getAppContext(), YTSDKDownloadService.class);
                deleteIntent.setAction("SA_TARGET_YT_NOTIFICATION_CANCEL");
                deleteIntent.putExtra("NOTIFICATION_ID", notificationId);
                PendingIntent deletePendingIntent = PendingIntent.getService(getAppContext(), notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deletePendingIntent);

                this.notificationManager.notify(notificationId, builder.build());
            }
        }
    }

    public final void showCompleted(int notificationId, File file, String title, String text) {
        if (this.channelReady && this.notificationManager != null) {
            // A fresh builder rather than the cached one, so the completed notification carries no
            // progress bar from earlier updates.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getAppContext(), "download_channel_id")
                .setSmallIcon(getAppContext().getResources().getIdentifier("nmadssp_icon_shuffle_on", "drawable", getAppContext().getPackageName()))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setVibrate(null)
                .setAutoCancel(false)
                .setOngoing(false);
            if (builder != null) {
                builder.setContentTitle(title).setContentText(text);
                // Without a file the completed notification has no tap action.
                if (file != null) {
                    PendingIntent fileIntent = PendingFileIntentFactory.getInstance().createIntent(file);
                    builder.setContentIntent(fileIntent);
                }
                Notification notification = builder.build();
                // no longer ongoing, dismissed when tapped
                notification.flags = notification.flags & ~Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                this.notificationManager.notify(notificationId, notification);
                // Dropping the cached builder means a later updateProgress for this id starts a
                // new notification from scratch.
                this.builders.remove(notificationId);
            }
        }
    }

    public final void cancel(int notificationId) {
        if (this.channelReady && this.notificationManager != null) {
            // Removes the shown notification and its cached builder, so title and text from
            // earlier updates are not reused.
            this.notificationManager.cancel(notificationId);
            this.builders.remove(notificationId);
        }
    }
}
