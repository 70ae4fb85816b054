package com.raldador.templatesdk.re.action;

import android.view.View;

import org.json.JSONObject;

/**
 * A template action on a view, configured by its JSON conf (which may be null); "targetId" names
 * the view it applies to.
 */
public abstract class AbstractAction {
    private final JSONObject conf;

    public AbstractAction(JSONObject conf) {
        this.conf = conf;
    }

    public JSONObject getConf() {
        return this.conf;
    }

    public abstract void perform(View bindView);

    /**
     * Null when conf is null or has no targetId.
     */
    public String getTargetId() {
        return this.conf == null ? null : this.conf.optString("targetId", null);
    }

    public boolean validate() {
        // False for a missing conf or targetId; an empty targetId still passes.
        return this.conf != null && getTargetId() != null;
    }
}
