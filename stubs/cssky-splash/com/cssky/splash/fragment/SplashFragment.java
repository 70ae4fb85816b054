// Stand-in for com.cssky.splash.fragment.SplashFragment of the cssky splash library (not served here):
// the watch-N-ads page that the app hosts. It shows how many ads are watched, a watch button that honours
// the cooldown and asks the host for a rewarded ad, counts up on addNum() and calls complete() at the end.
package com.cssky.splash.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cssky.splash.data.SplashAdData;

import org.json.JSONArray;

public class SplashFragment extends Fragment {

    public interface SplashEventListener {
        void showReward(int hasLookAdNum);

        void showToast(String msg);

        void complete();

        void loadImg(ImageView img, String url);

        void loadImg2(ImageView img, String url);

        void setImg(ImageView img);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cooldownEnd = () -> {
        this.coolingDown = false;
        this.refresh();
    };
    private SplashAdData data;
    private SplashEventListener listener;
    private int count;
    private boolean coolingDown;
    private ImageView countImg;
    private ImageView progressImg;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView button;

    public static SplashFragment newInstance(SplashAdData data, boolean flag) {
        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putBoolean("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setSplashEventListener(SplashEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.data = (SplashAdData) this.requireArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ImageView background = new ImageView(root.getContext());
        root.addView(background, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout panel = new LinearLayout(root.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(this.dp(24), this.dp(24), this.dp(24), this.dp(24));
        panel.setBackground(this.rounded(0xCCFFFFFF));
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        panelParams.setMargins(this.dp(32), 0, this.dp(32), 0);
        root.addView(panel, panelParams);

        TextView title = new TextView(root.getContext());
        title.setText(this.data.titleOfAds != null ? this.data.titleOfAds : "观看广告");
        title.setTextColor(0xFF111111);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);
        this.countImg = new ImageView(root.getContext());
        panel.addView(this.countImg, new LinearLayout.LayoutParams(this.dp(120), this.dp(60)));
        this.progressImg = new ImageView(root.getContext());
        panel.addView(this.progressImg, new LinearLayout.LayoutParams(-1, this.dp(24)));
        this.progressBar = new ProgressBar(root.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        panel.addView(this.progressBar, new LinearLayout.LayoutParams(-1, this.dp(12)));
        this.progressText = new TextView(root.getContext());
        this.progressText.setTextColor(0xFF333333);
        panel.addView(this.progressText);
        this.button = new TextView(root.getContext());
        this.button.setGravity(Gravity.CENTER);
        this.button.setTextColor(Color.WHITE);
        this.button.setTextSize(18);
        this.button.setOnClickListener(v -> this.onWatchClick());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, this.dp(48));
        buttonParams.topMargin = this.dp(16);
        panel.addView(this.button, buttonParams);

        if (this.data.showAdultPrompt && this.data.adultPromptText != null) {
            LinearLayout prompt = new LinearLayout(root.getContext());
            prompt.setGravity(Gravity.CENTER_VERTICAL);
            ImageView promptImg = new ImageView(root.getContext());
            prompt.addView(promptImg, new LinearLayout.LayoutParams(this.dp(24), this.dp(24)));
            TextView promptText = new TextView(root.getContext());
            promptText.setText(this.data.adultPromptText);
            promptText.setTextColor(0xFF666666);
            prompt.addView(promptText);
            panel.addView(prompt);
            if (this.listener != null) {
                this.listener.setImg(promptImg);
            }
        }
        if (this.data.floatingTrafficIcon != null) {
            ImageView floating = new ImageView(root.getContext());
            root.addView(floating, new FrameLayout.LayoutParams(this.dp(60), this.dp(60), Gravity.END | Gravity.CENTER_VERTICAL));
            if (this.listener != null) {
                this.listener.loadImg2(floating, this.data.floatingTrafficIcon);
            }
        }
        if (this.listener != null) {
            this.listener.loadImg(background, this.pick(this.data.imageJson));
        }
        this.refresh();
        return root;
    }

    private void onWatchClick() {
        if (this.listener == null || this.count >= this.data.numberOfAds) {
            return;
        }
        if (this.coolingDown) {
            this.listener.showToast("操作太频繁，请稍后再试");
            return;
        }
        this.coolingDown = true;
        this.handler.postDelayed(this.cooldownEnd, this.data.buttonCooldown);
        this.refresh();
        this.listener.showReward(this.count);
    }

    /** Ends the pending cooldown: the watch button can be tapped again. */
    public final void removeCallback() {
        this.handler.removeCallbacks(this.cooldownEnd);
        this.coolingDown = false;
        this.refresh();
    }

    /** One more ad watched; at the last one the host is told the page is complete. */
    public final void addNum() {
        this.count++;
        this.refresh();
        if (this.count == this.data.numberOfAds && this.listener != null) {
            this.listener.complete();
        }
    }

    public final void updata() {
        this.refresh();
    }

    private void refresh() {
        if (this.button == null) {
            return;
        }
        int total = this.data.numberOfAds;
        this.progressBar.setMax(total);
        this.progressBar.setProgress(this.count);
        this.progressText.setText("已观看 " + this.count + "/" + total);
        boolean done = this.count >= total;
        this.button.setText(done ? "已完成" : "观看广告 (" + (this.count + 1) + "/" + total + ")");
        this.button.setBackground(this.rounded(done || this.coolingDown ? 0xFFAAAAAA : 0xFFFF5555));
        if (this.listener != null) {
            this.listener.loadImg2(this.countImg, this.pick(this.data.imageAdCountJson));
            this.listener.loadImg2(this.progressImg, this.pick(this.data.progressImageJson));
        }
    }

    /** The image for the current step: a JSON array of urls holds one per ad, else the text is the url. */
    private String pick(String json) {
        if (json == null || !json.trim().startsWith("[")) {
            return json;
        }
        try {
            JSONArray array = new JSONArray(json);
            return array.length() == 0 ? null : array.optString(Math.min(this.count, array.length() - 1), null);
        } catch (Exception e) {
            return null;
        }
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(this.dp(12));
        return drawable;
    }

    private int dp(int value) {
        return (int) (value * this.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.handler.removeCallbacks(this.cooldownEnd);
        this.button = null;
    }
}
