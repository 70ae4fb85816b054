package com.welbetia.sdk.model;

/** The device's connection type, numbered as OpenRTB numbers connection types. */
public enum Category {
    UNKNOWN(0),
    ETHERNET(1),
    WIFI(2),
    CELL_UNKNOWN(3),
    CELL_2G(4),
    CELL_3G(5),
    CELL_4G(6),
    CELL_5G(7);

    private final int value;

    Category(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /** Numbers this version does not know give UNKNOWN. */
    public static Category forNumber(int value) {
        // values() returns a fresh array on every call. Because unknown numbers map to UNKNOWN,
        // getValue() of the result can differ from the input: 9 gives back 0.
        for (Category category : values()) {
            if (category.value == value) {
                return category;
            }
        }
        return UNKNOWN;
    }
}
