// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

public class ErrorCode {
    public static AdError getErrorCode(String code, String platformCode, String platformMsg) {
        return new AdError(code, platformCode, platformMsg);
    }
}
