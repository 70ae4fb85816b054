package com.welbetia.sdk.model;

/**
 * Kinds of the ad's other tracking URLs ({@code AdModel.ReportEntry.getType()}).
 */
public enum ReportType {
    /**
     * Numbers match OtherReport.Type; there is no 0, which OtherReport reads as UNKNOWN.
     */
    DEEPLINK_FAIL(1),
    DEEPLINK_SUCCESS(2),
    DEEPLINK_ATTEMPT_LAUNCH(3),
    DEEPLINK_INSTALLED(4),
    DEEPLINK_NOT_INSTALL(5);

    private final int number;

    ReportType(int number) {
        this.number = number;
    }

    public final int getNumber() {
        return this.number;
    }
}
