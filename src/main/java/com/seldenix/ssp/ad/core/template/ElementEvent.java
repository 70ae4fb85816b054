package com.seldenix.ssp.ad.core.template;

import android.os.Bundle;

/**
 * A touch on a template element: the element id and the touch's start and end coordinates.
 */
public final class ElementEvent extends TemplateEvent {
    int startX;
    int startY;
    int endX;
    int endY;

    public ElementEvent(String eventName, Bundle data) {
        super(eventName, data);
    }

    public final String getElementId() {
        // Null when the bundle has no elementId.
        return this.data.getString("elementId");
    }

    @Override
    public final void applyEvent() {
        // getInt gives 0 for a missing key, so an event without coordinates reads as a touch at
        // the origin. The fields stay 0 until this runs.
        this.startX = this.data.getInt("startX");
        this.startY = this.data.getInt("startY");
        this.endX = this.data.getInt("endX");
        this.endY = this.data.getInt("endY");
    }
}
