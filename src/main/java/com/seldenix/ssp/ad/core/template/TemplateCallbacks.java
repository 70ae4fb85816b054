/*
 * Declares the three listener interfaces that EventDispatcher calls: view visibility and timing,
 * user interactions on template elements, and video playback state. Implementations are set on the
 * dispatcher's public fields.
 */
package com.seldenix.ssp.ad.core.template;

import android.graphics.Point;
import android.os.Bundle;

public interface TemplateCallbacks {

    public interface ViewListener {
        void onRatioChanged(float ratio);

        void onTimeChanged(long time);

        void onAttachChanged(Bundle data);

        void onShow();

        void onHide();
    }

    public interface InteractionListener {
        void onSkip(Bundle bundle);

        void onReplay();

        /**
         * Receives true only when the mute element's "selected" value is 1.
         */
        void onMuteChanged(boolean muted);

        void onClose(Bundle bundle);

        void onElementClick(String elementId);

        /**
         * name is the event name or element id; start and end hold the element's start and end
         * coordinates.
         */
        void onClickArea(String name, Point start, Point end, Bundle data);
    }

    public interface VideoEventListener {
        void onProgress(int progress);

        void onPlayTime(int time);

        void onError(int errorCode);

        void onReady(Bundle data);

        void onPlaying();

        void onPause();

        void onFinish();

        void onVideoClick();
    }
}
