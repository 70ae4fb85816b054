package com.welbetia.sdk.deeplink;

/**
 * Why a deeplink launch was judged to have failed.
 */
public enum FailureReason {
    FAILED_UNINSTALLED,
    FAILED_USER_REJECTED,
    FAILED_OTHER,
    FAILED_USER_OPERATION,
    FAILED_TIMEOUT
}
