/*
 * Loads one reward video ad and plays it in a full-screen dialog, with a MediaPlayer drawing on a
 * SurfaceView. A main-thread tick every second sends the play position to ReportModel and
 * RewardController, and it reveals the close view once the skip time passes. Completion or a
 * playback error also reveals the close view. Before playback, showAd registers a reward strategy
 * whose callback becomes onUserRewarded. close releases the player, dismisses the dialog and
 * destroys the ad.
 */
package com.welbetia.sdk.api.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbetia.sdk.api.AdError;
import com.welbetia.sdk.api.HXAd;
import com.welbetia.sdk.device.AdType;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.report.ReportModel;
import com.welbetia.sdk.reward.ProgressStrategy;
import com.welbetia.sdk.reward.RewardController;
import com.welbetia.sdk.reward.RewardEvent;

/**
 * 激励视频广告：加载一个视频广告，全屏播放；播放进度交给 RewardController，达到奖励条件时发放一次奖励
 */
public final class HXRewardVideoAd extends HXAd<HXRewardVideoAdRequest> {
    /**
     * Tick period; the skip check and the reported position lag playback by up to this long.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    public final HXRewardVideoAdListener listener;
    public HXRewardVideoAdInteractionListener interactionListener;
    /**
     * Main looper, so ticks run on the UI thread where they change the close view.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Dialog dialog;
    public MediaPlayer player;
    public TextView closeView;

    /**
     * One shared instance, so removeCallbacks can cancel the pending tick.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            onProgress();
        }
    };

    public HXRewardVideoAd(Context context, HXRewardVideoAdRequest request, HXRewardVideoAdListener listener) {
        super(context, request);
        this.listener = listener;
    }

    public final void loadAd() {
        requestAd(AdType.REWARD_VIDEO);
    }

    @Override
    public final void onLoaded() {
        this.listener.onAdLoadSuccess(this);
    }

    @Override
    public final void onLoadError(AdError error) {
        this.listener.onAdLoadError(error);
    }

    /**
     * Loaded and not shown yet: each ad is shown once.
     */
    public final boolean isReady() {
        // showAd sets shown through markShown, so a second showAd gets onAdShowError.
        return getAdm() != null && !this.shown;
    }

    public final void setInteractionListener(HXRewardVideoAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Plays the video full screen over the activity. The reward is granted once, when the
     * played time reaches the ad's reward seconds or the video ends; the close view shows after
     * the skip seconds or at the end.
     */
    public final void showAd(Activity activity) {
        AdModel model = getAdm();
        // isReady is checked first and returns false without a model, so model is non-null when
        // video is read.
        if (!isReady() || model.video == null || TextUtils.isEmpty(model.video.vurl)) {
            if (this.interactionListener != null) {
                this.interactionListener.onAdShowError(new AdError(AdError.SHOW_FAILED, "reward video not ready"));
            }
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(activity);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.closeView = new TextView(activity);
        this.closeView.setText("×");
        this.closeView.setTextSize(24);
        this.closeView.setTextColor(Color.WHITE);
        this.closeView.setPadding(32, 16, 32, 16);
        // Hidden until the skip time, the end of the video or a playback error.
        this.closeView.setVisibility(View.GONE);
        root.addView(this.closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Any tap on the screen is an ad click; the close view has its own listener, so a tap on
        // it only closes.
        root.setOnClickListener(v -> {
            click(v);
            if (this.interactionListener != null) {
                this.interactionListener.onAdClick();
            }
        });
        this.closeView.setOnClickListener(v -> close());

        this.dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key cannot dismiss the dialog, so the close view is the only way out.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(root);
        this.dialog.show();
        // Its result is ignored, since isReady already kept a shown ad from getting here.
        markShown();
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow();
        }

        AdModel.AdReward reward = model.reward;
        // Seconds to milliseconds: rewardSeconds 15 gives 15000, and a missing reward or condition
        // gives 0.
        long rewardMs = reward != null && reward.rewardCondition != null ? reward.rewardCondition.rewardSeconds * 1000L : 0;
        // Registered before playback starts, so the strategy is in place for the first progress
        // event.
        RewardController.getInstance().addStrategy(this, new ProgressStrategy(rewardMs), ad -> {
            if (this.interactionListener != null) {
                this.interactionListener.onUserRewarded();
            }
        });
        play(surfaceView, model.video.vurl);
    }

    private void play(SurfaceView surfaceView, String url) {
        // The field serves onProgress and close; the final local is what the callbacks below
        // capture.
        this.player = new MediaPlayer();
        final MediaPlayer mediaPlayer = this.player;
        try {
            mediaPlayer.setDataSource(url);
            if (this.request.mute) {
                mediaPlayer.setVolume(0, 0);
            }
            // The player gets its display only once the surface exists, after the dialog has laid
            // out.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (this.interactionListener != null) {
                    this.interactionListener.onVideoAdPlayStart();
                }
                // The first tick comes one interval after playback starts.
                this.handler.postDelayed(this.progressTask, PROGRESS_INTERVAL_MS);
            });
            // The full duration is recorded as the played time, and the complete event reaches
            // RewardController before the close view appears.
            mediaPlayer.setOnCompletionListener(mp -> {
                this.handler.removeCallbacks(this.progressTask);
                ReportModel.setPlayMs(this, mp.getDuration());
                if (this.interactionListener != null) {
                    this.interactionListener.onVideoAdPlayEnd();
                }
                RewardController.getInstance().onEvent(this, new RewardEvent.PlayCompleteBehavior());
                this.closeView.setVisibility(View.VISIBLE);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                playError("video error " + what + " " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            // Returns at once; the prepared listener starts playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource and prepareAsync can throw; a null message becomes the text "null".
            playError(String.valueOf(e.getMessage()));
        }
    }

    private void playError(String message) {
        // Ticks stop and the close view shows, so the user can leave a failed video.
        this.handler.removeCallbacks(this.progressTask);
        if (this.interactionListener != null) {
            this.interactionListener.onVideoAdPlayError(new AdError(AdError.SHOW_FAILED, message));
        }
        this.closeView.setVisibility(View.VISIBLE);
    }

    private void onProgress() {
        MediaPlayer mediaPlayer = this.player;
        // The player is null once close has run.
        if (mediaPlayer == null) {
            return;
        }
        // While the video is not playing nothing is reported, but the tick still reschedules.
        if (mediaPlayer.isPlaying()) {
            long position = mediaPlayer.getCurrentPosition();
            ReportModel.setPlayMs(this, position);
            RewardController.getInstance().onEvent(this, new RewardEvent.PlayBehavior(position));
            AdModel.AdReward reward = getAdm().reward;
            // With skipAfterSeconds 5, the close view shows at the first tick whose position is at
            // least 5000 ms, up to one interval late.
            if (reward != null && reward.rewardCondition != null && position >= reward.rewardCondition.skipAfterSeconds * 1000L) {
                this.closeView.setVisibility(View.VISIBLE);
            }
        }
        // Ticks continue until completion, an error or close removes them.
        this.handler.postDelayed(this.progressTask, PROGRESS_INTERVAL_MS);
    }

    /**
     * Ends the show: stops the video, closes the screen and drops the ad's reward strategy.
     */
    private void close() {
        // Ticks stop before the player is released, so none reads a released player; destroy comes
        // last, after the host has its onAdClose.
        this.handler.removeCallbacks(this.progressTask);
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (this.interactionListener != null) {
            this.interactionListener.onAdClose();
        }
        destroy();
    }
}
