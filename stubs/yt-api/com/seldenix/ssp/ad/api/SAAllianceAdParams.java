// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api;

/** What a load asks for; here only the slot and the express view width are used. */
public class SAAllianceAdParams {
    String posId;
    boolean enableShake;
    boolean mute;
    boolean videoMuted;
    int imageAcceptedWidth;
    int imageAcceptedHeight;
    int expressViewAcceptedWidth;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setEnableShake(boolean enableShake) {
        this.enableShake = enableShake;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public void setImageAcceptedWidth(int width) {
        this.imageAcceptedWidth = width;
    }

    public void setImageAcceptedHeight(int height) {
        this.imageAcceptedHeight = height;
    }

    public void setExpressViewAcceptedWidth(int width) {
        this.expressViewAcceptedWidth = width;
    }
}
