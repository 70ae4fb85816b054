// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK, not served here): no analytics
// are sent. After init with the policy granted it registers the device in the background and then
// answers a UMID, kept on the device like the real SDK's.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean policyGranted;
    private static volatile String umid;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    /**
     * All arguments but context are ignored here; the real SDK identifies the app by appKey.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (!policyGranted || umid != null) {
            return;
        }
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            SharedPreferences sp = app.getSharedPreferences("umeng_common", Context.MODE_PRIVATE);
            String id = sp.getString("umid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("umid", id).apply();
            }
            umid = id;
        }).start();
    }

    public static String getUMIDString(Context context) {
        return umid;
    }
}
