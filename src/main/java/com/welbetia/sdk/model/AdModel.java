/*
 * Holds one ad as plain mutable state: every field is public and most have setters, but only a few
 * have getters, so other fields are read directly. The nested classes carry the parts hanging off
 * an ad: click styles, the reward with its detail, alert and timing, images, tracking urls grouped
 * by report type, video, the advertised app, and the template with its size info. Unset object
 * fields stay null, ints 0 and booleans false, so readers must allow for a null video, app info,
 * tracking, template, reward or image list.
 */
package com.welbetia.sdk.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad as the SDK uses it: built from a response by {@code AdMapper}, read by click routing,
 * reports, reward gating, the views and the interaction panel.
 */
public final class AdModel {
    /**
     * pkg is written by setPackage, the only setter whose name differs from its field.
     */
    public String requestId, adId, adKey, icon, title, desc, ldp, durl, downloadUrl, marketUrl, pkg;
    /**
     * appName has a getter but no setter, so it can be set only through the public field.
     */
    public String appName, wxMiniProgramId, wxPath, headLdp;
    public int price, expirationTime, adType, adTemp, downloadType;
    public AdVideo video;
    public AppInfo appInfo;
    /**
     * The field and setImages both use ArrayList, so a list of another kind must be put into an
     * ArrayList before it is stored.
     */
    public ArrayList<AdImage> images;
    public AdTracking tracking;
    public ClickStyle sld;
    /**
     * addC holds the AdTemplate read through getAddC. sld holds the ClickStyle, which has no
     * getter and is read as a field.
     */
    public AdTemplate addC;
    public AdReward reward;
    /**
     * The map is kept as given, and getHeadReport returns that same instance, so a caller's
     * changes to it show in the model.
     */
    public Map<String, String> headReport;
    /**
     * These six flags start false and have setters but no getters, so readers check the fields.
     */
    public boolean reportClick, reportDeeplinkFail, reportDeeplinkSuccess;
    public boolean reportDeeplinkAttemptLaunch, reportDeeplinkInstalled, reportDeeplinkNotInstall;

    public final String getAdKey() { return this.adKey; }
    public final int getAdTemp() { return this.adTemp; }
    public final AdVideo getVideo() { return this.video; }
    public final int getDownloadType() { return this.downloadType; }
    public final String getLdp() { return this.ldp; }
    public final String getDurl() { return this.durl; }
    public final String getDownloadUrl() { return this.downloadUrl; }
    public final String getMarketUrl() { return this.marketUrl; }
    public final String getAppName() { return this.appName; }
    public final AppInfo getAppInfo() { return this.appInfo; }
    public final String getWxMiniProgramId() { return this.wxMiniProgramId; }
    public final String getWxPath() { return this.wxPath; }
    public final AdTracking getTracking() { return this.tracking; }
    public final AdTemplate getAddC() { return this.addC; }
    /**
     * Every getter returns the stored reference or value as it is; lists, maps and nested objects
     * are not copied.
     */
    public final Map<String, String> getHeadReport() { return this.headReport; }

    public final void setRequestId(String requestId) { this.requestId = requestId; }
    public final void setAdId(String adId) { this.adId = adId; }
    public final void setAdKey(String adKey) { this.adKey = adKey; }
    public final void setPrice(int price) { this.price = price; }
    public final void setExpirationTime(int expirationTime) { this.expirationTime = expirationTime; }
    public final void setAdType(int adType) { this.adType = adType; }
    public final void setAdTemp(int adTemp) { this.adTemp = adTemp; }
    public final void setIcon(String icon) { this.icon = icon; }
    public final void setTitle(String title) { this.title = title; }
    public final void setDesc(String desc) { this.desc = desc; }
    public final void setVideo(AdVideo video) { this.video = video; }
    public final void setDownloadType(int downloadType) { this.downloadType = downloadType; }
    public final void setLdp(String ldp) { this.ldp = ldp; }
    public final void setDurl(String durl) { this.durl = durl; }
    public final void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public final void setMarketUrl(String marketUrl) { this.marketUrl = marketUrl; }
    public final void setPackage(String pkg) { this.pkg = pkg; }
    public final void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }
    public final void setWxMiniProgramId(String wxMiniProgramId) { this.wxMiniProgramId = wxMiniProgramId; }
    public final void setWxPath(String wxPath) { this.wxPath = wxPath; }
    /**
     * Each setter stores its argument as is, so a list or object passed in stays shared with the
     * caller.
     */
    public final void setImages(ArrayList<AdImage> images) { this.images = images; }
    public final void setTracking(AdTracking tracking) { this.tracking = tracking; }
    public final void setSld(ClickStyle sld) { this.sld = sld; }
    public final void setAddC(AdTemplate addC) { this.addC = addC; }
    public final void setReward(AdReward reward) { this.reward = reward; }
    public final void setHeadLdp(String headLdp) { this.headLdp = headLdp; }
    public final void setHeadReport(Map<String, String> headReport) { this.headReport = headReport; }
    public final void setReportClick(boolean reportClick) { this.reportClick = reportClick; }
    public final void setReportDeeplinkFail(boolean value) { this.reportDeeplinkFail = value; }
    public final void setReportDeeplinkSuccess(boolean value) { this.reportDeeplinkSuccess = value; }
    public final void setReportDeeplinkAttemptLaunch(boolean value) { this.reportDeeplinkAttemptLaunch = value; }
    public final void setReportDeeplinkInstalled(boolean value) { this.reportDeeplinkInstalled = value; }
    public final void setReportDeeplinkNotInstall(boolean value) { this.reportDeeplinkNotInstall = value; }

    /** The click, swipe, shake and twist styles. */
    public static final class ClickStyle {
        /**
         * The four style strings start null and have no getters.
         */
        public String click, swipeClick, shake, twist;

        public final void setClick(String click) { this.click = click; }
        public final void setSwipeClick(String swipeClick) { this.swipeClick = swipeClick; }
        public final void setShake(String shake) { this.shake = shake; }
        public final void setTwist(String twist) { this.twist = twist; }
    }

    /**
     * type starts at 0, and rewardInfo and rewardCondition stay null until set, so both need a
     * null check.
     */
    public static final class AdReward {
        public int type;
        public RewardDetail rewardInfo;
        public RewardCondition rewardCondition;

        public final void setType(int type) { this.type = type; }
        public final void setRewardInfo(RewardDetail rewardInfo) { this.rewardInfo = rewardInfo; }
        public final void setRewardCondition(RewardCondition rewardCondition) { this.rewardCondition = rewardCondition; }

        public static final class RewardDetail {
            public String name, info;
            public int amount;
            /**
             * alert stays null unless setAlert runs, so a reward without a dialog has no alert
             * object.
             */
            public RewardAlert alert;

            public final void setName(String name) { this.name = name; }
            public final void setInfo(String info) { this.info = info; }
            public final void setAmount(int amount) { this.amount = amount; }
            public final void setAlert(RewardAlert alert) { this.alert = alert; }
        }

        public static final class RewardAlert {
            public String message, confirmText, cancelText;

            public final void setMessage(String message) { this.message = message; }
            public final void setConfirmText(String confirmText) { this.confirmText = confirmText; }
            public final void setCancelText(String cancelText) { this.cancelText = cancelText; }
        }

        public static final class RewardCondition {
            /**
             * All three counts start at 0 until their setters run.
             */
            public int rewardSeconds, skipAfterSeconds, imgShowSeconds;

            public final void setRewardSeconds(int rewardSeconds) { this.rewardSeconds = rewardSeconds; }
            public final void setSkipAfterSeconds(int skipAfterSeconds) { this.skipAfterSeconds = skipAfterSeconds; }
            public final void setImgShowSeconds(int imgShowSeconds) { this.imgShowSeconds = imgShowSeconds; }
        }
    }

    public static final class AdImage {
        public String url;
        /**
         * width and height stay 0 unless set.
         */
        public int width, height;

        public final void setUrl(String url) { this.url = url; }
        public final void setWidth(int width) { this.width = width; }
        public final void setHeight(int height) { this.height = height; }
    }

    /** Tracking urls: win and loss notices, clicks, impressions, and the other typed reports. */
    public static final class AdTracking {
        /**
         * Each list is kept as given and may be null. Only reportClick and reportOther have
         * getters.
         */
        public List<String> pnurl, plurl, reportClick, reportImpress;
        public List<ReportEntry> reportOther;

        public final List<String> getReportClick() { return this.reportClick; }
        public final List<ReportEntry> getReportOther() { return this.reportOther; }
        public final void setPnurl(List<String> pnurl) { this.pnurl = pnurl; }
        public final void setPlurl(List<String> plurl) { this.plurl = plurl; }
        public final void setReportClick(List<String> reportClick) { this.reportClick = reportClick; }
        public final void setReportImpress(List<String> reportImpress) { this.reportImpress = reportImpress; }
        /**
         * This setter takes an ArrayList even though the field it fills is a List.
         */
        public final void setReportOther(ArrayList<ReportEntry> reportOther) { this.reportOther = reportOther; }
    }

    /** The urls of one report type. */
    public static final class ReportEntry {
        /**
         * Nothing here keeps type numbers unique, so one AdTracking may hold several entries with
         * the same type.
         */
        public int type;
        public List<String> urls;

        public final int getType() { return this.type; }
        public final List<String> getUrls() { return this.urls; }
        public final void setType(int type) { this.type = type; }
        public final void setUrls(List<String> urls) { this.urls = urls; }
    }

    /** Durations are in milliseconds. */
    public static final class AdVideo {
        public String videoImg, vurl, videoTitle, endImg, endUrl, endHtml;
        /**
         * duration is the only one of these with a getter.
         */
        public int width, height, duration, playMinTime;

        public final int getDuration() { return this.duration; }
        public final void setVideoImg(String videoImg) { this.videoImg = videoImg; }
        public final void setVurl(String vurl) { this.vurl = vurl; }
        public final void setWidth(int width) { this.width = width; }
        public final void setHeight(int height) { this.height = height; }
        public final void setDuration(int duration) { this.duration = duration; }
        public final void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
        public final void setPlayMinTime(int playMinTime) { this.playMinTime = playMinTime; }
        public final void setEndImg(String endImg) { this.endImg = endImg; }
        public final void setEndUrl(String endUrl) { this.endUrl = endUrl; }
        public final void setEndHtml(String endHtml) { this.endHtml = endHtml; }
    }

    /** The advertised app, as a download or deeplink ad names it. */
    public static final class AppInfo {
        /**
         * All eleven fields are strings, including size and age_limit, so any number in them stays
         * as text. Only name and package_name have getters.
         */
        public String developer, icon_url, name, size, description_url, package_name;
        public String privacy_url, permission_url, version_name, age_limit, icp_url;

        public final String getName() { return this.name; }
        public final String getPackage_name() { return this.package_name; }
        public final void setDeveloper(String developer) { this.developer = developer; }
        public final void setIcon_url(String icon_url) { this.icon_url = icon_url; }
        public final void setName(String name) { this.name = name; }
        public final void setSize(String size) { this.size = size; }
        public final void setDescription_url(String description_url) { this.description_url = description_url; }
        public final void setPackage_name(String package_name) { this.package_name = package_name; }
        public final void setPrivacy_url(String privacy_url) { this.privacy_url = privacy_url; }
        public final void setPermission_url(String permission_url) { this.permission_url = permission_url; }
        public final void setVersion_name(String version_name) { this.version_name = version_name; }
        public final void setAge_limit(String age_limit) { this.age_limit = age_limit; }
        public final void setIcp_url(String icp_url) { this.icp_url = icp_url; }
    }

    public static final class AdInfo {
        /**
         * Every field is final and set once in the constructor, so an AdInfo cannot change after
         * it is built.
         */
        public final int width, height;
        public final String sizeKey, sizeValue;

        public AdInfo(int width, int height, String sizeKey, String sizeValue) {
            this.width = width;
            this.height = height;
            this.sizeKey = sizeKey;
            this.sizeValue = sizeValue;
        }
    }

    /**
     * The template and display config: the interaction type (0 click, 1/10 shake, 2/20 twist,
     * 3/30 swipe) with its shake and twist parameters and swipe distance, how a landing page and
     * a deeplink open, and whether the interaction UI is hidden. Flags are 1 for yes.
     */
    public static final class AdTemplate {
        /**
         * All fields are final and set in one constructor call. The lists are kept by reference,
         * so the template stays fixed only as long as those lists are left unchanged.
         */
        public final int width, height, type, openInAppBrowser, skipPopup, rows, cols;
        public final int padding, margin, radius, num, swip, hideInteractionUi, extendInteraction;
        public final List<Integer> shakeList, twistList, imageIds;
        public final AdInfo adInfo;

        /**
         * The parameter order is not the field order: shakeList and twistList come third and
         * fourth, imageIds comes after radius, and adInfo after swip. A caller passing arguments
         * by position must follow this order.
         */
        public AdTemplate(int width, int height, List<Integer> shakeList, List<Integer> twistList, int type,
                int openInAppBrowser, int skipPopup, int rows, int cols, int padding, int margin, int radius,
                List<Integer> imageIds, int num, int swip, AdInfo adInfo, int hideInteractionUi,
                int extendInteraction) {
            this.width = width;
            this.height = height;
            this.shakeList = shakeList;
            this.twistList = twistList;
            this.type = type;
            this.openInAppBrowser = openInAppBrowser;
            this.skipPopup = skipPopup;
            this.rows = rows;
            this.cols = cols;
            this.padding = padding;
            this.margin = margin;
            this.radius = radius;
            this.imageIds = imageIds;
            this.num = num;
            this.swip = swip;
            this.adInfo = adInfo;
            this.hideInteractionUi = hideInteractionUi;
            this.extendInteraction = extendInteraction;
        }

        public final int getType() { return this.type; }
        public final List<Integer> getShakeList() { return this.shakeList; }
        public final List<Integer> getTwistList() { return this.twistList; }
        public final int getSwip() { return this.swip; }
        /**
         * Each boolean getter is true only when its flag is exactly 1; for example,
         * hideInteractionUi of 2 reads as false, as does 0.
         */
        public final boolean isHideInteractionUi() { return this.hideInteractionUi == 1; }
        public final boolean isOpenInAppBrowser() { return this.openInAppBrowser == 1; }
        public final boolean isSkipPopup() { return this.skipPopup == 1; }
    }
}
