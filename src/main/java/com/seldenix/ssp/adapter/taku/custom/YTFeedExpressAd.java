/*
 * setExpressAdListener must be called before the ad is shown. It wires the SDK ad's interaction
 * events to Taku through YTFeedNativeAd.forwardEvents and starts rendering. On success the
 * rendered view is kept and returned by getAdMediaView, which gives null before that and after
 * destroy. isNativeExpress marks the ad as express for Taku.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.content.Context;
import android.view.View;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * A YT template feed ad for Taku: rendered by the SDK once the render listener is set; Taku shows
 * its view, and its impression, click and close are passed on.
 */
public class YTFeedExpressAd extends CustomNativeAd {
    private final Context context;
    private SAExpressFeedAd expressFeedAd;
    private View expressView;

    public interface ExpressAdRenderListener {
        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }

    public YTFeedExpressAd(Context context, SAExpressFeedAd expressFeedAd) {
        this.context = context;
        this.expressFeedAd = expressFeedAd;
    }

    public void setExpressAdListener(final ExpressAdRenderListener renderListener) {
        this.expressFeedAd.setExpressInteractionListener(YTFeedNativeAd.forwardEvents(this));
        this.expressFeedAd.render(this.context, new SAExpressFeedAd.ExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view) {
                // The view is stored before the listener hears of success, so getAdMediaView
                // already returns it at that point.
                YTFeedExpressAd.this.expressView = view;
                renderListener.onRenderSuccess();
            }

            @Override
            public void onRenderFail(int code, String msg) {
                renderListener.onRenderFail(code, msg);
            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public View getAdMediaView(Object... object) {
        return this.expressView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check and reset make a second destroy do nothing more to the SDK ad.
        if (this.expressFeedAd != null) {
            this.expressFeedAd.destroy();
            this.expressFeedAd = null;
        }
        this.expressView = null;
    }
}
