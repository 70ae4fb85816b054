// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

/** A loaded native ad: the host renders it from the getters (or the media view) and hears its events. */
public abstract class CustomNativeAd extends BaseAd {

    /** What the host hears from a shown native ad. */
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdDislikeButtonClick();
    }

    private EventListener eventListener;

    public final void setNativeEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Called by the host once the ad's views are laid out, before it is shown. */
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
    }

    public boolean isNativeExpress() {
        return false;
    }

    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getCallToActionText() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getAdFrom() {
        return null;
    }

    public View getAdMediaView(Object... object) {
        return null;
    }

    public boolean isValid() {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        this.eventListener = null;
    }

    public final void notifyAdImpression() {
        if (this.eventListener != null) {
            this.eventListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (this.eventListener != null) {
            this.eventListener.onAdClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (this.eventListener != null) {
            this.eventListener.onAdDislikeButtonClick();
        }
    }
}
