/*
 * Decides whether a deeplink launch happened by watching the lifecycle event codes that follow a
 * click. onEvent stamps each event with elapsedRealtime and keeps it in the list. A click in the
 * idle state starts waiting and posts a TimeoutTask on the main looper. After that, the patterns
 * click-pause-resume, click-pause-destroy and click-pause-stop decide the outcome, and an
 * uninstall fails any run that has started. succeed and fail each act only once: they set
 * finished, cancel the pending timeout and post the listener call to the main thread. onEvent,
 * getDurationMs and TimeoutTask all lock this same instance.
 */
package com.welbetia.sdk.deeplink;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welbetia.sdk.launcher.DeeplinkLauncher;
import com.welbetia.sdk.util.Logger;

import java.util.ArrayList;

// Event codes: 1 click, 2 pause, 3 resume, 4 stop, 5 destroy, 6 uninstall (see EventNames).
public final class DeeplinkStateMachine {
    private static final long DEFAULT_TIMEOUT_MS = 5000L;
    /**
     * Once this many events are stored, onEvent drops new ones, so only the timeout can still end
     * a waiting run.
     */
    private static final int MAX_EVENTS = 20;
    /**
     * A pause-to-stop gap below this counts as a launch; a gap at or above it is read as the user
     * doing something else.
     */
    private static final long MIN_PAUSE_TO_STOP_MS = 2000L;
    private static final int STATE_FAILED = 4;
    private static final int STATE_IDLE = 1;
    private static final int STATE_SUCCEEDED = 3;
    private static final int STATE_WAITING = 2;
    private static final String TAG = "DeeplinkSM";
    /**
     * Set by succeed or fail. It is volatile because TimeoutTask reads it. Once it is set, onEvent
     * ignores everything except resumes that follow a success.
     */
    public volatile boolean finished = false;
    public DeeplinkCallback callback;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long pauseToStopMs;
    public long startTime;
    public int state = STATE_IDLE;
    /**
     * Read only when a click schedules the timer, so changing it later does not move a timer
     * already posted.
     */
    public long timeoutMs = DEFAULT_TIMEOUT_MS;
    public TimeoutTask timeoutTask;
    public final ArrayList<EventRecord> events = new ArrayList<>();

    public static final class EventRecord {
        public final int code;
        public final long timestamp;

        public EventRecord(int code, long timestamp) {
            this.code = code;
            this.timestamp = timestamp;
        }

        @Override
        public final String toString() {
            return EventNames.eventName(this.code) + "@" + this.timestamp;
        }
    }

    public DeeplinkStateMachine() {
    }

    /**
     * Returns 0 when an uninstall caused the failure. Otherwise, if any stop was recorded and the
     * run is finished, it returns the stored pause-to-stop gap, which only the click-pause-stop
     * branch sets. A failed 3000 ms gap therefore still reports 3000.
     */
    public final synchronized long getDurationMs() {
        if (this.state == STATE_FAILED && !this.events.isEmpty()) {
            if (this.events.get(this.events.size() - 1).code == 6) {
                return 0;
            }
        }
        for (EventRecord rec : this.events) {
            if (rec.code == 4) {
                return this.finished ? this.pauseToStopMs : 0;
            }
        }
        return 0;
    }

    public final synchronized void onEvent(int code) {
        long now = SystemClock.elapsedRealtime();
        // These resumes are appended before the MAX_EVENTS check, so the list can grow past 20
        // after a success.
        if (this.finished && this.state == STATE_SUCCEEDED && code == 3) {
            this.events.add(new EventRecord(code, now));
            // Scans back to the last stop event; the position is not used.
            for (int i = this.events.size() - 2; i >= 0 && this.events.get(i).code != 4; i--) {
            }
            return;
        }
        if (this.finished) {
            return;
        }
        if (this.events.size() >= MAX_EVENTS) {
            return;
        }
        this.events.add(new EventRecord(code, now));
        if (code == 1) {
            // Only the first click from idle starts the run; later clicks are recorded but do not
            // restart the timer.
            if (this.state == STATE_IDLE) {
                this.startTime = now;
                this.state = STATE_WAITING;
                TimeoutTask task = new TimeoutTask(this);
                this.timeoutTask = task;
                this.mainHandler.postDelayed(task, this.timeoutMs);
            }
        } else if (code == 6) {
            // An uninstall before any click is recorded but changes nothing.
            if (this.state != STATE_IDLE) {
                fail(FailureReason.FAILED_UNINSTALLED, "目标应用未安装");
            }
        } else if (this.state == STATE_WAITING) {
            // prev1 is the event just added, so a pattern matches only when click, pause and X are
            // the last three events. For example, click, pause, pause, resume matches nothing and
            // is left to the timeout.
            int prev1 = this.events.isEmpty() ? 0 : this.events.get(this.events.size() - 1).code;
            int prev2 = this.events.size() < 2 ? 0 : this.events.get(this.events.size() - 2).code;
            int prev3 = this.events.size() < 3 ? 0 : this.events.get(this.events.size() - 3).code;
            if (prev1 == 0) {
                return;
            }
            if (prev1 == 3 && prev2 == 2 && prev3 == 1) {
                fail(FailureReason.FAILED_USER_REJECTED, "检测到onpause->onresume序列，用户拒绝调起");
                return;
            }
            if (prev1 == 5 && prev2 == 2 && prev3 == 1) {
                fail(FailureReason.FAILED_OTHER, "检测到onpause->ondestroy序列（跳过onstop），异常情况无法确定调起状态");
            } else if (prev1 == 4 && prev2 == 2 && prev3 == 1) {
                // Measured from the pause. Example: pause at 1000, stop at 2500 gives 1500 ms,
                // which succeeds; 3000 ms or more fails.
                long timeSincePause = this.events.get(this.events.size() - 1).timestamp - this.events.get(this.events.size() - 2).timestamp;
                this.pauseToStopMs = timeSincePause;
                if (timeSincePause < MIN_PAUSE_TO_STOP_MS) {
                    succeed();
                } else {
                    fail(FailureReason.FAILED_USER_OPERATION, "检测到 onpause->onstop 序列，但时间间隔" + this.pauseToStopMs + "ms >= 2s，用户存在其他操作");
                }
            }
        }
    }

    /**
     * Callers in the shown code hold this instance's monitor. The timeout is removed before
     * notifying so that it cannot also report a failure.
     */
    public final void succeed() {
        DeeplinkCallback cb;
        if (!this.finished) {
            this.finished = true;
            this.state = STATE_SUCCEEDED;
            TimeoutTask task = this.timeoutTask;
            if (task != null) {
                this.mainHandler.removeCallbacks(task);
                this.timeoutTask = null;
            }
            cb = this.callback;
            if (cb != null) {
                // The listener always runs on the main thread. A callback that is not a
                // DeeplinkListener throws ClassCastException, which is caught and logged like any
                // other exception.
                this.mainHandler.post(() -> {
                    try {
                        ((DeeplinkLauncher.DeeplinkListener) cb).onSuccess();
                    } catch (Exception e) {
                        Logger.error(TAG, "callback.onSuccess error", e);
                    }
                });
            }
        }
    }

    /**
     * Mirrors succeed but records STATE_FAILED and passes the reason and detail text to onFailure.
     */
    public final void fail(FailureReason reason, String details) {
        DeeplinkCallback cb;
        if (!this.finished) {
            this.finished = true;
            this.state = STATE_FAILED;
            TimeoutTask task = this.timeoutTask;
            if (task != null) {
                this.mainHandler.removeCallbacks(task);
                this.timeoutTask = null;
            }
            cb = this.callback;
            if (cb != null) {
                this.mainHandler.post(() -> {
                    try {
                        ((DeeplinkLauncher.DeeplinkListener) cb).onFailure(reason, details);
                    } catch (Exception e) {
                        Logger.error(TAG, "callback.onFailure error", e);
                    }
                });
            }
        }
    }
}
