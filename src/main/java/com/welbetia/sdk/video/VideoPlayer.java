/*
 * Abstracts a video player behind a required core of URL, surface, start, pause, stop, reset and
 * post, plus optional capabilities that default to no-ops. Listeners are set through setters, and
 * each clear method just passes null to its setter, so an implementation that overrides a setter
 * must accept null as removal. The mode-aware start and stop default to the plain calls and ignore
 * the mode.
 */
package com.welbetia.sdk.video;

import android.view.Surface;

/**
 * 视频播放器
 */
public interface VideoPlayer {

    /* ========================= 状态控制 ========================= */

    boolean post(Runnable runnable);
    /**
     * 设置视频 URL
     */
    void setVideoUrl(String videoUrl);

    /**
     * 设置 Surface
     */
    void setSurface(Surface surface);

    /**
     *  开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     *   停止播放
     */
    void stop();

    /**
     *  重置播放器
     */
    void reset();


    /**
     * The default drops the mode, so an implementation that records start modes must override it.
     */
    default void startWithMode(PlayStartMode modelStart){
        start();
    }
    default void stopWithEndMode(PlayEndMode modelEnd){
        stop();
    }

    default void release() {
    }

    default void setDataSource(String url) {
    }

    default void setMuted(boolean muted) {
    }

    /**
     * intervalMs goes to the implementation unchanged. clearProgressListener calls this with null
     * and 0.
     */
    default void setProgressListener(OnProgressListener listener, int intervalMs) {
    }

    interface OnProgressListener {
        void onProgress(long position);
    }

    /**
     * A value of -1 marks an implementation that does not report a position.
     */
    default long getCurrentPosition() {
        return -1;
    }

    /**
     * The default reports idle whatever has been called before.
     */
    default String getState() {
        return "idle";
    }

    default void prepare() {
    }

    /* ========================= 播放模式 ========================= */



    enum PlayStartMode {
        /**
         * getValue returns these fixed numbers rather than the ordinal, so reordering the
         * constants does not change them.
         */
        AUTOPLAY(1),
        REPLAY(2);

        private final int value;

        PlayStartMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    enum PlayEndMode {
        PLAY_END_COMPLETE(1),
        PLAY_END_USER_LEAVE(2);

        private final int value;

        PlayEndMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    interface OnStartListener {
        void onStart();
    }

    interface OnPauseListener {
        void onPause();
    }

    /**
     * 设置播放开始监听
     */
    default void setOnPlayListener(OnPlayListener listener) {
    }

    interface OnPlayListener {
        void onPlay();
    }

    /**
     * 设置视频尺寸变更监听
     */
    default void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    /**
     * 设置流开始监听
     */
    default void setOnStartListener(OnStartListener listener) {
    }

    /**
     * 设置流暂停监听
     */
    default void setOnPauseListener(OnPauseListener listener) {
    }

    /**
     * 设置流结束监听
     */
    default void setOnEndListener(OnEndListener listener) {
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /* ========================= 监听 ========================= */

    interface OnEndListener {
        /**
         * @param url 视频播放结束回调，返回播放地址。
         */
        void onEnd(String url);
    }

    /* ========================= 清理监听接口 (Default实现) ========================= */

    /**
     * 清除播放开始监听
     */
    default void clearOnPlayListener() {
        setOnPlayListener(null);
    }

    default void clearProgressListener() {
        setProgressListener(null, 0);
    }

    default void clearOnVideoSizeChangedListener() {
        setOnVideoSizeChangedListener(null);
    }

    default void clearOnStartListener() {
        setOnStartListener(null);
    }

    default void clearOnPauseListener() {
        setOnPauseListener(null);
    }

    default void clearOnEndListener() {
        setOnEndListener(null);
    }
}
