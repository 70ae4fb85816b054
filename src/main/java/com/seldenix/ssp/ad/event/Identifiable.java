package com.seldenix.ssp.ad.event;

/**
 * An event with an id that reads its typed fields from its raw data in applyEvent.
 */
public interface Identifiable {
    String getId();

    /**
     * The typed fields are unset until this has run.
     */
    void applyEvent();
}
