/*
 * View event whose applyEvent copies one Bundle value chosen by event name (display time, focus,
 * visible ratio or attach state) into a field; fields for other names keep Java defaults.
 */
package com.seldenix.ssp.ad.core.template;

import android.os.Bundle;

public final class ViewEvent extends TemplateEvent {
    boolean attached;
    boolean focused;
    float ratio;
    long time;

    public ViewEvent(String eventName, Bundle data) {
        super(eventName, data);
    }

    @Override
    public final void applyEvent() {
        switch (this.eventName) {
            case "showTimeDidChange":
                // Read as an int and widened to long; a missing key gives 0.
                this.time = this.data.getInt("time");
                return;
            case "showStatusDidChange":
                this.focused = this.data.getBoolean("hasFocus");
                return;
            case "showVisibleRatioChange":
                this.ratio = this.data.getFloat("ratio");
                return;
            case "viewAttachStateChange":
                this.attached = this.data.getBoolean("viewAttach");
                return;
            default:
                return;
        }
    }
}
