package com.welbetia.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.device.AdRequestBuilder;
import com.welbetia.sdk.device.AdType;
import com.welbetia.sdk.device2.AdClickUtil;
import com.welbetia.sdk.device2.AdMapper;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.report.ReportModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the public ads share: the request to the ad server and its mapping to the ad model, the
 * price, the bid notices, the impression report and the click routing.
 *
 * @param <T> the request the ad is loaded with
 */
public abstract class HXAd<T extends BaseAdRequest> extends AdBase<T> {
    /**
     * The context the ad was made with (an activity when the host gives one), for its views.
     */
    public final Context viewContext;
    /**
     * Volatile, because a show may be seen from a thread other than the one that loaded the ad.
     * Only markShown sets it.
     */
    public volatile boolean shown;

    public HXAd(Context context, T request) {
        super(context, request);
        this.viewContext = context;
    }

    public abstract void onLoaded();

    public abstract void onLoadError(AdError error);

    /**
     * Asks the ad server for one ad; its model is kept before onLoaded runs.
     */
    public final void requestAd(AdType adType) {
        // A response that maps to no ad is reported as NO_AD. A transport failure is reported as
        // REQUEST_FAILED with the error's message, which may be null.
        AdRequestBuilder.requestAd(this.context, HXSdk.getInstance().getAppId(), this.request, adType, this,
                response -> {
                    AdModel model = AdMapper.convertAd(response);
                    if (model == null) {
                        onLoadError(new AdError(AdError.NO_AD, "no ad"));
                    } else {
                        // The model is stored before onLoaded, because listeners read it through
                        // getAdm.
                        setAdm(model);
                        onLoaded();
                    }
                },
                error -> onLoadError(new AdError(AdError.REQUEST_FAILED, error.getMessage())));
    }

    /**
     * The ad's price from the ad server, in cents; 0 before it is loaded.
     */
    public final double getECPM() {
        AdModel model = getAdm();
        return model != null ? model.price : 0;
    }

    /**
     * The win notice: the tracking's win URLs with the price paid.
     */
    public final void win(double price) {
        AdModel model = getAdm();
        if (model != null && model.tracking != null) {
            // A win always carries loss code 0.
            sendBidNotice(model.tracking.pnurl, price, 0);
        }
    }

    /**
     * The loss notice: the tracking's loss URLs with the winning price and the loss reason.
     */
    public final void loss(double price, int lossCode) {
        AdModel model = getAdm();
        if (model != null && model.tracking != null) {
            sendBidNotice(model.tracking.plurl, price, lossCode);
        }
    }

    /**
     * In each URL, __PRICE__ becomes the whole part of the price and __LOSS_CODE__ becomes the
     * code. With 123.9 and 2, "p=__PRICE__&c=__LOSS_CODE__" becomes "p=123&c=2". A null list sends
     * nothing.
     */
    private void sendBidNotice(List<String> urls, double price, int lossCode) {
        if (urls == null) {
            return;
        }
        List<String> notices = new ArrayList<>();
        for (String url : urls) {
            notices.add(url.replace("__PRICE__", String.valueOf((long) price))
                    .replace("__LOSS_CODE__", String.valueOf(lossCode)));
        }
        ReportModel.sendReports(this, notices);
    }

    /**
     * Sends the impression reports the first time the ad is seen; false when it was seen before.
     */
    public final boolean markShown() {
        // Later calls return false, and callers rely on that to fire onAdShow at most once.
        if (this.shown) {
            return false;
        }
        this.shown = true;
        AdModel model = getAdm();
        if (model != null && model.tracking != null) {
            ReportModel.sendReports(this, model.tracking.reportImpress);
        }
        return true;
    }

    /**
     * Routes a click on one of the ad's views by the ad's download type.
     */
    public final void click(View view) {
        // The activity is found from the clicked view's context, not the ad's own context, and may
        // be null.
        AdClickUtil.onAdClick(this.context, activityOf(view.getContext()), this);
    }

    /**
     * Unwraps context wrappers until an activity turns up. Returns null when there is none, as
     * with an application context.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
