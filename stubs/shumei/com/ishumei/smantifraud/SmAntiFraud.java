// Stand-in for com.ishumei.smantifraud.SmAntiFraud (Shumei anti-fraud SDK, not served here): no
// device data is collected or sent. create() registers the device and hands the callback a box id
// kept on the device.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public final class SmAntiFraud {
    private static IServerSmidCallback serverIdCallback;

    private SmAntiFraud() {
    }

    public interface IServerSmidCallback {
        void onSuccess(String serverId);

        void onError(int errCode);
    }

    public static final class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private Set<String> notCollect;

        public String getOrganization() {
            return this.organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getAppId() {
            return this.appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPublicKey() {
            return this.publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public Set<String> getNotCollect() {
            return this.notCollect;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    /**
     * The option is never read, and the callback runs at once inside create and only ever gets
     * onSuccess; the real SDK instead reports to its server and later calls back with the id that
     * server assigns.
     */
    public static boolean create(Context context, SmOption option) {
        IServerSmidCallback callback = serverIdCallback;
        SharedPreferences sp = context.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
        String boxId = sp.getString("box_id", null);
        if (boxId == null) {
            boxId = "B" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("box_id", boxId).apply();
        }
        if (callback != null) {
            callback.onSuccess(boxId);
        }
        return true;
    }
}
