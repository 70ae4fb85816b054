// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.JuTuiBiddingAdData;

import java.util.List;

/** One loaded native ad: exposed once when its container is on screen, then its clicks and close. */
public class JuTuiNativeAdData extends JuTuiBiddingAdData {
    private NativeAdEventListener listener;
    private boolean exposed;
    private boolean destroyed;

    JuTuiNativeAdData(JuTuiBiddingAdData served) {
        super(served);
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews, View closeView) {
        if (container == null || this.destroyed) {
            if (this.listener != null) {
                this.listener.onShowError(new AdError(40005, container == null ? "no container to bind" : "ad destroyed"));
            }
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (this.listener != null) {
                        this.listener.onAdClicked();
                    }
                });
            }
        }
        if (closeView != null) {
            closeView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onAdClose();
                }
            });
        }
        if (container.isAttachedToWindow()) {
            expose();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    private void expose() {
        if (!this.exposed && !this.destroyed && this.listener != null) {
            this.exposed = true;
            this.listener.onAdExposed();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        this.destroyed = true;
        this.listener = null;
    }
}
