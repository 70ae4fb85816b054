/*
 * Mutable record of one video's play statistics, with a clone that copies every field under the
 * object's monitor.
 */
package com.welbetia.sdk.video;

/**
 * 视频播放统计信息
 */
public final class VideoPlayStat implements Cloneable {
    /**
     * 会话时长
     */
    public long sessionDuration;
    /**
     * 播放时长
     */
    public long playDuration;
    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 播放次数
     */
    public int playTimes = 0;
    /**
     * 结束模式
     */
    public int playEndMode;
    /**
     * 开始模式
     */
    public int playStartMode;

    @Override
    public final Object clone() {
        // Holding the monitor keeps the copy from interleaving with other code synchronized on
        // this stat. All fields are primitives, so the shallow copy shares nothing.
        synchronized (this) {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                VideoPlayStat stat = new VideoPlayStat();
                stat.sessionDuration = this.sessionDuration;
                stat.playDuration = this.playDuration;
                stat.timestamp = this.timestamp;
                stat.playTimes = this.playTimes;
                stat.playEndMode = this.playEndMode;
                stat.playStartMode = this.playStartMode;
                return stat;
            }
        }
    }

    @Override
    public final String toString() {
        // timestamp is left out of the text form.
        return "VideoPlayStat{" +
                "times=" + playTimes +
                ", playStartMode=" + playStartMode +
                ", playEndMode=" + playEndMode +
                ", playDuration=" + playDuration +
                ", sessionDuration=" + sessionDuration +
                '}';
    }
}
