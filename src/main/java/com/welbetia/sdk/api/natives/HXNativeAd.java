/*
 * Loads one native ad and either hands its model to the host for its own rendering or builds a
 * template view from it. Both paths meet in bindView. There the first attach of the root becomes
 * the impression, clicks go through the base click handling, and the close view removes the ad.
 * The built template view is cached in expressAdView until destroy clears it.
 */
package com.welbetia.sdk.api.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welbetia.sdk.api.AdError;
import com.welbetia.sdk.api.HXAd;
import com.welbetia.sdk.device.AdType;
import com.welbetia.sdk.nativead.NativeExpressAdView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 信息流广告：加载一个广告，以模板视图（express）展示，或把素材交给宿主自渲染
 */
public final class HXNativeAd extends HXAd<HXNativeAdRequest> {
    public final HXNativeAdListener listener;
    public HXNativeAdInteractionListener interactionListener;
    public View expressAdView;

    public HXNativeAd(Context context, HXNativeAdRequest request, HXNativeAdListener listener) {
        super(context, request);
        this.listener = listener;
    }

    public final void loadAd() {
        requestAd(AdType.NATIVE);
    }

    @Override
    public final void onLoaded() {
        // A loaded ad becomes a one-element list wrapping the model that requestAd stored just
        // before calling this.
        this.listener.onAdLoadSuccess(Collections.singletonList(new HXNativeAdResponse(getAdm())));
    }

    @Override
    public final void onLoadError(AdError error) {
        this.listener.onAdLoadError(error);
    }

    public final void setInteractionListener(HXNativeAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * The ad in its template view, in a container of the requested size; null before the ad is
     * loaded. Made once.
     */
    public final View getExpressAdView() {
        if (this.expressAdView == null && getAdm() != null) {
            FrameLayout container = new FrameLayout(this.viewContext);
            NativeExpressAdView adView = new NativeExpressAdView(this.viewContext);
            // Model, container and trigger listener are set before inflateLayout, so they are in
            // place when it builds and binds the views.
            adView.adModel = getAdm();
            adView.container = container;
            // A click, shake, twist or swipe on the interaction panel is a click on the ad.
            adView.triggerListener = trigger -> {
                // Gesture data from the panel and the container's current size go into the report
                // entity before the click is routed; the size is 0 if the container has not been
                // laid out.
                getReportEntity().downPositions = trigger.clickValues;
                getReportEntity().maxAcc = trigger.shakeValues;
                getReportEntity().turn = trigger.twistValues;
                getReportEntity().width = container.getWidth();
                getReportEntity().height = container.getHeight();
                // The container is built on viewContext, and click walks that context to find an
                // activity.
                click(container);
                if (this.interactionListener != null) {
                    this.interactionListener.onAdClick();
                }
            };
            adView.inflateLayout();
            // Root and button are the click views; either may be null, which bindView skips.
            // Running after inflateLayout, it replaces any click listener the template set on the
            // same views.
            bindView(container, Arrays.asList(adView.rootView, adView.buttonView), adView.closeView);
            this.expressAdView = container;
        }
        return this.expressAdView;
    }

    /**
     * Binds a rendered ad: the first time root is on screen is the impression, a click on a click
     * view is routed, and the close view takes the ad off its parent.
     */
    public final void bindView(final View root, List<View> clickViews, View closeView) {
        // The impression hangs on attach to a window, so call bindView before root is attached;
        // markShown returns true only once, so onAdShow fires on the first attach only.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (markShown() && HXNativeAd.this.interactionListener != null) {
                    HXNativeAd.this.interactionListener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (clickViews != null) {
            for (View clickView : clickViews) {
                if (clickView != null) {
                    clickView.setOnClickListener(v -> {
                        click(v);
                        if (this.interactionListener != null) {
                            this.interactionListener.onAdClick();
                        }
                    });
                }
            }
        }
        if (closeView != null) {
            // Removes root from its current parent before telling the host.
            closeView.setOnClickListener(v -> {
                if (root.getParent() instanceof ViewGroup) {
                    ((ViewGroup) root.getParent()).removeView(root);
                }
                if (this.interactionListener != null) {
                    this.interactionListener.onAdClose();
                }
            });
        }
    }

    @Override
    public final void destroy() {
        super.destroy();
        // super.destroy runs first, then the express view is taken off screen and forgotten, so a
        // later getExpressAdView builds a new one if the model is still held.
        if (this.expressAdView != null && this.expressAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.expressAdView.getParent()).removeView(this.expressAdView);
        }
        this.expressAdView = null;
    }
}
