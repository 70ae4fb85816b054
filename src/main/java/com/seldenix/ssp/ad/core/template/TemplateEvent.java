/*
 * Base for template events: keeps the event name and its Bundle payload, which subclasses read in
 * applyEvent; getId returns the payload's "id" string.
 */
package com.seldenix.ssp.ad.core.template;

import android.os.Bundle;

import com.seldenix.ssp.ad.event.Identifiable;

public abstract class TemplateEvent implements Identifiable {
    final Bundle data;
    final String eventName;

    public TemplateEvent(String eventName, Bundle data) {
        this.eventName = eventName;
        this.data = data;
    }

    public final String getId() {
        return this.data.getString("id");
    }
}
