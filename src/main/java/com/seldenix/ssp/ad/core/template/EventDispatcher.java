/*
 * Routes template events to three optional listeners by event type and name. dispatch first calls
 * applyEvent so the event copies its Bundle values into fields, then reads those fields: element
 * events go to the interaction listener, view events to the view listener, video events to the
 * video listener. Each branch returns without effect when its listener is null, and names that
 * match no case are dropped. The public listener fields are assigned by callers before events
 * arrive.
 */
package com.seldenix.ssp.ad.core.template;

import android.graphics.Point;

import java.util.Objects;

public final class EventDispatcher {
    public TemplateCallbacks.InteractionListener interactionListener;
    public TemplateCallbacks.ViewListener viewListener;
    public TemplateCallbacks.VideoEventListener videoListener;

    public final void dispatch(TemplateEvent event) {
        if (event == null) {
            return;
        }
        // Must run before the type checks below, because the view and video branches read fields
        // that applyEvent fills from the payload.
        event.applyEvent();
        if (event instanceof ElementEvent) {
            ElementEvent ele = (ElementEvent) event;
            // touch-down events are ignored for these elements
            switch (ele.eventName) {
                case "sixElements":
                        // A missing touchType is not equal to "touch_down", so such an event is
                        // still forwarded.
                        if (!Objects.equals("touch_down", ele.data.getString("touchType")) && this.interactionListener != null) {
                            this.interactionListener.onElementClick(ele.getElementId());
                            return;
                        }
                        return;
                // Click-area names skip the touch-down filter and pass the start and end
                // coordinates as points together with the raw payload.
                case "adContainer":
                case "click":
                case "cta":
                case "ctaContainer":
                case "interaction":
                        if (this.interactionListener != null) {
                            this.interactionListener.onClickArea(ele.eventName, new Point(ele.startX, ele.startY), new Point(ele.endX, ele.endY), ele.data);
                            return;
                        }
                        return;
                case "mute":
                        if (!Objects.equals("touch_down", ele.data.getString("touchType")) && this.interactionListener != null) {
                            // Muted is reported only when "selected" is exactly 1; a missing key
                            // reads as 0, which reports unmuted.
                            this.interactionListener.onMuteChanged(ele.data.getInt("selected", 0) == 1);
                            return;
                        }
                        return;
                case "skip":
                        if (!Objects.equals("touch_down", ele.data.getString("touchType")) && this.interactionListener != null) {
                            this.interactionListener.onSkip(ele.data);
                            return;
                        }
                        return;
                case "close":
                        if (!Objects.equals("touch_down", ele.data.getString("touchType")) && this.interactionListener != null) {
                            this.interactionListener.onClose(ele.data);
                            return;
                        }
                        return;
                default:
                    // Names not listed above fall back to the payload "id": "replay" triggers
                    // onReplay, "ad_click_cover" is reported as a click area under that id, and
                    // anything else is ignored.
                    if ("replay".equals(ele.getId())) {
                        if (!Objects.equals("touch_down", ele.data.getString("touchType")) && this.interactionListener != null) {
                            this.interactionListener.onReplay();
                            return;
                        }
                        return;
                    } else if ("ad_click_cover".equals(ele.getId())) {
                        if (this.interactionListener != null) {
                            this.interactionListener.onClickArea(ele.getId(), new Point(ele.startX, ele.startY), new Point(ele.endX, ele.endY), ele.data);
                            return;
                        }
                        return;
                    }
            }
        } else if (event instanceof ViewEvent) {
            ViewEvent viewEvent = (ViewEvent) event;
            switch (event.eventName) {
                case "showTimeDidChange":
                    if (this.viewListener != null) {
                        this.viewListener.onTimeChanged(viewEvent.time);
                        return;
                    }
                    return;
                case "showStatusDidChange":
                    if (this.viewListener != null) {
                        // hasFocus true maps to onShow; false, including a missing key, maps to
                        // onHide.
                        if (viewEvent.focused) {
                            this.viewListener.onShow();
                            return;
                        } else {
                            this.viewListener.onHide();
                            return;
                        }
                    }
                    return;
                case "showVisibleRatioChange":
                    if (this.viewListener != null) {
                        this.viewListener.onRatioChanged(viewEvent.ratio);
                        return;
                    }
                    return;
                case "viewAttachStateChange":
                    // Only attach transitions are reported; an event with attached false is
                    // dropped.
                    if (this.viewListener != null && viewEvent.attached) {
                        this.viewListener.onAttachChanged(viewEvent.data);
                        return;
                    }
                    return;
            }
        } else if (event instanceof TemplateVideoEvent) {
            TemplateVideoEvent videoEvent = (TemplateVideoEvent) event;
            switch (event.eventName) {
                case "progressDidChange":
                    if (this.videoListener != null) {
                        this.videoListener.onProgress(videoEvent.progress);
                        return;
                    }
                    return;
                case "playTimeDidChange":
                    if (this.videoListener != null) {
                        this.videoListener.onPlayTime(videoEvent.time);
                        return;
                    }
                    return;
                case "statusDidChange":
                    if (this.videoListener != null) {
                        // Status comes from the code mapped in TemplateVideoEvent.applyEvent;
                        // UNKNOWN reaches no listener, and ERROR passes on the errorCode read
                        // there.
                        switch (videoEvent.status) {
                            case UNKNOWN:
                                return;
                            case PLAYING:
                                this.videoListener.onPlaying();
                                return;
                            case PAUSE:
                                this.videoListener.onPause();
                                return;
                            case READY:
                                this.videoListener.onReady(videoEvent.data);
                                return;
                            case FINISH:
                                this.videoListener.onFinish();
                                return;
                            case ERROR:
                                this.videoListener.onError(videoEvent.errorCode);
                                return;
                        }
                    }
                    return;
                case "videoClick":
                    if (this.videoListener != null) {
                        this.videoListener.onVideoClick();
                        return;
                    }
                    return;
            }
        }
    }
}
