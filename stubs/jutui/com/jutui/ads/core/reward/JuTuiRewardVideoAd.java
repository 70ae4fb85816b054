// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.reward;

import android.app.Activity;
import android.content.Context;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.JuTuiFullScreenAd;

/**
 * Its video plays for 15 s over the activity's content; played to the end it completes and
 * rewards, closed before that it is skipped with no reward.
 */
public class JuTuiRewardVideoAd extends JuTuiFullScreenAd<JuTuiRewardVideoAdListener> {
    private static final long VIDEO_MILLIS = 15000;
    private boolean completed;

    public JuTuiRewardVideoAd(Context context, JuTuiAdSlot slot, JuTuiRewardVideoAdListener listener) {
        super(context, slot, listener);
    }

    @Override
    protected void onLoaded() {
        this.listener.onVideoCached();
    }

    public void show(Activity activity) {
        if (present(contentOf(activity), "关闭")) {
            this.handler.postDelayed(() -> {
                this.completed = true;
                this.listener.onVideoAdComplete();
                this.listener.onVideoRewarded();
            }, VIDEO_MILLIS);
        }
    }

    @Override
    protected void onCloseClicked() {
        if (!this.completed) {
            this.listener.onVideoSkipped();
        }
        dismiss();
    }
}
