/*
 * Defines the events fed to reward strategies. Each type is identified by the fixed name getName
 * returns; DelayedActReward matches on those names, while ProgressStrategy matches on the class.
 */
package com.welbetia.sdk.reward;

public interface RewardEvent {
    String getName();

    final class PlayCompleteBehavior implements RewardEvent {
        /**
         * 事件名称
         */
        @Override
        public final String getName() {
            return "video_play_complete";
        }
    }

    final class PlayBehavior implements RewardEvent {

        /**
         * 当前播放进度
         */
        public long durationMillis;

        /**
         * ProgressStrategy treats this value as the current playback position, not the total
         * length, and clamps negatives to 0.
         */
        public PlayBehavior(long durationMillis) {
            this.durationMillis = durationMillis;
        }

        /**
         * 事件名称
         */
        @Override
        public final String getName() {
            return "video_play";
        }
    }

    /**
     * These click-family names must match the strings DelayedActReward compares against. Renaming
     * one here stops that strategy from reacting to it.
     */
    final class ResumeBehavior implements RewardEvent {
        /**
         * 事件名称
         */
        @Override
        public final String getName() {
            return "click_onresume";
        }
    }

    final class StopBehavior implements RewardEvent {
        /**
         * 事件名称
         */
        @Override
        public final String getName() {
            return "click_onstop";
        }
    }


    final class PauseBehavior implements RewardEvent {
        /**
         * 事件名称
         */
        @Override
        public final String getName() {
            return "click_onpause";
        }
    }

    final class ClickBehavior implements RewardEvent {
        /**
         * 事件名称
         */
        @Override
        public final String getName() {
            return "click";
        }
    }

}
