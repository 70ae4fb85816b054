/*
 * Builds the interstitial ad's view tree. The constructor maps template ids to layout resources.
 * inflateLayout then picks the layout for the ad model's template, sizes the root to the container
 * and sets the content area to a ratio of 0.5625. It looks up each child view into the inherited
 * fields and finally hands the root to bindRoot. inflateLayout reads adModel and container, so
 * both must be set before it runs.
 */
package com.welbetia.sdk.interstitial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welbetia.sdk.R;
import com.welbetia.sdk.adview.BaseAdView;
import com.welbetia.sdk.api.interstitial.HXInterstitialAdRequest;
import com.welbetia.sdk.widget.RatioFrameLayout;
import com.welbetia.sdk.widget.RatioRelativeLayout;

/**
 * 插屏广告视图
 */
public final class InterstitialAdView extends BaseAdView<HXInterstitialAdRequest> {

    public InterstitialAdView(@NonNull Context context) {
        super(context);
        // 注册广告模板样式
        templateLayouts.put(30001, R.layout.hx_layout_ad_interstitial_30001);
        templateLayouts.put(30002, R.layout.hx_layout_ad_interstitial_30002);
        // 31001 and 31002 reuse the 30001 and 30002 layouts, and key 0 also maps to the 30001
        // layout.
        templateLayouts.put(31001, R.layout.hx_layout_ad_interstitial_30001);
        templateLayouts.put(31002, R.layout.hx_layout_ad_interstitial_30002);
        templateLayouts.put(0, R.layout.hx_layout_ad_interstitial_30001);
    }

    /**
     * 加载不同样式的根布局并关联相关View
     */
    @Override
    public final void inflateLayout() {
        int templateLayoutResId = templateLayouts.get(adModel.getAdTemp());
        // A lookup result of 0 is treated as no layout for this template and falls back to the
        // 30001 layout.
        if (templateLayoutResId == 0) {
            templateLayoutResId = R.layout.hx_layout_ad_interstitial_30001;
        }
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(templateLayoutResId, null, false);

        // 设置LayoutParams
        final int containerWidth = container.getWidth();
        final int containerHeight = container.getHeight();
        // A container reporting 0 width, as one not yet laid out would, gives MATCH_PARENT width,
        // and 0 height gives WRAP_CONTENT. Otherwise the root takes the container's exact pixel
        // size, e.g. 1080 by 1920.
        rootView.setLayoutParams(
                new ViewGroup.LayoutParams(containerWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : containerWidth,
                        containerHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : containerHeight));

        // 设置内容区比例
        final ViewGroup adLayout = rootView.findViewById(R.id.content_layout);
        // Only a RatioRelativeLayout or RatioFrameLayout content area gets the 0.5625 ratio; any
        // other type, or a missing view, is left as inflated.
        if (adLayout instanceof RatioRelativeLayout) {
            ((RatioRelativeLayout) adLayout).setRatio(0.5625);
        } else if (adLayout instanceof RatioFrameLayout) {
            ((RatioFrameLayout) adLayout).setRatio(0.5625);
        }
        magicPanel = rootView.findViewById(R.id.magic_panel);

        complianceView = rootView.findViewById(R.id.tv_compliance);
        closeView = rootView.findViewById(R.id.iv_close);
        buttonView = rootView.findViewById(R.id.button);
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        imageView = rootView.findViewById(R.id.iv_img);
        bgView = rootView.findViewById(R.id.iv_bg);
        iconView = rootView.findViewById(R.id.iv_icon);
        appNameView = rootView.findViewById(R.id.tv_app_name);
        muteView = rootView.findViewById(R.id.iv_mute);

        contentLayout = rootView.findViewById(R.id.content_layout);

        // 类型不为 0/10/20/30/40 且模板为 30001 时隐藏按钮
        if (adModel != null && adModel.getAddC() != null) {
            int contentType = adModel.getAddC().getType();
            if (contentType != 0 && contentType != 40 && contentType != 10 && contentType != 20 && contentType != 30) {
                // The button hides only for template 30001 itself, so 31001 keeps its button even
                // though it inflates the same layout. E.g. content type 50 with template 30001
                // hides it, while type 10 keeps it.
                if (adModel.getAdTemp() == 30001) {
                    buttonView.setVisibility(View.GONE);
                }
            }
        }

        logoView = rootView.findViewById(R.id.iv_logo);
        // bindRoot runs last, after every view field above has been looked up from this root.
        this.bindRoot(rootView);
    }
}
