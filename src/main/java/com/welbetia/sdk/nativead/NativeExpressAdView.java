/*
 * Renders a feed ad from one of several templates. The constructor registers template-to-layout
 * mappings and copies the static express default. inflateLayout inflates the chosen layout, sizes
 * and proportions it, looks up the child views and binds the root. setDescription later sets the
 * description's line limit by template. The 11xxx and 10xxx ids share layouts, and the left- and
 * right-image layouts are registered only under 10005 and 10006. inflateLayout needs adModel and
 * container set, and setDescription depends on the fields it fills.
 */
package com.welbetia.sdk.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welbetia.sdk.R;
import com.welbetia.sdk.adview.BaseAdView;
import com.welbetia.sdk.api.natives.HXNativeAdRequest;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.widget.ADContentView;
import com.welbetia.sdk.widget.RatioFrameLayout;

/**
 * 信息流广告视图
 */
public final class NativeExpressAdView extends BaseAdView<HXNativeAdRequest> {

    /**
     * Read only when a view is constructed, so changing it affects views created afterwards, not
     * existing ones.
     */
    public static boolean defaultEnabled = true;

    public NativeExpressAdView(@NonNull Context context) {
        super(context);
        this.expressMode = false;
        this.expressEnabled = defaultEnabled;

        // 注册广告模板样式
        templateLayouts.put(11004, R.layout.hx_layout_ad_native_below_img);
        templateLayouts.put(11003, R.layout.hx_layout_ad_native_above_img);
        templateLayouts.put(11002, R.layout.hx_layout_ad_native_big_img);
        templateLayouts.put(11001, R.layout.hx_layout_ad_native_vertical);

        templateLayouts.put(10006, R.layout.hx_layout_ad_native_right_img);
        templateLayouts.put(10005, R.layout.hx_layout_ad_native_left_img);
        templateLayouts.put(10004, R.layout.hx_layout_ad_native_below_img);
        templateLayouts.put(10003, R.layout.hx_layout_ad_native_above_img);
        templateLayouts.put(10002, R.layout.hx_layout_ad_native_big_img);
        templateLayouts.put(10001, R.layout.hx_layout_ad_native_vertical);

        // Key 0 maps to the above-image layout, which is also the fallback below when a lookup
        // returns 0.
        templateLayouts.put(0, R.layout.hx_layout_ad_native_above_img);
    }

    @Override
    public final void inflateLayout() {

        // 对应不同的布局样式创建不同的Layout
        Logger.info("NativeExpressView", "init: adTemp = " + adModel.getAdTemp());

        int templateLayoutResId = templateLayouts.get(adModel.getAdTemp());
        if (templateLayoutResId == 0) {
            templateLayoutResId = R.layout.hx_layout_ad_native_above_img;
        }
        Logger.info("NativeExpressView", "init: templateLayoutResId = " + templateLayoutResId + " " + R.layout.hx_layout_ad_native_below_img);
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(templateLayoutResId, null, false);

        // 设置LayoutParams
        final int containerWidth = container.getWidth();
        final int containerHeight = container.getHeight();
        // Same sizing rule as the container: 0 width becomes MATCH_PARENT, 0 height becomes
        // WRAP_CONTENT, and otherwise the exact pixel size is used.
        rootView.setLayoutParams(
                new ViewGroup.LayoutParams(containerWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : containerWidth,
                        containerHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : containerHeight));

        // 设置内容区比例
        final RatioFrameLayout adLayout = rootView.findViewById(R.id.fl_container);
        // Without fl_container the method returns here, so none of the view fields below are
        // assigned and bindRoot is not called for this root.
        if (adLayout == null) {
            Logger.warn("NativeExpressView", "fl_container not found in layout");
            return;
        }
        // 按模板设置不同的比例
        double ratio = ((adModel.getAdTemp() == 11001) ||
                (adModel.getAdTemp() == 10001)) ? 0.5625 : 16.0 / 9.0;
        // Vertical templates 11001 and 10001 get 0.5625, and every other template gets 16/9, about
        // 1.778.
        if (ratio > 0) {
            adLayout.setRatio(ratio);
        }
        magicPanel = rootView.findViewById(R.id.magic_panel);
        // The image size cap of 0.4 of the parent ratio applies only when the layout contains a
        // magic panel.
        if (magicPanel != null) {
            // 按父布局比例限制图片最大尺寸
            magicPanel.setMaxImageSizeByParentRatio(0.4f);
        }
        ADContentView containerAdContentView = rootView.findViewById(R.id.v_ad_content);

        closeView = rootView.findViewById(R.id.iv_close);
        buttonView = rootView.findViewById(R.id.button);
        descView = rootView.findViewById(R.id.tv_desc);
        imageView = rootView.findViewById(R.id.iv_img);
        bgView = rootView.findViewById(R.id.iv_bg);
        complianceView = rootView.findViewById(R.id.tv_compliance);
        // The compliance label is hidden in every feed template that has one.
        if (complianceView != null) {
            complianceView.setVisibility(View.GONE);
        }
        // The button is forced visible for every template except 11001, 10001, 10005 and 10006.
        // Those four keep the visibility the layout gives, though buttonView is still assigned
        // above. E.g. 10002 shows it, and 10005 leaves it as inflated.
        if ((adModel.getAdTemp() != 11001) &&
                (adModel.getAdTemp() != 10001) &&
                (adModel.getAdTemp() != 10005) &&
                (adModel.getAdTemp() != 10006)) {
            buttonView = rootView.findViewById(R.id.button);
            if (buttonView != null) {
                buttonView.setVisibility(View.VISIBLE);
            }
        }
        // appNameView is looked up for every template but the vertical 11001 and 10001; for those
        // two it keeps whatever value it held before.
        if ((adModel.getAdTemp() != 11001) &&
                (adModel.getAdTemp() != 10001)) {
            appNameView = rootView.findViewById(R.id.tv_app_name);
        }

        logoView = rootView.findViewById(R.id.iv_logo);

        bindRoot(rootView);
    }

    @Override
    public final void setDescription(final String desc) {
        // Does nothing when the layout had no tv_desc view or inflateLayout has not filled
        // descView.
        if (descView != null) {
            descView.setText(desc);

            // Big-image and left/right-image templates allow up to two lines, and all others are
            // fixed at one line. Either way, overflowing text ends in an ellipsis.
            if ((adModel.getAdTemp() == 10002) ||
                    (adModel.getAdTemp() == 11002) ||
                    (adModel.getAdTemp() == 10005) ||
                    (adModel.getAdTemp() == 10006)) {
                descView.setMaxLines(2);
            } else {
                descView.setLines(1);
            }
            descView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
