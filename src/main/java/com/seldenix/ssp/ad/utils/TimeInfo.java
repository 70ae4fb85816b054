package com.seldenix.ssp.ad.utils;

/**
 * One cached click time in a JSON list, in milliseconds.
 */
public final class TimeInfo {
    /**
     * Stays 0 when the entry carries no time.
     */
    public long time;
}
