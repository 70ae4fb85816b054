/*
 * These tests cover the download and package services. BroadcastManager relays named actions to a
 * listener, here the received list, through the main looper. PackageAddedReceiver turns the system
 * package-added broadcast into such an action. DownloadNotificationManager posts progress and
 * completed notifications, and YTSDKDownloadService turns a notification's delete intent into a
 * cancel broadcast carrying the notification id. FileProvider's static root cache is cleared
 * around each test so a completed notification gets a content URI for the current data dir.
 */
package com.seldenix.ssp.ad.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YtServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every intent relayed to a listener in these tests is added here in arrival order.
     */
    private final List<Intent> received = new ArrayList<>();

    /** FileProvider keeps the roots of the data dir it first saw; each Robolectric test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static, so it is reached by reflection and read with a null
        // receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void packageAddedIsRelayedToRegisteredReceiverUntilUnregistered() {
        BroadcastManager manager = new BroadcastManager(received::add);
        manager.register("SA_TARGET_YT_PACKAGE_ADDED", null, "");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // the manifest receiver for the system broadcast (Robolectric's manifest receivers ignore data schemes)
        assertEquals(PackageAddedReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        // onReceive is called directly with the package-added intent, as the manifest receiver
        // would be.
        new PackageAddedReceiver().onReceive(app, added);
        // Relaying goes through the main looper, so it is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals("SA_TARGET_YT_PACKAGE_ADDED", received.get(0).getAction());

        manager.unregister();
        // After unregister the same action reaches nobody, so the count stays at 1.
        BroadcastManager.sendBroadcast("SA_TARGET_YT_PACKAGE_ADDED");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void progressThenCompletedNotificationAndServiceRelaysCancel() throws Exception {
        ShadowNotificationManager shadowManager = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        DownloadNotificationManager notifications = new DownloadNotificationManager();
        // Notification id 7 at 30 of 100 gives EXTRA_PROGRESS 30; tapping it sends the click
        // action.
        notifications.updateProgress(7, 30, 100, "game.apk", "30%");
        Notification progress = shadowManager.getNotification(7);
        assertEquals(30, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertNotEquals(0, progress.getSmallIcon().getResId());
        assertEquals("SA_TARGET_YT_NOTIFICATION_CLICK", shadowOf(progress.contentIntent).getSavedIntent().getAction());

        new BroadcastManager(received::add).register("SA_TARGET_YT_NOTIFICATION_CANCEL");
        // The notification's delete intent is started as a service command, and the service relays
        // it with NOTIFICATION_ID 7.
        Intent cancel = shadowOf(progress.deleteIntent).getSavedIntent();
        Robolectric.buildService(YTSDKDownloadService.class, cancel).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, received.get(0).getIntExtra("NOTIFICATION_ID", -1));

        File apk = new File(app.getFilesDir(), "game.apk");
        // The file must exist before the completed notification shares it through FileProvider.
        assertTrue(apk.createNewFile());
        notifications.showCompleted(7, apk, "game.apk", "done");
        Notification done = shadowManager.getNotification(7);
        // Under the mask, only FLAG_AUTO_CANCEL may be set: the completed notification clears on
        // tap and is no longer ongoing.
        assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        // The APK is opened through a content URI with the package-archive type, not through a
        // file path.
        assertEquals("content", open.getData().getScheme());

        // Cancelling by the same id removes the notification.
        notifications.cancel(7);
        assertNull(shadowManager.getNotification(7));
    }
}
