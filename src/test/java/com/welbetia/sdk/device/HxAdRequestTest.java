/*
 * Exercises the ad request path against a local HxAdServer, along with the OAID, app-list and
 * hardware probes that feed the request. Before each test, setUp initialises HXSdk, resets the
 * OAID started flag and points the hx.ad.url system property at a fresh server; tearDown stops the
 * server and clears the property. Asynchronous results land in AtomicReferences, and await pumps
 * the main looper until one is set. Tests share static state such as PersistentCache.cache,
 * ConfigManager.config and AppListProvider.cachedApps, which they clear before use or reset in
 * finally so values do not carry into the next test.
 */
package com.welbetia.sdk.device;

import static com.welbetia.sdk.device2.HxAdMapperTest.fields;
import static com.welbetia.sdk.device2.HxAdMapperTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.welbetia.sdk.api.HXConfig;
import com.welbetia.sdk.api.HXCustomController;
import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.api.natives.HXNativeAdRequest;
import com.welbetia.sdk.config.ConfigManager;
import com.welbetia.sdk.device2.AdMapper;
import com.welbetia.sdk.device2.BatteryUtil;
import com.welbetia.sdk.device2.LocationHelper;
import com.welbetia.sdk.device2.OaidHelper;
import com.welbetia.sdk.device2.OaidReader;
import com.welbetia.sdk.device2.PersistentCache;
import com.welbetia.sdk.device2.SystemInfo;
import com.welbetia.sdk.device3.PhoneStatusDetector;
import com.welbetia.sdk.error.AdException;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.AdResponse;
import com.welbetia.sdk.model.SdkConfig;
import com.welbetia.sdk.report.AppListProvider;
import com.welbetia.sdk.util.AesCipher;
import com.welbetia.sdk.util.CryptoKeys;
import com.welbetia.sdk.util.Md5Util;

import hxadserver.HxAdServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HxAdRequestTest {
  private Application app;
  private HxAdServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    HXSdk.init(app, "app-1", new HXConfig());
    // OaidHelper.started is static and outlives a test; resetting it lets oaidRequestCallsBackOnce
    // see the first, asynchronous lookup rather than the immediate path.
    OaidHelper.started = false;
    server = HxAdServer.start(0);
    System.setProperty("hx.ad.url", server.adUrl());
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("hx.ad.url");
  }

  /** Runs the main looper until the condition holds, for at most 10 s. */
  private static void await(AtomicReference<?> ref) throws InterruptedException {
    // At most 500 rounds of an idle plus a 20 ms sleep, about 10 s; on timeout it returns quietly
    // and the assertions that follow fail instead. Idling lets any callback posted to the main
    // looper run, which Robolectric does only when told.
    for (int i = 0; i < 500 && ref.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  @Test
  public void requestAdGetsAnAdFromTheServer() throws Exception {
    AtomicReference<AdResponse> response = new AtomicReference<>();
    AtomicReference<Object> done = new AtomicReference<>();
    AdRequestBuilder.requestAd(app, "app-1", new HXNativeAdRequest.Builder().setWidthInPx(600).build(),
        AdType.NATIVE, null, r -> { response.set(r); done.set(r); }, e -> done.set(e));
    await(done);
    assertNotNull(response.get());
    assertEquals(32, response.get().requestId.length());
    AdModel ad = AdMapper.convertAd(response.get());
    assertEquals("key-native-1", ad.getAdKey());
    assertEquals(10002, ad.getAdTemp());
    assertEquals(server.url() + "/ldp/reading-club", ad.getLdp());
    // The server returns absolute URLs built from its own address, and placeholders such as
    // __DOWN_X__ pass through the mapping as literal text.
    assertEquals(server.url() + "/track/click?ad=hx-native-1&x=__DOWN_X__&y=__DOWN_Y__&acc=__X_MAX_ACC__&w=__AD_WIDTH__",
        ad.getTracking().getReportClick().get(0));
    assertTrue(ad.getAddC().isOpenInAppBrowser());
  }

  @Test
  public void serverErrorReachesTheErrorListener() throws Exception {
    AtomicReference<Object> done = new AtomicReference<>();
    AdRequestBuilder.requestAd(app, "app-1", ((HXNativeAdRequest.Builder) new HXNativeAdRequest.Builder()
        .setSlotId("hx-server-error")).build(), AdType.NATIVE, null, done::set, done::set);
    await(done);
    assertTrue(done.get() instanceof AdException);
    assertTrue(((AdException) done.get()).getMessage().contains("HTTP 500"));
  }

  @Test
  public void deviceFieldsReachTheEncodedRequest() {
    byte[] request = AdRequestBuilder.buildAdRequest(app, "app-1",
        ((HXNativeAdRequest.Builder) new HXNativeAdRequest.Builder().setSlotId("p-1")).build(), AdType.REWARD_VIDEO).encode();
    // fields splits the encoded bytes by field number; top-level fields 5, 6 and 7 hold the nested
    // slot, device and app messages, each decoded again with fields.
    Map<Integer, List<Object>> top = fields(request);
    Map<Integer, List<Object>> slot = fields((byte[]) top.get(5).get(0));
    assertEquals("p-1", text(slot.get(2).get(0)));
    // Slot field 10 carries 4 for the REWARD_VIDEO type passed in, and field 9 only needs to be
    // present.
    assertEquals(4L, slot.get(10).get(0));
    assertTrue(slot.containsKey(9));
    Map<Integer, List<Object>> device = fields((byte[]) top.get(6).get(0));
    assertEquals("android", text(device.get(21).get(0)));
    assertEquals(Md5Util.md5(""), text(device.get(26).get(0)));
    assertEquals(java.util.TimeZone.getDefault().getID(), text(device.get(40).get(0)));
    assertTrue(device.containsKey(43) && device.containsKey(45) && device.containsKey(57));
    assertEquals("app-1", text(fields((byte[]) top.get(7).get(0)).get(1).get(0)));
  }

  @Test
  public void deviceInfoIsCachedInTheEncryptedFile() throws Exception {
    JSONObject info = AdRequestBuilder.collectDeviceInfo(app);
    // collectDeviceInfo both returns the JSON and stores its exact string form under cache_params
    // in the in-memory cache.
    assertEquals(info.toString(), PersistentCache.cache.get("cache_params"));
    String stored = new String(Files.readAllBytes(PersistentCache.file.toPath()), StandardCharsets.UTF_8);
    // The raw file must not contain a known JSON key, so it cannot be plain JSON.
    assertFalse(stored.contains("webview_ua"));
    // The 16-byte AES key is the first 8 bytes of keyPart1 followed by the first 8 of keyPart2,
    // passed to decrypt as a String; the decrypted text is a JSON object holding cache_params.
    byte[] key = new byte[16];
    System.arraycopy(CryptoKeys.keyPart1, 0, key, 0, 8);
    System.arraycopy(CryptoKeys.keyPart2, 0, key, 8, 8);
    JSONObject back = new JSONObject(AesCipher.decrypt(stored, new String(key)));
    assertEquals(info.toString(), back.getString("cache_params"));
  }

  @Test
  public void oaidRequestCallsBackOnce() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    AtomicReference<Object> done = new AtomicReference<>();
    OaidHelper.requestOaid(() -> { calls.incrementAndGet(); done.set(true); }, app);
    await(done);
    // The extra 100 ms gives a late second callback from the first request time to show up.
    Thread.sleep(100);
    assertEquals(1, calls.get());
    assertTrue(OaidHelper.started);
    // Once started is true the callback runs at once on the calling thread: the count reaches 2
    // without any looper idling.
    OaidHelper.requestOaid(calls::incrementAndGet, app);
    assertEquals(2, calls.get());
  }

  @Test
  public void oaidIsNotLookedUpWhenTheHostForbidsIt() throws Exception {
    // The faked manufacturer and the provider cursor make an OAID available, so the empty result
    // shows that isCanUseOaid returning false stopped the lookup.
    ShadowBuild.setManufacturer("vivo");
    shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
        new BaseCursor() {
          @Override
          public boolean moveToFirst() {
            return true;
          }

          @Override
          public int getColumnIndex(String column) {
            return 0;
          }

          @Override
          public String getString(int column) {
            return "device-oaid-1";
          }

          @Override
          public void close() {
          }
        });
    // Removing the cached oaid keeps a value stored by an earlier test from masking the outcome.
    PersistentCache.cache.remove("oaid");
    HXConfig config = new HXConfig();
    config.customController = new HXCustomController() {
      @Override
      public boolean isCanUseOaid() {
        return false;
      }
    };
    // Re-initialising with this config installs the controller that forbids OAID use.
    HXSdk.init(app, "app-1", config);
    AtomicReference<Object> done = new AtomicReference<>();
    OaidHelper.requestOaid(() -> done.set(true), app);
    await(done);
    assertEquals("", OaidReader.readOaid());
  }

  @Test
  public void appListMarksInstalledAndMissingPackages() throws Exception {
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.example.installed";
    HXConfig config = new HXConfig();
    config.customController = new HXCustomController() {
      @Override
      public List<PackageInfo> getInstallPackageInfoList() {
        return Collections.singletonList(installed);
      }
    };
    HXSdk.init(app, "app-1", config);
    SdkConfig sdkConfig = new SdkConfig();
    sdkConfig.appListPackages = Arrays.asList("com.example.installed", "com.example.missing");
    sdkConfig.appListType = 4;
    ConfigManager.config = sdkConfig;
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = "com.example.installed";
    // A launcher activity is registered for the installed package so launcher-intent queries find
    // it too, not only the host's package list.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    // Clearing the static list and the stored timestamp makes getAppList rebuild instead of
    // returning an earlier result.
    AppListProvider.cachedApps = null;
    PersistentCache.cache.remove("app_list_time");
    try {
      // Each configured package comes back in configured order with a suffix, -5 for the installed
      // one and -0 for the missing one, and the list is also saved as a JSON array under
      // app_list_cache.
      assertEquals(Arrays.asList("com.example.installed-5", "com.example.missing-0"), AppListProvider.getAppList());
      assertEquals("[\"com.example.installed-5\",\"com.example.missing-0\"]", PersistentCache.cache.get("app_list_cache"));
    } finally {
      // The static config and list are reset even when an assertion fails, so later tests do not
      // inherit them.
      ConfigManager.config = null;
      AppListProvider.cachedApps = null;
    }
  }

  @Test
  public void deviceProbesReadTheDevice() {
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    PhoneStatusDetector detector = new PhoneStatusDetector(app);
    detector.refreshDeviceStatus();
    assertTrue(detector.developmentEnabled && detector.adbEnabled);

    shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
        .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
    assertEquals(57, BatteryUtil.getBatteryLevel(app));
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    // 4L << 30 is 4 GiB, 4294967296 bytes, which totalMemory must report unchanged.
    memory.totalMem = 4L << 30;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    assertEquals(4L << 30, SystemInfo.totalMemory(app));
    // Registers 1000 total blocks with 10 free and 10 available; the expected total storage is
    // those 1000 blocks times the shadow's 4096-byte block size, 4096000 bytes.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
    assertEquals(1000L * 4096, SystemInfo.totalStorage());

    // Without a location permission granted, the helper returns null rather than a fix.
    assertNull(LocationHelper.lastKnownLocation(app));
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    Location gps = new Location(LocationManager.GPS_PROVIDER);
    gps.setTime(1000);
    Location network = new Location(LocationManager.NETWORK_PROVIDER);
    network.setTime(2000);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
    // Both providers are enabled and the network fix is newer, 2000 against 1000, so the helper
    // must pick the most recent last-known fix.
    assertEquals(2000, LocationHelper.lastKnownLocation(app).getTime());
  }
}
