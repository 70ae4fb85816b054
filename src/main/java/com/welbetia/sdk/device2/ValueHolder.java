/*
 * One mutable static Double shared across the process; starts as null.
 */
package com.welbetia.sdk.device2;

public final class ValueHolder {
    public static Double value;
}
