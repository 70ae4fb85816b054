/*
 * Hosts the unified native ad in one fixed full-size layout and forwards video events to an
 * optional app-supplied listener through dispatchVideoEvent. onShown reveals the extra view in
 * video mode before the base class handles the show.
 */
package com.welbetia.sdk.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welbetia.sdk.R;
import com.welbetia.sdk.adview.BaseAdView;
import com.welbetia.sdk.api.natives.HXNativeAdRequest;
import com.welbetia.sdk.api.natives.HXNativeVideoListener;
import com.welbetia.sdk.util.Logger;

public final class NativeUnifiedAdView extends BaseAdView<HXNativeAdRequest> {

    public HXNativeVideoListener videoListener;

    public NativeUnifiedAdView(@NonNull Context context) {
        super(context);
        this.expressMode = false;
    }

    /**
     * Reads the listener at call time, so a listener set or cleared later applies to the next
     * event. With none set the callback is skipped. Anything the listener throws is logged with
     * eventName instead of reaching the caller.
     */
    public static void dispatchVideoEvent(NativeUnifiedAdView adView, @NonNull NativeVideoCallback callback, @NonNull String eventName) {
        final HXNativeVideoListener listener = adView.videoListener;
        if (listener == null) {
            return;
        }
        try {
            callback.invoke(listener);
        } catch (Throwable error) {
            Logger.error("NativeUnifiedView", "nativeVideoListener callback failed: " + eventName, error);
        }
    }

    public interface NativeVideoCallback {
        void invoke(@NonNull HXNativeVideoListener listener);
    }

    @Override
    public final void onShown() {
        // Runs before super.onShown, and only in video mode with an extra view present.
        if (isVideoMode() && extraView != null) {
            extraView.setVisibility(View.VISIBLE);
        }
        super.onShown();
    }

    @Override
    public final void inflateLayout() {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hx_layout_ad_native_unified, null, false);
        // Unlike the template views, this root always fills its parent, and only the background
        // and image views are looked up.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bgView = rootView.findViewById(R.id.iv_bg);
        imageView = rootView.findViewById(R.id.iv_img);
        this.bindRoot(rootView);
    }
}
