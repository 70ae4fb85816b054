package com.welbetia.sdk.deeplink;

public final class EventNames {

    /**
     * Maps event codes 1..6 to names; any other code is named by its number.
     */
    public static String eventName(int code) {
        switch (code) {
            case 1:
                return "ON_CLICK";
            case 2:
                return "ON_PAUSE";
            case 3:
                return "ON_RESUME";
            case 4:
                return "ON_STOP";
            case 5:
                return "ON_DESTROY";
            case 6:
                return "UNINSTALL";
        }
        return String.valueOf(code);
    }
}
