package com.welbetia.sdk.model;

/**
 * Per-ad values that the tracking URL macros are filled from.
 */
public final class ReportEntity {
    /**
     * How the click ended: 0 deeplink, else a {@link DeeplinkReportType} value.
     */
    public int deeplinkReportType;
    /**
     * 1 when the deeplink target is installed, 2 when it is not.
     */
    public int deeplinkStatus;
    public int adType;
    public float[] downPositions;
    public float[] downPositionsFallback;
    public float[] maxAcc;
    public float[] turn;
    public String sld;
    public int width;
    public int height;
    public long playMs;

    /**
     * Values start at 1 because 0 in deeplinkReportType already means a plain deeplink.
     */
    public enum DeeplinkReportType {
        DEEPLINK_FAIL(1),
        DEEPLINK_H5(2);

        public final int value;

        DeeplinkReportType(int value) {
            this.value = value;
        }
    }
}
