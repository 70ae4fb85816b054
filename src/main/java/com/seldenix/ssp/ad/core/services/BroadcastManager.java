/*
 * Wraps a single BroadcastReceiver that hands every received Intent to a caller-supplied callback,
 * and registers it on the Application for a set of action strings. The registered flag makes
 * unregister do nothing unless register succeeded, and both methods swallow exceptions. The static
 * send methods broadcast a bare action, optionally with an int under "NOTIFICATION_ID", from the
 * Application or else the fallback context.
 */
package com.seldenix.ssp.ad.core.services;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.seldenix.ssp.ad.callback.ValueCallback;
import com.seldenix.ssp.ad.common.ValidUtils;
import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;

public final class BroadcastManager {
    private boolean registered;
    private BroadcastReceiver receiver;

    /**
     * A null callback is allowed; the receiver is still created and drops every intent it gets.
     */
    public BroadcastManager(ValueCallback<Intent> callback) {
        receiver = new BroadcastReceiver() {
            @Override public final void onReceive(Context context, Intent intent) {
                if (callback != null) {
                    callback.accept(intent);
                }
            }
        };
    }

    public final void register(String... actions) {
        // Invalid actions are skipped below; if none remain, nothing is registered and the flag
        // stays false.
        if (receiver == null || actions.length == 0) return;
        
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            if (ValidUtils.isValid(action)) {
                filter.addAction(action);
            }
        }
        
        if (filter.countActions() > 0) {
            try {
                Application app = SDKApplicationUtils.getInstance().getApplication();
                // From Android 13 the not-exported flag keeps the receiver from accepting
                // broadcasts sent by other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    app.registerReceiver(receiver, filter);
                }
                // Set only after registration returns; any exception in lookup or registration is
                // swallowed and leaves the flag unchanged.
                registered = true;
            } catch (Exception exception) {}
        }
    }

    public final void unregister() {
        if (receiver == null || !registered) return;
        
        try {
            Application app = SDKApplicationUtils.getInstance().getApplication();
            app.unregisterReceiver(receiver);
            registered = false;
        } catch (Exception exception) {
            // Cleared on failure too, so a later unregister returns early instead of retrying.
            registered = false;
        }
    }

    public static void sendBroadcast(String action) {
        if (!ValidUtils.isValid(action)) return;
        
        try {
            Intent intent = new Intent(action);
            Context context = getAppContext();
            if (context != null) {
                context.sendBroadcast(intent);
            }
        } catch (Exception exception) {}
    }

    public static void sendBroadcastWithId(String action, int notificationId) {
        if (!ValidUtils.isValid(action)) return;
        
        try {
            Intent intent = new Intent(action);
            // Same extra key that the download notification click and delete intents carry.
            intent.putExtra("NOTIFICATION_ID", notificationId);
            Context context = getAppContext();
            if (context != null) {
                context.sendBroadcast(intent);
            }
        } catch (Exception exception) {}
    }

    /**
     * Prefers the Application; returns null only when neither context exists, and callers then
     * skip sending.
     */
    private static Context getAppContext() {
        Application app = SDKApplicationUtils.getInstance().getApplication();
        if (app != null) return app;
        
        Context context = SDKApplicationUtils.getInstance().getContext();
        if (context != null) return context;
        
        return null;
    }
}
