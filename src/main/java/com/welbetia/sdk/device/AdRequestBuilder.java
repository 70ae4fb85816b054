/*
 * Builds ad requests and sends them as protobuf. requestAd waits for OaidHelper to signal that the
 * OAID is ready, then sendAdRequest turns a BaseAdRequest into a ReportHeader through
 * buildAdRequest and puts it on the shared Volley queue. buildAdRequest assembles one SlotSpec, a
 * DeviceInfo and an AppMeta. Device fields come from the JSON string stored under "cache_params"
 * in PersistentCache when that string parses. Otherwise collectDeviceInfo gathers them now, and it
 * also rewrites that cache. The static fields hold values across calls, so most are read from the
 * system only while they are still null, empty or zero.
 */
package com.welbetia.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welbetia.sdk.api.BaseAdRequest;
import com.welbetia.sdk.api.HXConfig;
import com.welbetia.sdk.api.HXCustomController;
import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.api.natives.HXNativeAdRequest;
import com.welbetia.sdk.api.splash.HXSplashAdRequest;
import com.welbetia.sdk.common.devicehelper.DeviceTimeJni;
import com.welbetia.sdk.common.network.VolleyHolder;
import com.welbetia.sdk.device2.BatteryUtil;
import com.welbetia.sdk.device2.CpuUtil;
import com.welbetia.sdk.device2.LocationHelper;
import com.welbetia.sdk.device2.OaidHelper;
import com.welbetia.sdk.device2.OaidReader;
import com.welbetia.sdk.device2.PersistentCache;
import com.welbetia.sdk.device2.StringUtils;
import com.welbetia.sdk.device2.SystemInfo;
import com.welbetia.sdk.device3.PhoneStatusDetector;
import com.welbetia.sdk.device3.PhoneStatusManager;
import com.welbetia.sdk.device3.ScreenRecordState;
import com.welbetia.sdk.error.AdException;
import com.welbetia.sdk.http.RequestQueue;
import com.welbetia.sdk.http.VolleyResponse;
import com.welbetia.sdk.huawei.HuaweiAgProvider;
import com.welbetia.sdk.model.AdFormat;
import com.welbetia.sdk.model.AdResponse;
import com.welbetia.sdk.model.AppMeta;
import com.welbetia.sdk.model.Category;
import com.welbetia.sdk.model.DeviceInfo;
import com.welbetia.sdk.model.GeoLocation;
import com.welbetia.sdk.model.ReportHeader;
import com.welbetia.sdk.model.SlotSpec;
import com.welbetia.sdk.model.VideoSpec;
import com.welbetia.sdk.report.AppListProvider;
import com.welbetia.sdk.request.VolleyRequestBase;
import com.welbetia.sdk.util.AppContextHolder;
import com.welbetia.sdk.util.DeviceIdProvider;
import com.welbetia.sdk.util.InvalidValues;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.util.Md5Util;
import com.welbetia.sdk.util.NetworkType;
import com.welbetia.sdk.util.ParamCache;
import com.welbetia.sdk.wire.TextFormat;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequestBuilder {
	/**
	 * Shared across all requests. userAgent is overwritten every time request headers are built;
	 * the other fields are filled lazily by collectDeviceInfo and then reused.
	 */
	public static volatile String packageName, userAgent, hwVersionCode, sdkSource;
	public static volatile String hwAgVersion;
	public static volatile float cpuFrequency;
	/**
	 * deviceId and secondaryDeviceId start as "" so buildAdRequest asks DeviceIdProvider for them
	 * on first use. manufacturer, brand, model and osVersion start null and are filled by
	 * collectDeviceInfo or getModel.
	 */
	public static volatile String manufacturer, brand, model, osVersion, deviceId = "", secondaryDeviceId = "";
	/**
	 * Zero means not yet read. buildAdRequest fills these on demand and reuses them afterwards;
	 * unlike the fields above, they are not volatile.
	 */
	public static long totalMemory, totalStorage;

	/**
	 * Sending waits until OaidHelper runs the callback, so that collectDeviceInfo can read an
	 * OAID. The target URL can be overridden with the system property "hx.ad.url".
	 */
	public static void requestAd(final Context context, final String appId, final BaseAdRequest request,
			final AdType adType, final Object evt, final VolleyResponse.Listener<AdResponse> success,
			final VolleyResponse.ErrorListener error) {
		OaidHelper.requestOaid(
				() -> sendAdRequest(context, System.getProperty("hx.ad.url", "https://sdk.adserver.example/sdk/v1/getAd"), appId, request, adType, evt, success, error),
				context);
	}

	/**
	 * Failures reach the error listener only when it is non-null: a null header, a missing queue,
	 * or any exception thrown here. Success is delivered by the queued request, which parses the
	 * body with AdResponse::parse.
	 */
	public static void sendAdRequest(final Context context, final String url, final String appId, final BaseAdRequest request,
									  final AdType adType, final Object evt, final VolleyResponse.Listener<AdResponse> success, final VolleyResponse.ErrorListener error) {
		try {
			ReportHeader reportHeader = buildAdRequest(context, appId, request, adType);
			// Null means buildAdRequest rejected its inputs or caught an exception while building.
			if (reportHeader == null) {
				if (error != null) {
					error.onErrorResponse(new AdException("requestAdX invalid request params"));
				}
				return;
			}
			VolleyRequestBase<ReportHeader, AdResponse> adRequest = new VolleyRequestBase<ReportHeader, AdResponse>(url, reportHeader, AdResponse::parse, success, error) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<>();
					params.put("Content-Type", "application/x-protobuf");
					Map<String, String> headers = new HashMap<>(params);
					userAgent = InvalidValues.getUserAgent();
					headers.put("User-Agent", userAgent);
					return headers;
				}
			};
			if (evt != null) {
				adRequest.tag = evt;
			}
			// A request built just above has no queue yet, so this check passes. Priority must be
			// set before the request is added to a queue.
			if (adRequest.requestQueue != null) {
				throw new IllegalStateException("Cannot change priority after adding to request queue");
			}
			adRequest.priority = 3;
			RequestQueue requestQueue = VolleyHolder.getRequestQueue();
			if (requestQueue != null) {
				requestQueue.add(adRequest);
			} else if (error != null) {
				error.onErrorResponse(new AdException("requestAdX request queue unavailable"));
			}
		} catch (Exception e) {
			Logger.error("AdLoader", "requestAdX failed", e);
			if (error != null) {
				error.onErrorResponse(new AdException("requestAdX exception", e));
			}
		}
	}

	/**
	 * Returns null for a null context, request or adType, for an empty appId, and for any
	 * exception raised while building. As side effects it fills the static caches and may start a
	 * background refresh of the device cache.
	 */
	public static ReportHeader buildAdRequest(Context context, String appId, BaseAdRequest request, AdType adType) {
		try {
			if (context == null || request == null || adType == null || TextUtils.isEmpty(appId)) {
				return null;
			}

			// Request id
			String requestId = Md5Util.md5(appId + request.getSlotId() + System.currentTimeMillis()).toLowerCase();
			Logger.debug("AdLoader", "requestId:" + requestId);

			// Privacy & flags
			int limitPersonalAds = HXSdk.getInstance().isLimitPersonalAds() ? 1 : 0;
			int canShake = HXSdk.getInstance().isCanShake() ? 1 : 0;

			// Slot id
			int ran = (int) (Math.random() * 1000);
			// Epoch seconds followed by a random value from 0 to 999, with no padding. For
			// example, seconds 1000 with ran 7 give "10007", while ran 70 gives "100070", so the
			// length varies.
			String slotId = System.currentTimeMillis() / 1000 + "" + ran;
			String placementId = request.getSlotId();
			AdFormat format = AdFormat.forNumber(adType.value());
			int screenWidth = 0, screenHeight = 0;
			// Splash requests use the full display size in pixels from the app context. Native
			// requests use their own requested width and height. Every other request type sends 0
			// x 0.
			if (request instanceof HXSplashAdRequest) {
				Context widthContext = AppContextHolder.getContext();
				if (widthContext != null) {
					WindowManager wm = (WindowManager) widthContext.getSystemService(Context.WINDOW_SERVICE);
					if (wm != null && wm.getDefaultDisplay() != null) {
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);
						screenWidth = dm.widthPixels;
					}
				}
				Context heightContext = AppContextHolder.getContext();
				if (heightContext != null) {
					WindowManager wm = (WindowManager) heightContext.getSystemService(Context.WINDOW_SERVICE);
					if (wm != null && wm.getDefaultDisplay() != null) {
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);
						screenHeight = dm.heightPixels;
					}
				}
			} else if (request instanceof HXNativeAdRequest) {
				screenWidth = ((HXNativeAdRequest) request).getWidth();
				screenHeight = ((HXNativeAdRequest) request).getHeight();
			}

			// Video config
			VideoSpec videoConfig = null;
			// Only for rewarded video: the spec allows mp4 only and uses the display width and the
			// display height minus the system navigation bar. For example, a 1080x2340 display
			// with a 126 px bar gives 1080x2214. If the dimension resource is missing, the bar
			// counts as 0.
			if (adType == AdType.REWARD_VIDEO) {
				ArrayList<String> list = new ArrayList<>();
				list.add("video/mp4");
				int vasWidth = 0, vasHeight = 0;
				Context widthContext = AppContextHolder.getContext();
				if (widthContext != null) {
					WindowManager wm = (WindowManager) widthContext.getSystemService(Context.WINDOW_SERVICE);
					if (wm != null && wm.getDefaultDisplay() != null) {
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);
						vasWidth = dm.widthPixels;
					}
				}
				Context heightContext = AppContextHolder.getContext();
				if (heightContext != null) {
					WindowManager wm = (WindowManager) heightContext.getSystemService(Context.WINDOW_SERVICE);
					if (wm != null && wm.getDefaultDisplay() != null) {
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);
						vasHeight = dm.heightPixels;
					}
				}
				int navBarHeight = 0;
				Resources res = Resources.getSystem();
				int navBarResId = res.getIdentifier("navigation_bar_height", "dimen", "android");
				if (navBarResId != 0) {
					navBarHeight = res.getDimensionPixelSize(navBarResId);
				}
				videoConfig = new VideoSpec(list, vasWidth, vasHeight - navBarHeight);
			}
			// Reward flag
			int rewardFlag = 0;
			// Set only for native requests flagged as reward; an adType of REWARD_VIDEO does not
			// set this flag on its own.
			if (request instanceof HXNativeAdRequest && ((HXNativeAdRequest) request).isAdReward()) {
				rewardFlag = 1;
			}

			// Slot spec
			ArrayList<SlotSpec> slotSpecs = new ArrayList<>();
			SlotSpec s = new SlotSpec(slotId, placementId, screenWidth, screenHeight, true, false, videoConfig, format);
			slotSpecs.add(s);

			// Device info (cached or fresh)
			PersistentCache.getInstance();
			Object cacheParams = PersistentCache.cache.get("cache_params");
			JSONObject deviceInfo = null;
			String cache = "";
			if (cacheParams instanceof String) {
				cache = (String) cacheParams;
			}
			// A missing or non-string cache value leaves "" here. That makes JSONObject throw,
			// deviceInfo stays null, and device info is collected synchronously below.
			try {
				deviceInfo = new JSONObject(cache);
			} catch (JSONException ignored) {
			}
			if (deviceInfo == null) {
				deviceInfo = collectDeviceInfo(context);
			} else {
				// Refresh the cached device info in the background
				ParamCache paramCache = ParamCache.Holder.INSTANCE;
				try {
					paramCache.executor.execute(new DeviceInfoPreloader());
				} catch (Exception ignored) {
				}
			}

			// Device fields into DeviceInfo.Builder
			DeviceInfo.Builder dBuilder = new DeviceInfo.Builder();
			fillDeviceInfo(deviceInfo, dBuilder);
			// While the provider keeps returning empty values, it is asked again on every request.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = DeviceIdProvider.getDeviceId();
			}
			dBuilder.imei = deviceId;

			if (TextUtils.isEmpty(secondaryDeviceId)) {
				secondaryDeviceId = DeviceIdProvider.getSecondaryDeviceId();
			}
			dBuilder.androidId = secondaryDeviceId;

			// Battery status
			{
				// Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
				// without registering anything. Charging maps to 3, discharging to 2 and full to
				// 4. Any other status, or no intent at all, stays 1.
				int batteryStatus = 1;
				IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				Intent batteryStatusIntent = context.registerReceiver(null, ifilter);
				if (batteryStatusIntent != null) {
					int status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
					switch (status) {
						case BatteryManager.BATTERY_STATUS_CHARGING:
							batteryStatus = 3;
							break;
						case BatteryManager.BATTERY_STATUS_DISCHARGING:
							batteryStatus = 2;
							break;
						case BatteryManager.BATTERY_STATUS_FULL:
							batteryStatus = 4;
							break;
						default:
							batteryStatus = 1;
							break;
					}
				}
				dBuilder.batteryStatus = batteryStatus;
				dBuilder.batteryLevel = BatteryUtil.getBatteryLevel(context);
			}

			// Orientation
			boolean isLandscape = false;
			Context appContext = AppContextHolder.getContext();
			if (appContext != null) {
				Resources resources = appContext.getResources();
				if (resources != null) {
					Configuration configuration = resources.getConfiguration();
					if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						isLandscape = true;
					}
				}
			}
			dBuilder.orientation = isLandscape ? 1 : 0;
			// If SystemInfo returns 0, the value is read again on the next request.
			if (totalMemory == 0) {
				totalMemory = SystemInfo.totalMemory(context);
			}
			dBuilder.totalMemory = String.valueOf(totalMemory);

			if (totalStorage == 0) {
				totalStorage = SystemInfo.totalStorage();
			}
			dBuilder.totalStorage = String.valueOf(totalStorage);
			// Location (from the custom controller, if set)
			HXSdk hxSdk = HXSdk.getInstance();
			Location loc = null;
			HXConfig hxConfig = hxSdk.getConfig();
			if (hxConfig != null){
				HXCustomController cc = hxConfig.customController;
				if (cc == null) {
					loc = LocationHelper.lastKnownLocation(context);
				} else {
					if (cc.isCanUseLocation()) {
						loc = LocationHelper.lastKnownLocation(context);
					} else {
						Location ccLocation = cc.getLocation();
						if (ccLocation != null) {
							loc = ccLocation;
						}
					}
				}
			}
			if (loc != null) {
				float latitude = (float) loc.getLatitude();
				float longitude = (float) loc.getLongitude();
				String city = "";
				// getFromLocation runs synchronously on the calling thread. An IOException leaves
				// the city as "", and getLocality may also return null.
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try {
					List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						city = address.getLocality();
					}
				} catch (IOException e) {
					Logger.error(e);
				}
				dBuilder.location = new GeoLocation(latitude, longitude, city);
			}

			// DeviceInfo
			DeviceInfo device = dBuilder.build();

			// AppMeta
			if (TextUtils.isEmpty(packageName)) {
				packageName = context.getPackageName();
			}
			// The app id sent in AppMeta comes from HXSdk; the appId parameter only feeds
			// requestId and the input check.
			String sdkAppId = HXSdk.getInstance().getAppId();
			String appName = "";
			String pkgName = context.getPackageName();
			if (!StringUtils.isNullOrEmpty(pkgName)) {
				try {
					PackageManager pkgManager = context.getPackageManager();
					PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
					if (pkgInfo != null) {
						ApplicationInfo appInfo = pkgInfo.applicationInfo;
						appName = appInfo.loadLabel(pkgManager).toString();
					}
				} catch (PackageManager.NameNotFoundException e) {
					Logger.error(e);
				}
			}
			//获取安装的应用列表
			String appPackage = packageName;
			List<String> appsList = AppListProvider.getAppList();
			//获取当前版本名
			String versionName;
			// Any failure, or a null or empty version name, becomes "".
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				if (TextUtils.isEmpty(versionName)) {
					versionName = "";
				}
			} catch (Exception e) {
				versionName = "";
			}

			AppMeta appMeta = new AppMeta(sdkAppId, appName, appPackage, appsList, versionName);

			// Screen recording and debug status
			PhoneStatusManager phoneStatusManager = PhoneStatusManager.getInstance(context);
			ScreenRecordState screenRecordDetector = phoneStatusManager.screenRecordMonitor;
			int isRecordScreen = 0;
			if (screenRecordDetector != null) {
				Logger.info("ScreenRecordDetector", "isScreenRecording: " + screenRecordDetector.recording);
				if (screenRecordDetector.recording) {
					isRecordScreen = 1;
				}
			}

			int isDebug = 0;
			PhoneStatusDetector phoneStatusDetector = phoneStatusManager.statusDetector;
			// isDebug is 1 only when development settings and adb are both enabled. Device status
			// is refreshed before each flag is read.
			if (phoneStatusDetector != null) {
				phoneStatusDetector.refreshDeviceStatus();
				if (phoneStatusDetector.developmentEnabled) {
					PhoneStatusDetector statusDetector = phoneStatusManager.statusDetector;
					if (statusDetector != null) {
						statusDetector.refreshDeviceStatus();
						if (statusDetector.adbEnabled) {
							isDebug = 1;
						}
					}
				}
			}

			// The text form is logged at info level with an initial capacity of 256 chars.
			ReportHeader reportHeader = new ReportHeader(requestId, 1615, "1.0", slotSpecs, device, appMeta, limitPersonalAds, canShake, isRecordScreen, isDebug, rewardFlag);
			StringBuilder logBuilder = new StringBuilder(256);
			TextFormat.appendValue(logBuilder, reportHeader, 0);
			Logger.info("AdLoader", "createJoinParam " + logBuilder.toString());
			return reportHeader;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	/**
	 * Copies cached JSON keys into the builder, using "" or 0 for missing keys, so a cache written
	 * without some key does not fail. Country and language always come from the current Locale,
	 * not from the cache, and os is fixed. cpu_freq is stored as a float and read with optInt,
	 * which drops the fraction.
	 */
	public static void fillDeviceInfo(JSONObject deviceInfo, DeviceInfo.Builder dBuilder) {
		dBuilder.userAgent = deviceInfo.optString("webview_ua", "");
		dBuilder.make = deviceInfo.optString("make", "");
		dBuilder.brand = deviceInfo.optString("brand", "");
		dBuilder.model = deviceInfo.optString("model", "");
		dBuilder.dpi = deviceInfo.optInt("ppi", 0);
		dBuilder.screenWidth = deviceInfo.optInt("width", 0);
		dBuilder.screenHeight = deviceInfo.optInt("height", 0);
		dBuilder.density = (float) deviceInfo.optDouble("dpr", 0d);
		dBuilder.os = "android";
		dBuilder.osVersion = deviceInfo.optString("osv", "");
		dBuilder.connectionType = Category.forNumber(deviceInfo.optInt("connection_type", 0));
		dBuilder.network = deviceInfo.optInt("carrier", 0);
		dBuilder.oaid = deviceInfo.optString("oaid", "");
		dBuilder.oaidMd5 = deviceInfo.optString("oaid_md5", "");
		dBuilder.bootTime = deviceInfo.optString("boot_mark", "");
		dBuilder.updateMark = deviceInfo.optString("update_mark", "");
		dBuilder.startupTime = deviceInfo.optString("startup_time", "");
		dBuilder.updateTime = deviceInfo.optString("update_time", "");
		dBuilder.country = Locale.getDefault().getCountry();
		dBuilder.language = Locale.getDefault().getLanguage();
		dBuilder.timezone = deviceInfo.optString("time_zone", "");
		dBuilder.timeZoneOffset = deviceInfo.optString("time_zone2", "");
		dBuilder.hmsVersion = deviceInfo.optString("hw_ver_code_hms", "");
		dBuilder.hwVersion = deviceInfo.optString("hw_ag_version", "");
		dBuilder.cpuFreq = deviceInfo.optInt("cpu_freq", 0);
		dBuilder.screenSize = deviceInfo.optString("screen_size", "");
	}

	/**
	 * Runs synchronously on a cache miss and from DeviceInfoPreloader. It saves the JSON to
	 * PersistentCache under "cache_params" and returns it even if saving fails. JSONException from
	 * put propagates to the caller.
	 */
	public static JSONObject collectDeviceInfo(Context context) throws JSONException {
		JSONObject deviceInfo = new JSONObject();
		if(TextUtils.isEmpty(userAgent)) {
			userAgent = InvalidValues.getUserAgent();
		}
		deviceInfo.put("webview_ua",userAgent);
		if (manufacturer == null) {
			manufacturer = Build.MANUFACTURER;
		}
		deviceInfo.put("make", manufacturer);
		if (brand == null) {
			brand = Build.BRAND;
		}
		deviceInfo.put("brand", brand);
		deviceInfo.put("model", getModel());
		// Try to read screen dimensions
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics inDisplayMetrics = new DisplayMetrics();
		if (wm != null) {
			try {
				wm.getDefaultDisplay().getRealMetrics(inDisplayMetrics);
			} catch (Throwable th) {
				Logger.error(th);
			}
		}
		deviceInfo.put("ppi", inDisplayMetrics.densityDpi);
		deviceInfo.put("width", inDisplayMetrics.widthPixels);
		deviceInfo.put("height", inDisplayMetrics.heightPixels);
		deviceInfo.put("dpr", inDisplayMetrics.density);
		if (osVersion == null) {
			osVersion = Build.VERSION.RELEASE;
		}
		deviceInfo.put("osv", osVersion);
		// connection_type
		deviceInfo.put("connection_type", NetworkType.getConnectionType());

		Context carrierContext = AppContextHolder.getContext();
		TelephonyManager telephonyManager = null;
		if (carrierContext != null) {
			telephonyManager = (TelephonyManager) carrierContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		// Groups of SIM operator codes map to 1 to 4. Any other code, a null operator or no
		// TelephonyManager gives 0.
		int carrier = 0;
		if (telephonyManager != null) {
			// Retrieve carrier information
			String simOperator = telephonyManager.getSimOperator();
			if (simOperator != null) {
				switch (simOperator) {
					case "46000":
					case "46002":
					case "46007":
					case "46020":
						// 中国移动
						carrier = 1;
						break;
					case "46001":
					case "46006":
					case "46009":
						// 中国联通
						carrier = 2;
						break;
					case "46003":
					case "46005":
					case "46011":
						// 中国电信
						carrier = 3;
						break;
					case "46015":
						// 中国广电
						carrier = 4;
						break;
				}
			}
		}
		deviceInfo.put("carrier", carrier);
		deviceInfo.put("oaid", OaidReader.readOaid());
		deviceInfo.put("oaid_md5", Md5Util.md5(OaidReader.readOaid()).toLowerCase());
		{
			String bootMark;
			// When DeviceTimeJni.available is false, all four native time values are written as
			// "". Otherwise a new instance is created for each value.
			if (!DeviceTimeJni.available) {
				bootMark = "";
			} else {
				bootMark = new DeviceTimeJni().getBootMark();
			}
			deviceInfo.put("boot_mark",bootMark);
		}
		{
			String updateMark;
			if (!DeviceTimeJni.available) {
				updateMark = "";
			} else {
				updateMark = new DeviceTimeJni().getUpdateMark();
			}
			deviceInfo.put("update_mark",updateMark);
		}
		{
			String startupTime;
			if (!DeviceTimeJni.available) {
				startupTime = "";
			} else {
				startupTime = new DeviceTimeJni().getStartupTime();
			}
			deviceInfo.put("startup_time", startupTime);
		}
		{
			String updateTime;
			if (!DeviceTimeJni.available) {
				updateTime = "";
			} else {
				updateTime = new DeviceTimeJni().getUpdateTime();
			}
			deviceInfo.put("update_time", updateTime);
		}
		deviceInfo.put("time_zone", TimeZone.getDefault().getID());
		// Raw offset in seconds, without daylight saving: for example, a zone at UTC+8 gives
		// "28800".
		deviceInfo.put("time_zone2", "" + TimeZone.getDefault().getRawOffset() / 1000);
		{
			try {
				// Looked up only while hwVersionCode is empty. A missing package leaves it empty,
				// and a negative versionCode sets it to null; in both cases the key is omitted.
				if (TextUtils.isEmpty(hwVersionCode)) {
					PackageInfo hwPackageInfo = null;
					try {
						hwPackageInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", 16384);
					} catch (Exception ignored) {
					}
					if (hwPackageInfo != null) {
						if (hwPackageInfo.versionCode >= 0) {
							hwVersionCode = "" + hwPackageInfo.versionCode;
						} else {
							hwVersionCode = null;
						}
					}
				}
			} catch (Throwable ignored) {
			}
			if (!TextUtils.isEmpty(hwVersionCode)) {
				deviceInfo.put("hw_ver_code_hms", hwVersionCode);
			}
		}

		// Cached only once it is non-null, so a null result is looked up again on the next call.
		if (hwAgVersion == null) {
			hwAgVersion = HuaweiAgProvider.getVersion(context);
		}
		deviceInfo.put("hw_ag_version", hwAgVersion);
		deviceInfo.put("osl", Build.VERSION.SDK_INT);
		// 计算屏幕尺寸
		WindowManager displayWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		String screenSize = "0";
		if (displayWm != null) {
			Display defaultDisplay = displayWm.getDefaultDisplay();
			if (defaultDisplay != null) {
				DisplayMetrics dm = new DisplayMetrics();
				defaultDisplay.getMetrics(dm);
				int densityDpi = dm.densityDpi;
				if (densityDpi > 0) {
					float dpi = densityDpi;
					double widthSquared = Math.pow(dm.widthPixels / dpi, 2.0);
					double diagonal = Math.sqrt(Math.pow(dm.heightPixels / dpi, 2.0) + widthSquared);
					screenSize = new DecimalFormat("#.#").format(diagonal);
				}
			}
		}
		deviceInfo.put("screen_size", screenSize);

		// Zero means not yet read, so a zero result is read again on the next call.
		if (cpuFrequency == 0) {
			cpuFrequency = CpuUtil.getMaxCpuFreq();
		}
		deviceInfo.put("cpu_freq", cpuFrequency);
		PersistentCache persistentCache = PersistentCache.getInstance();
		String params = deviceInfo.toString();
		try {
			PersistentCache.cache.put("cache_params", params);
			persistentCache.save();
		} catch (Exception e) {
			Logger.error(e);
		}
		return deviceInfo;
	}

	/**
	 * Removes all whitespace from Build.MODEL: for example, " AB 12 X " becomes "AB12X". A null
	 * model caches "".
	 */
	public static String getModel() {
		if (model == null) {
			String buildModel = Build.MODEL;
			model = buildModel != null ? buildModel.trim().replaceAll("\\s*", "") : "";
		}
		return model;
	}
}
