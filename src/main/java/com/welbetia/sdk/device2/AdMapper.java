/*
 * Converts a parsed ad response into the SDK's flat AdModel. It copies fields from the first bid's
 * first item and from that item's content and creative, and hands each nested block (video, app
 * info, images, tracking, material, reward) to a static converter here. Every converter except
 * putQuietly returns null for null input, so an absent block stays null in the model. Only
 * convertAd catches exceptions: a malformed response gives null instead of throwing. putQuietly is
 * a separate helper for writing a JSON key without a checked exception.
 */
package com.welbetia.sdk.device2;

import androidx.annotation.Nullable;

import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.AdContent;
import com.welbetia.sdk.model.AdCreative;
import com.welbetia.sdk.model.AdItem;
import com.welbetia.sdk.model.AdResponse;
import com.welbetia.sdk.model.AlertConfig;
import com.welbetia.sdk.model.AppDetail;
import com.welbetia.sdk.model.ConfigBundle;
import com.welbetia.sdk.model.ImageInfo;
import com.welbetia.sdk.model.MaterialInfo;
import com.welbetia.sdk.model.OtherReport;
import com.welbetia.sdk.model.RewardCondition;
import com.welbetia.sdk.model.RewardConfig;
import com.welbetia.sdk.model.RewardSpec;
import com.welbetia.sdk.model.SizeInfo;
import com.welbetia.sdk.model.TokenInfo;
import com.welbetia.sdk.model.VideoConfig;
import com.welbetia.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMapper {

    /**
     * Returns null for a null source, and also whenever any step throws. For example, an empty
     * seatBids or items list throws IndexOutOfBoundsException, and a null content or creative
     * throws NullPointerException; both reach the catch below.
     */
    public static AdModel convertAd(@Nullable AdResponse source) {
        if (source == null) return null;
        try {
            AdModel model = new AdModel();
            model.setRequestId(source.requestId);
            // Only the first seat bid and its first item are read; any further bids or items are
            // ignored.
            AdItem item = source.seatBids.get(0).items.get(0);
            model.setAdId(item.adId);
            model.setAdKey(item.adKey);
            model.setPrice(item.price);
            model.setExpirationTime(item.expirationTime);
            AdContent content = item.content;
            AdCreative creative = content.creative;
            model.setAdType(creative.adType);
            model.setAdTemp(creative.adTemp);
            model.setIcon(creative.icon);
            model.setTitle(creative.title);
            model.setDesc(creative.desc);
            model.setVideo(convertVideo(creative.video));
            model.setDownloadType(creative.downloadType);
            model.setLdp(creative.ldp);
            model.setDurl(creative.durl);
            model.setDownloadUrl(creative.downloadUrl);
            model.setMarketUrl(creative.marketUrl);
            model.setPackage(creative.pkg);
            model.setAppInfo(convertAppInfo(creative.appInfo));
            model.setWxMiniProgramId(creative.wxMiniProgramId);
            model.setWxPath(creative.wxPath);
            model.setImages(convertImages(creative.images));
            model.setTracking(convertReport(content.tracking));
            // A missing click style leaves sld null; otherwise click, swipe click, shake and twist
            // are copied into a new ClickStyle.
            TokenInfo clickStyle = content.clickStyle;
            AdModel.ClickStyle sld;
            if (clickStyle == null) {
                sld = null;
            } else {
                sld = new AdModel.ClickStyle();
                sld.setClick(clickStyle.click);
                sld.setSwipeClick(clickStyle.swipeClick);
                sld.setShake(clickStyle.shake);
                sld.setTwist(clickStyle.twist);
                sld.setClick(clickStyle.click);
            }
            model.setSld(sld);
            // The content's material is the template and display config.
            model.setAddC(convertMaterial(content.material));
            // The reward is taken from the creative, not from the content, while the material and
            // tracking come from the content.
            model.setReward(convertReward(creative.reward));
            model.setHeadLdp(creative.headLdp);
            model.setHeadReport(creative.headReport);
            return model;
        } catch (Exception e) {
            Logger.error("JSONUtils", e.getMessage(), e);
        }
        return null;
    }

    @Nullable
    public static AdModel.AdReward convertReward(@Nullable RewardConfig rewardConfig) {
        if (rewardConfig == null) {
            return null;
        }
        AdModel.AdReward ar = new AdModel.AdReward();
        ar.setType(rewardConfig.type.getValue());

        RewardSpec spec = rewardConfig.spec;
        if (spec != null) {
            AdModel.AdReward.RewardDetail rewardInfo = new AdModel.AdReward.RewardDetail();
            rewardInfo.setName(spec.name);
            rewardInfo.setInfo(spec.info);
            rewardInfo.setAmount(spec.amount);

            AlertConfig alert = spec.alert;
            if (alert != null) {
                AdModel.AdReward.RewardAlert rewardAlert = new AdModel.AdReward.RewardAlert();
                rewardAlert.setMessage(alert.message);
                rewardAlert.setConfirmText(alert.confirmText);
                rewardAlert.setCancelText(alert.cancelText);
                rewardInfo.setAlert(rewardAlert);
            }
            ar.setRewardInfo(rewardInfo);
        }

        RewardCondition condition = rewardConfig.condition;
        if (condition != null) {
            AdModel.AdReward.RewardCondition rewardCondition = new AdModel.AdReward.RewardCondition();
            rewardCondition.setRewardSeconds(condition.rewardSeconds);
            rewardCondition.setSkipAfterSeconds(condition.skipAfterSeconds);
            rewardCondition.setImgShowSeconds(condition.imgShowSeconds);
            ar.setRewardCondition(rewardCondition);
        }
        return ar;
    }

    @Nullable
    public static ArrayList<AdModel.AdImage> convertImages(@Nullable List<ImageInfo> images) {
        if (images == null) return null;
        ArrayList<AdModel.AdImage> list = new ArrayList<>();
        for (ImageInfo i : images) {
            AdModel.AdImage ai = new AdModel.AdImage();
            ai.setUrl(i.url);
            ai.setWidth(i.width);
            ai.setHeight(i.height);
            list.add(ai);
        }
        return list;
    }

    @Nullable
    public static AdModel.AdTracking convertReport(@Nullable ConfigBundle report) {
        if (report == null)
            return null;
        AdModel.AdTracking t = new AdModel.AdTracking();
        t.setPnurl(report.winUrls != null ? report.winUrls : new ArrayList<>());
        t.setPlurl(report.lossUrls != null ? report.lossUrls : new ArrayList<>());
        t.setReportClick(report.clickUrls != null ? report.clickUrls : new ArrayList<>());
        t.setReportImpress(report.impressUrls != null ? report.impressUrls : new ArrayList<>());
        ArrayList<AdModel.ReportEntry> ro = null;
        if (report.otherReports != null) {
            ro = new ArrayList<>();
            for (OtherReport i: report.otherReports) {
                AdModel.ReportEntry r = new AdModel.ReportEntry();
                r.setType(i.type.getValue());
                r.setUrls(i.urls != null ? i.urls : new ArrayList<>());
                ro.add(r);
            }
        }
        t.setReportOther(ro);
        return t;
    }

    @Nullable
    public static AdModel.AdVideo convertVideo(@Nullable VideoConfig video) {
        if (video == null) {
            return null;
        }
        AdModel.AdVideo v = new AdModel.AdVideo();
        v.setVideoImg(video.videoImg);
        v.setVurl(video.vurl);
        v.setWidth(video.width);
        v.setHeight(video.height);
        v.setDuration(video.duration);
        v.setVideoTitle(video.videoTitle);
        v.setPlayMinTime(video.playMinTime);
        v.setEndImg(video.endImg);
        v.setEndUrl(video.endUrl);
        v.setEndHtml(video.endHtml);
        return v;
    }


    @Nullable
    public static AdModel.AppInfo convertAppInfo(@Nullable AppDetail appInfo) {
        if (appInfo == null) return null;
        AdModel.AppInfo info = new AdModel.AppInfo();
        info.setDeveloper(appInfo.developer);
        info.setIcon_url(appInfo.icon);
        info.setName(appInfo.name);
        info.setSize(appInfo.size);
        info.setDescription_url(appInfo.descriptionUrl);
        info.setPackage_name(appInfo.packageName);
        info.setPrivacy_url(appInfo.privacyUrl);
        info.setPermission_url(appInfo.permissionUrl);
        info.setVersion_name(appInfo.versionName);
        info.setAge_limit(appInfo.ageLimit);
        info.setIcp_url(appInfo.icpUrl);
        return info;
    }

    /**
     * Reads the material into locals and passes them positionally to the AdTemplate constructor,
     * so their order must match that constructor's parameters; count is passed as num and flag as
     * scroll. Null shake, twist and image id lists become empty lists, and a missing sizeInfo
     * gives a null AdInfo. Returns null for null input.
     */
    public static AdModel.AdTemplate convertMaterial(@Nullable MaterialInfo material) {
        if (material == null) {
            return null;
        }

        int width = material.width;
        int height = material.height;
        List<Integer> shakeList = material.shakeList != null ? material.shakeList : new ArrayList<>();
        List<Integer> twistList = material.twistList != null ? material.twistList : new ArrayList<>();
        int type = material.type;
        int openInAppBrowser = material.openInAppBrowser;
        int skipPopup = material.skipPopup;
        int rows = material.rows;
        int cols = material.cols;
        int padding = material.padding;
        int margin = material.margin;
        int radius = material.radius;
        List<Integer> imageIds = material.imageIds != null ? material.imageIds : new ArrayList<>();
        int num = material.count;
        int scroll = material.flag;
        SizeInfo sizeInfo = material.sizeInfo;
        AdModel.AdInfo adInfo;
        if (sizeInfo == null) {
            adInfo = null;
        } else {
            adInfo = new AdModel.AdInfo(sizeInfo.width, sizeInfo.height, sizeInfo.sizeKey, sizeInfo.sizeValue);
        }
        int hideInteractionUi = material.hideInteractionUi;
        int extendInteraction = material.extendInteraction;

        return new AdModel.AdTemplate(width, height, shakeList, twistList, type, openInAppBrowser, skipPopup, rows, cols, padding, margin, radius, imageIds, num, scroll, adInfo, hideInteractionUi, extendInteraction);
    }


    /**
     * If put throws JSONException, the exception is swallowed and the call returns normally.
     */
    public static void putQuietly(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
