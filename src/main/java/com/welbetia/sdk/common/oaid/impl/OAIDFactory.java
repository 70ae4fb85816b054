package com.welbetia.sdk.common.oaid.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.welbetia.sdk.oaid.OaidListener;

/**
 * Reads the OAID from the id service of the device's maker (Xiaomi's id provider, vivo's content
 * provider). Other makers, or a device without the service, give an empty OAID.
 */
public final class OAIDFactory {
    public final Context context;

    OAIDFactory(Context context) {
        // Keeps the application context so the background thread does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static OAIDFactory create(Context context) {
        return new OAIDFactory(context);
    }

    /** Looks the OAID up on a new thread and hands the result to the listener once. */
    public final void doGet(OaidListener listener) {
        // The listener runs on the hx-oaid thread, not the caller's thread, and gets "" on any
        // failure.
        new Thread(() -> listener.onOaidResult(read()), "hx-oaid").start();
    }

    final String read() {
        // String.valueOf guards against a null MANUFACTURER, which becomes "null" and matches no
        // maker.
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        try {
            if (maker.contains("xiaomi") || maker.contains("redmi")) {
                Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
                Object oaid = provider.getMethod("getOAID", Context.class)
                        .invoke(provider.getDeclaredConstructor().newInstance(), this.context);
                return oaid != null ? oaid.toString() : "";
            }
            if (maker.contains("vivo")) {
                Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                // try-with-resources closes the cursor, and a null cursor from query is allowed.
                try (Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // A missing value column gives index -1, and the resulting exception falls
                        // to the catch and yields "".
                        String oaid = cursor.getString(cursor.getColumnIndex("value"));
                        return oaid != null ? oaid : "";
                    }
                }
            }
        } catch (Throwable ignored) {
            // no id service on this device
        }
        return "";
    }
}
