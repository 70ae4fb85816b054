// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String platformCode;
    private final String platformMSG;

    AdError(String code, String platformCode, String platformMSG) {
        this.code = code;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getPlatformMSG() {
        return this.platformMSG;
    }
}
