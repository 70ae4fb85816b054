/*
 * Video event whose applyEvent copies status, progress or play time from its Bundle into a field
 * chosen by event name, for EventDispatcher to read; other names leave the defaults.
 */
package com.seldenix.ssp.ad.core.template;

import android.os.Bundle;

public final class TemplateVideoEvent extends TemplateEvent {
    /**
     * Starts as UNKNOWN and changes only on "statusDidChange".
     */
    Status status = Status.UNKNOWN;
    int progress = 0;
    int time;
    int errorCode = 0;

    enum Status {
        UNKNOWN,
        PLAYING,
        PAUSE,
        READY,
        FINISH,
        ERROR
    }

    public TemplateVideoEvent(String eventName, Bundle data) {
        super(eventName, data);
    }

    @Override
    public final void applyEvent() {
        switch (this.eventName) {
            case "statusDidChange":
                // Codes map 0 to UNKNOWN, 1 to READY, 2 to PLAYING, 3 to PAUSE, 4 to FINISH and 5
                // to ERROR; any other code leaves status as it was, and a missing key reads as 0.
                int status = this.data.getInt("status");
                if (status != 0) {
                    if (status != 1) {
                        if (status != 2) {
                            if (status != 3) {
                                if (status != 4) {
                                    if (status == 5) {
                                        this.status = Status.ERROR;
                                        // Read only for code 5; otherwise errorCode stays 0.
                                        this.errorCode = this.data.getInt("errorCode");
                                        return;
                                    }
                                    return;
                                }
                                this.status = Status.FINISH;
                                return;
                            }
                            this.status = Status.PAUSE;
                            return;
                        }
                        this.status = Status.PLAYING;
                        return;
                    }
                    this.status = Status.READY;
                    return;
                }
                this.status = Status.UNKNOWN;
                return;
            case "progressDidChange":
                this.progress = this.data.getInt("progress");
                return;
            case "playTimeDidChange":
                this.time = this.data.getInt("time");
                return;
            default:
                return;
        }
    }
}
