/*
 * start launches the service, as a foreground service from Android 8 on, and only logs a failure
 * to start. onCreate creates a minimal-importance channel and promotes the service with its
 * notification, and START_STICKY asks the system to recreate it after the process is killed.
 * onTaskRemoved calls the repository's closeApp on a new thread, logs the result or the error, and
 * then stops the service.
 */
package com.garnolio.fj.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.garnolio.fj.R
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.data.repository.SystemRepository
import kotlinx.coroutines.runBlocking

/**
 * Keeps the process in the foreground with an ongoing notification while the app is used, and
 * reports the app's close when its task is removed.
 */
class KeepAliveService : Service() {

    companion object {
        private const val TAG = "KeepAliveService"
        private const val CHANNEL_ID = "keep_alive"
        private const val NOTIFICATION_ID = 1001

        fun start(ctx: Context) {
            val intent = Intent(ctx, KeepAliveService::class.java)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.startForegroundService(intent)
                } else {
                    ctx.startService(intent)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "start failed: ${e.message}")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later the channel has to exist before a notification on it is
            // posted.
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the data sync type is passed, and it has to be among the types the
            // manifest declares for this service.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        LogUtil.d(TAG, "started in the foreground")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // runBlocking would stall the main thread that delivers onTaskRemoved, so it runs on its
        // own thread. stopSelf follows it, so the foreground service holds the process until
        // closeApp finishes or fails.
        Thread {
            try {
                val result = runBlocking { SystemRepository().closeApp() }
                LogUtil.d(TAG, "closeApp -> $result")
            } catch (e: Exception) {
                LogUtil.e(TAG, "closeApp failed: ${e.message}")
            }
            stopSelf()
        }.start()
    }
}
