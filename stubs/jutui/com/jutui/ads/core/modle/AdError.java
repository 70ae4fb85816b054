// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.modle;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }
}
