/*
 * A CountdownHelper with the default one-second interval and no added behavior.
 */
package com.seldenix.ssp.ad.utils;

public final class DefaultCountdown extends CountdownHelper {
    public DefaultCountdown(long totalMillis) {
        super(totalMillis);
    }
}
