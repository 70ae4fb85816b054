/*
 * Decides a reward from video playback progress. Each PlayBehavior position is folded into a
 * running watched total, and the strategy completes once that total reaches minDurationMillis. A
 * PlayCompleteBehavior event completes it at once. shouldTrigger holds lock for every event, and
 * RewardController reads state and the counters under the same lock.
 */
package com.welbetia.sdk.reward;

import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.AdModel.AdVideo;
import com.welbetia.sdk.ad.AdBase;

public final class ProgressStrategy implements RewardStrategy {
    public final Object lock = new Object();
    // ========== 状态常量 ==========
    // 策略初始化
    private static final int STATE_INITIALIZED = 1;
    // 开始播放
    private static final int STATE_STARTED = 2;
    // 完成
    private static final int STATE_COMPLETED = 3;

    // ========== 配置参数 ==========
    public int state = STATE_INITIALIZED;
    /**
     * Watched time from earlier runs that ended in a backward jump. The current run is held
     * separately in lastProgress.
     */
    public long accumulatedTime = 0;
    // 最小播放时长（毫秒）
    public final long minDurationMillis;
    public final float percentThreshold;
    public long lastProgress = 0;
    public long lastPosition = 0;

    public ProgressStrategy(long minDurationMillis) {
        this.minDurationMillis = minDurationMillis;
        this.percentThreshold = 0;
    }

    /**
     * Takes no lock itself, so it relies on shouldTrigger holding lock. durationMillis is used as
     * the current playback position, and negative values are clamped to 0.
     */
    public final boolean checkProgress(AdBase<?> singleton, RewardEvent.PlayBehavior event) {
        long progress = Math.max(0, event.durationMillis);

        if (state == STATE_INITIALIZED) {
            state = STATE_STARTED;
        }

        // 处理播放进度倒退的场景
        if (progress < lastPosition) {
            // A position lower than the last one means a seek back or a replay, so the previous
            // run is banked. For example, positions 0, 4000, then 1000 give accumulatedTime 4000
            // and lastProgress 1000, a total of 5000.
            accumulatedTime += lastProgress;
            lastProgress = progress;
        } else {
            lastProgress = progress;
        }

        lastPosition = progress;

        long currentTotal = accumulatedTime + lastProgress;

        // With minDurationMillis at 5000, the trace above completes on the 1000 event. A value of
        // 0 or less skips this branch.
        if (minDurationMillis > 0) {
            if (currentTotal >= minDurationMillis) {
                state = STATE_COMPLETED;
                return true;
            }
        } else if (percentThreshold > 0) {
            if (singleton != null && singleton.getAdm() != null && singleton.getAdm().getVideo() != null) {
                AdModel adm = singleton.getAdm();
                AdVideo video = adm!=null?adm.getVideo():null;
                if (video != null && video.getDuration() > 0) {
                    if (currentTotal >= video.getDuration() * percentThreshold) {
                        state = STATE_COMPLETED;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean shouldTrigger(AdBase<?> singleton, RewardEvent event) {
        synchronized (lock) {
            if (state == STATE_COMPLETED) {
                return false;
            }

            if (event instanceof RewardEvent.PlayBehavior) {
                return checkProgress(singleton, (RewardEvent.PlayBehavior) event);
            } else if (event instanceof RewardEvent.PlayCompleteBehavior) {
                state = STATE_COMPLETED;
                return true;
            }
            return false;
        }
    }


    public final boolean isCompleted() {
        synchronized (lock) {
            return state == STATE_COMPLETED;
        }
    }
}
