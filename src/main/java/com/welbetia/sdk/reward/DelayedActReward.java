/*
 * Tracks how long the user stays away after clicking an ad, and reports a reward once the time
 * away adds up to targetDuration. Events arrive through shouldTrigger under lock. click arms the
 * strategy, click_onpause marks the start of the away period, click_onstop confirms it, and
 * click_onresume hands off to checkDurationReached, which adds the elapsed time and decides.
 * onAppBackground is called separately and leaves a pending marker; its timestamp decides whether
 * a pause that has no stop still counts.
 */
package com.welbetia.sdk.reward;

import com.welbetia.sdk.ad.AdBase;

import java.util.Objects;

/**
 * 延迟激励策略（外跳卡点策略）
 * 规则：
 * 1. Resume事件：累计的驻留时长大于等于targetDuration，触发;小于 , 继续累计时长
 */
public final class DelayedActReward implements RewardStrategy {
    // ========== 状态常量 ==========
    // 策略初始化
    private static final int STATE_INITIALIZED = 1;
    // 点击外跳
    private static final int STATE_CLICKED = 2;
    // 暂停
    private static final int STATE_PAUSED = 3;
    // 停止
    private static final int STATE_STOPPED = 4;
    // 完成
    private static final int STATE_COMPLETED = 5;

    // ========== 配置参数 ==========
    public int state = STATE_INITIALIZED;
    /**
     * Total away time in milliseconds across all pause-resume cycles. A new click does not reset
     * it, so time keeps adding up until completion.
     */
    public long accumulatedTime = 0;
    /**
     * Start of the current away period, or 0 when none is open. A value of 0 makes a resume add
     * nothing.
     */
    public long pauseStartTime;

    // 卡点最小时长（毫秒）
    public final long targetDuration;

    // ========== Stop 时 pending 机制 ==========
    public boolean pendingPause = false;

    /**
     * Set on click_onpause when a background notice came at most 3000 ms before the pause. A
     * PAUSED state gets its away time counted on resume only when this flag is set.
     */
    public boolean resumeAllowed = false;
    public long pendingPauseTime = 0;

    /**
     * Guards every field in this class. RewardController also takes it when it reads state and
     * accumulatedTime from outside.
     */
    public final Object lock = new Object();

    /**
     * 构造方法
     *
     * @param targetDuration 目标卡点时长（毫秒）
     */
    public DelayedActReward(long targetDuration) {
        this.targetDuration = targetDuration;
    }

    /**
     * 处理事件，判断是否满足激励条件
     *
     * @param singleton 广告实例
     * @param event     事件对象
     * @return 是否触发策略
     */
    @Override
    public final boolean shouldTrigger(AdBase<?> singleton, RewardEvent event) {
        synchronized (lock) {
            // 已完成则不重复触发
            if (state == STATE_COMPLETED) {
                return false;
            }

            // A click restarts the cycle from any unfinished state. It drops any open pause and
            // any pending marker but keeps accumulatedTime.
            if (Objects.equals(event.getName(), "click")) {
                long currentTime = System.currentTimeMillis();

                pauseStartTime = 0;
                pendingPause = false;
                resumeAllowed = false;

                pendingPauseTime = 0;

                state = STATE_CLICKED;
                // A target of 0 completes on the click itself, so the callback fires without
                // waiting for any pause.
                if (targetDuration == 0) {
                    state = STATE_COMPLETED;
                    return true; // 无需卡点，直接触发
                }
                return false;

            } else if (Objects.equals(event.getName(), "click_onpause")) {
                // A pause counts only straight after a click. In any other state it is ignored and
                // returns false.
                if (state == STATE_CLICKED) {
                    // For example, a background notice at 10000 and a pause at 12500 are 2500 ms
                    // apart, within 3000, so resumeAllowed is true. A pause at 13500 misses the
                    // window and clears the marker.
                    long now = System.currentTimeMillis();
                    pauseStartTime = now;

                    // 如果已存在 pending pause，则代表暂停在“允许恢复”窗口内
                    resumeAllowed = pendingPause
                            && (pendingPauseTime > 0)
                            && ((now - pendingPauseTime) <= 3000);

                    // 不在允许窗口内则清除 pending
                    if (!resumeAllowed && pendingPause) {
                        pendingPause = false;
                        resumeAllowed = false;
                        pendingPauseTime = 0;
                    }

                    state = STATE_PAUSED;
                }
                return false;
            } else if (Objects.equals(event.getName(), "click_onresume")) {
                return checkDurationReached();
            } else if (Objects.equals(event.getName(), "click_onstop")) {
                // A stop counts only after a pause. It clears the pending marker because a
                // confirmed stop is counted on resume whatever the timing.
                if (state == STATE_PAUSED) {
                    state = STATE_STOPPED;

                    // 重置 pending 状态
                    pendingPause = false;
                    resumeAllowed = false;
                    pendingPauseTime = 0;
                }
                return false;
            }

            return false;
        }
    }

    /**
     * 检查是否达到目标时长
     * 逻辑：
     * 1. STOPPED 状态：计算 now - pauseStartTime，累加到卡点时长后，回到点击状态
     * 2. PAUSED 状态：允许恢复时同样累加；否则不累加，仅重置时间戳与 pending
     * 3. CLICKED 状态：目标时长为 0 时直接完成
     */
    public final boolean checkDurationReached() {
        // Takes no lock itself. shouldTrigger calls it while holding lock, and any other caller
        // must do the same.
        if (state == STATE_STOPPED) {
            long now = System.currentTimeMillis();

            if (pauseStartTime > 0) {
                // For example, with a target of 5000 and 3000 already counted, a stop-resume cycle
                // of 2500 gives 5500, which completes and returns true.
                accumulatedTime += (now - pauseStartTime);
            }
            // Returning to CLICKED lets another pause, stop and resume cycle add more time.
            state = STATE_CLICKED;
            pauseStartTime = 0;

            if (accumulatedTime >= targetDuration) {
                state = STATE_COMPLETED;
                return true;
            }
            return false;
        } else if (state == STATE_PAUSED) {
            if (resumeAllowed) {
                // 允许恢复：消费 pending（置空）并累加暂停时长
                pendingPause = false;
                resumeAllowed = false;
                pendingPauseTime = 0;

                long now = System.currentTimeMillis();

                if (pauseStartTime > 0) {
                    accumulatedTime += (now - pauseStartTime);
                }
                state = STATE_CLICKED;
                pauseStartTime = 0;

                if (accumulatedTime >= targetDuration) {
                    state = STATE_COMPLETED;
                    return true;
                }
                return false;
            } else {
                // 不允许恢复：这一次 resume 忽略，置空 pending
                pauseStartTime = 0;
                // Outside the window the time away is dropped. accumulatedTime stays as it was,
                // and the strategy waits for the next pause.
                state = STATE_CLICKED;

                pendingPause = false;
                resumeAllowed = false;
                pendingPauseTime = 0;
                return false;
            }
        } else if (state == STATE_CLICKED) {
            // 点击后直接恢复：仅目标时长为 0 时完成
            if (targetDuration == 0) {
                state = STATE_COMPLETED;
                return true;
            }
            return false;
        }

        // INITIALIZED and COMPLETED fall through to here, so a resume before any click never
        // triggers.
        return false;
    }


    public final boolean isCompleted() {
        synchronized (lock) {
            return state == STATE_COMPLETED;
        }
    }

    /**
     * 应用切到后台通知（由RewardController调用）
     * 仅在卡点未完成时记录 pending pause
     */
    public final void onAppBackground() {
        synchronized (lock) {
            if (state == STATE_COMPLETED) {
                return;
            }
            // Also runs in INITIALIZED state, but the next click clears the marker, so only a
            // background notice after the click can open a window.
            pendingPause = true;
            resumeAllowed = false;
            pendingPauseTime = System.currentTimeMillis();
        }
    }
}
