// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A self-rendered feed ad: its fields, and the views the app binds it to. */
public class SAAllianceNativeFeedAdData {
    private final String[] fields;

    public SAAllianceNativeFeedAdData(String[] fields) {
        this.fields = fields;
    }

    /** The price in fen. */
    public String getECPM() {
        return this.fields[0];
    }

    public String getTitle() {
        return this.fields[1];
    }

    public String getDescription() {
        return this.fields[2];
    }

    public String getImageUrl() {
        return this.fields[3];
    }

    /**
     * The ad is shown once the container is on screen; a click on a click view is a click, one on
     * the close view closes it.
     */
    public void bindAdToView(ViewGroup container, List<View> clickViews, View closeView, SAAllianceAdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> listener.onAdClose());
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void destroy() {
    }
}
