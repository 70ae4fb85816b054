// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.JuTuiBiddingAdData;

/**
 * A splash, interstitial or reward ad: loaded once for its slot, shown once as a view with the
 * creative (tag "jutui_ad", a click) and a close or skip button (tag "jutui_close").
 */
public abstract class JuTuiFullScreenAd<L extends JuTuiFullScreenListener> {
    public static final String TAG_AD = "jutui_ad";
    public static final String TAG_CLOSE = "jutui_close";

    protected final L listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final JuTuiAdSlot slot;
    private JuTuiBiddingAdData adData;
    private View adView;
    private boolean shown;
    private boolean destroyed;

    protected JuTuiFullScreenAd(Context context, JuTuiAdSlot slot, L listener) {
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAd() {
        this.adData = JuTuiAdSdk.request(this.slot, this.listener::onNoAd);
        if (this.adData != null) {
            this.listener.onAdLoaded(this.adData);
            onLoaded();
        }
    }

    protected void onLoaded() {
    }

    public boolean isValid() {
        return this.adData != null && !this.shown && !this.destroyed;
    }

    public void destroy() {
        this.destroyed = true;
        this.handler.removeCallbacksAndMessages(null);
        removeAdView();
    }

    protected static ViewGroup contentOf(Activity activity) {
        return activity != null ? (ViewGroup) activity.findViewById(android.R.id.content) : null;
    }

    /** Shows the ad in parent and tells onAdPresent; false, after onShowError, if it cannot. */
    protected final boolean present(ViewGroup parent, String closeText) {
        if (parent == null || !isValid()) {
            this.listener.onShowError(new AdError(40005, parent == null ? "no container to show in" : "ad not ready"));
            return false;
        }
        this.shown = true;
        Context context = parent.getContext();
        FrameLayout layout = new FrameLayout(context);
        TextView creative = new TextView(context);
        creative.setText(this.adData.getTitle());
        creative.setGravity(Gravity.CENTER);
        creative.setTag(TAG_AD);
        creative.setOnClickListener(v -> this.listener.onAdClicked());
        layout.addView(creative, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTag(TAG_CLOSE);
        close.setOnClickListener(v -> onCloseClicked());
        layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        parent.addView(layout, new ViewGroup.LayoutParams(-1, -1));
        this.adView = layout;
        this.listener.onAdPresent();
        return true;
    }

    protected void onCloseClicked() {
        dismiss();
    }

    /** Takes the shown ad away and tells onAdDismissed, once. */
    protected final void dismiss() {
        if (removeAdView()) {
            this.handler.removeCallbacksAndMessages(null);
            this.listener.onAdDismissed();
        }
    }

    private boolean removeAdView() {
        if (this.adView == null) {
            return false;
        }
        if (this.adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
        }
        this.adView = null;
        return true;
    }
}
