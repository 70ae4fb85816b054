package com.welbetia.sdk.api;

/**
 * 广告错误：错误码与说明
 */
public final class AdError {
    /**
     * The ad server answered without an ad.
     */
    public static final int NO_AD = 20001;
    /**
     * The request failed before an answer could be read (network, server or request error).
     */
    public static final int REQUEST_FAILED = 20002;
    /**
     * The ad could not be shown or played.
     */
    public static final int SHOW_FAILED = 20003;

    /**
     * msg carries the underlying error's message as is, so it may be null for REQUEST_FAILED.
     */
    public final int code;
    public final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }
}
