// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.reward;

import com.jutui.ads.core.JuTuiFullScreenListener;

public interface JuTuiRewardVideoAdListener extends JuTuiFullScreenListener {
    void onVideoCached();

    void onVideoAdComplete();

    void onVideoRewarded();

    void onVideoSkipped();
}
