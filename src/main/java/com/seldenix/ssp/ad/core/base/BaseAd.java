package com.seldenix.ssp.ad.core.base;

import android.graphics.Point;
import android.os.Bundle;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.utils.Logger;

/**
 * An ad as the native click check sees it: its data and its visible part (vp) and view size (vs).
 */
public class BaseAd {
    public SAAllianceAdData adData;
    public String vp;
    public String vs;

    /**
     * The native check's answer for a touch: the action to take with the touch points.
     */
    public void onResult(String action, Point down, Point up, Bundle json) {
        // The base only logs the action; subclasses override this to act on it.
        Logger.log(this, "onResult " + action);
    }
}
