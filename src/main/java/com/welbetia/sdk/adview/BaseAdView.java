/*
 * Holds one ad model and the views a template layout offers, and fills them in. A subclass's
 * inflateLayout finds the views and stores them in the public fields, then calls bindRoot.
 * bindRoot copies the model's texts and images into whichever views exist, wires the close view
 * and places the root into container. Any view field may be null, and each step skips a missing
 * view or an empty value, so a template needs only the views it shows.
 */
package com.welbetia.sdk.adview;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welbetia.sdk.R;
import com.welbetia.sdk.core.GlobalComponents;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.widget.HXMagicInteractPanel;

/**
 * 广告视图基类：子类按模板 id 加载布局并查找视图，{@link #bindRoot(ViewGroup)} 把广告内容填入视图并放进容器
 */
public abstract class BaseAdView<Req> {

    public interface VideoEventListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoComplete();

        void onVideoError(String message);

        void onVideoProgress(long msec);
    }

    public final Context context;
    /**
     * Template id to layout; an unregistered id gives 0.
     */
    public final SparseIntArray templateLayouts = new SparseIntArray();
    /**
     * When null, bindRoot fills nothing and only wires the close view and the container.
     */
    public AdModel adModel;
    /**
     * Where the inflated root is shown; its size, once measured, sizes the root.
     */
    public ViewGroup container;
    public ViewGroup rootView;
    public ViewGroup contentLayout;
    public HXMagicInteractPanel magicPanel;
    /**
     * Must be set before bindRoot, which hands it to the magic panel together with the ad's data.
     */
    public HXMagicInteractPanel.TriggerListener triggerListener;
    public View complianceView;
    public View closeView;
    public View buttonView;
    public TextView titleView;
    public TextView descView;
    public TextView appNameView;
    public ImageView imageView;
    public ImageView bgView;
    public ImageView iconView;
    public View muteView;
    public View logoView;
    public View extraView;
    public boolean expressMode = true;
    public boolean expressEnabled;

    public BaseAdView(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout for the ad's template, looks up its views and ends with bindRoot.
     */
    public abstract void inflateLayout();

    /**
     * Final, so every template binds the same way; call it after the view fields are found, since
     * each is read here once.
     */
    public final void bindRoot(ViewGroup root) {
        if (adModel != null) {
            setText(titleView, adModel.title);
            setDescription(adModel.desc);
            setText(appNameView, adModel.getAppName());
            // Download types offer a download; the others keep the layout's own label.
            if (buttonView instanceof TextView && (adModel.getDownloadType() == 1 || adModel.getDownloadType() == 4)) {
                ((TextView) buttonView).setText(R.string.hx_download_now);
            }
            // Video ads show the video's cover image, and other ads show the first image's URL.
            // When the image list is empty or missing the URL is null, which loadImage skips. The
            // same URL fills both the main and the background view.
            final String image = isVideoMode() ? adModel.video.videoImg
                    : adModel.images != null && !adModel.images.isEmpty() ? adModel.images.get(0).url : null;
            loadImage(imageView, image);
            loadImage(bgView, image);
            loadImage(iconView, adModel.icon);
            if (magicPanel != null) {
                magicPanel.bindAd(adModel.getAddC(), triggerListener);
            }
        }
        if (closeView != null) {
            // Takes root off whatever parent holds it at click time, with no callback to the host.
            closeView.setOnClickListener(v -> {
                if (root.getParent() instanceof ViewGroup) {
                    ((ViewGroup) root.getParent()).removeView(root);
                }
            });
        }
        // Adding a view that already has a parent throws, so root is placed only when it has none;
        // removeAllViews first drops any earlier ad in the container.
        if (container != null && root.getParent() == null) {
            container.removeAllViews();
            container.addView(root);
        }
    }

    /**
     * Overridable; bindRoot routes the description through it so a subclass can show it
     * differently.
     */
    public void setDescription(String desc) {
        setText(descView, desc);
    }

    /**
     * Called once the ad is on screen.
     */
    public void onShown() {
    }

    public boolean isVideoMode() {
        // A video object with an empty URL counts as an image ad, so bindRoot falls back to the
        // images.
        return adModel != null && adModel.video != null && !TextUtils.isEmpty(adModel.video.vurl);
    }

    private static void setText(TextView view, String text) {
        // Empty text leaves the label the layout already has.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private void loadImage(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            // Glide loads asynchronously, with request options shared through GlobalComponents.
            Glide.with(context).load(url).apply(GlobalComponents.get(context).getRequestOptions()).into(view);
        }
    }
}
