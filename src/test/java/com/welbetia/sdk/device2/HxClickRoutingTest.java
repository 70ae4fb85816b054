/*
 * Drives AdClickUtil.onAdClick for several download types and checks two things: where the click
 * goes, seen as the next activity Robolectric records as started, and which tracking URLs a
 * MockWebServer receives. Every request gets the same four-byte reply, which serves both as a
 * tracking answer and as the APK body. ad builds a model whose click URL carries __DEEPLINK__ and
 * __INSTALLED__ macros and whose other reports each have their own path.
 */
package com.welbetia.sdk.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.dialog.DownloadDialog;
import com.welbetia.sdk.landing.LandingPageActivity;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.ConfigProvider;
import com.welbetia.sdk.model.ReportType;
import com.welbetia.sdk.report.EventReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HxClickRoutingTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the host activity through create, start and resume, so a test can later pause,
     * stop and destroy it.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

    @Before
    public void setUp() {
        this.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The Content-Range of bytes 0-3/4 matches the four-byte body that the download
                // test reads back from the saved file.
                return new MockResponse().setHeader("Content-Range", "bytes 0-3/4").setBody("APK!");
            }
        });
        // Event reports go to /event on this server, so requests() can record them with their
        // bodies.
        System.setProperty(EventReporter.URL_PROPERTY, this.server.url("/event").toString());
    }

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    private String url(String path) {
        return this.server.url(path).toString();
    }

    private AdModel.ReportEntry entry(ReportType type, String path) {
        AdModel.ReportEntry entry = new AdModel.ReportEntry();
        entry.setType(type.getNumber());
        entry.setUrls(List.of(url(path)));
        return entry;
    }

    private AdBase<Void> ad(int downloadType) {
        AdModel model = new AdModel();
        // The app name also names the downloaded file, with the space turned into an underscore:
        // Shelf_Game.apk.
        model.setAdKey("imp-" + downloadType);
        model.setAppInfo(new AdModel.AppInfo());
        model.getAppInfo().setName("Shelf Game");
        model.setDownloadType(downloadType);
        model.setLdp("https://ldp.example/p");
        AdModel.AdTracking tracking = new AdModel.AdTracking();
        tracking.setReportClick(List.of(url("/click?dl=__DEEPLINK__&in=__INSTALLED__")));
        // Each deeplink report type has its own path, so a recorded path shows which report fired.
        tracking.setReportOther(new ArrayList<>(List.of(entry(ReportType.DEEPLINK_ATTEMPT_LAUNCH, "/attempt"),
                entry(ReportType.DEEPLINK_INSTALLED, "/installed"), entry(ReportType.DEEPLINK_NOT_INSTALL, "/missing"),
                entry(ReportType.DEEPLINK_SUCCESS, "/success"), entry(ReportType.DEEPLINK_FAIL, "/fail"))));
        model.setTracking(tracking);
        AdBase<Void> ad = new AdBase<>(this.app, null);
        ad.setAdm(model);
        return ad;
    }

    private void installHandlerFor(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "Target";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        // The handler resolves only a VIEW intent with exactly this URI, and the chained
        // assignment gives the activity and its application the same package.
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName = "com.target";
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /** The paths requested until the server has been quiet for half a second, sorted. */
    private List<String> requests() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // takeRequest returns null after 500 ms without a request, which ends the loop.
        for (RecordedRequest r; (r = this.server.takeRequest(500, TimeUnit.MILLISECONDS)) != null; ) {
            paths.add(r.getPath().equals("/event") ? "/event " + r.getBody().readUtf8() : r.getPath());
        }
        // Sorting removes any dependence on the order in which background sends arrive.
        paths.sort(null);
        return paths;
    }

    private Intent nextStarted() {
        return shadowOf(this.app).getNextStartedActivity();
    }

    @Test
    public void landingPageAndMiniProgramFallbackOpenTheInAppPage() throws Exception {
        AdClickUtil.onAdClick(this.app, this.host.get(), ad(0));
        Intent page = nextStarted();
        assertEquals(LandingPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ldp.example/p", page.getStringExtra(LandingPageActivity.EXTRA_URL));
        ConfigProvider.getInstance().wxAppId = "wx-app";
        AdClickUtil.onAdClick(this.app, this.host.get(), ad(5)); // no WeChat SDK here
        assertEquals(LandingPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each click sends the click URL once, with __DEEPLINK__ replaced by 2 and __INSTALLED__
        // by 0.
        assertEquals(List.of("/click?dl=2&in=0", "/click?dl=2&in=0"), requests());
    }

    @Test
    public void deeplinkOpensTheAppAndTheHostLifecycleJudgesAndReportsIt() throws Exception {
        installHandlerFor("hxapp://open");
        AdBase<Void> ad = ad(2);
        ad.getAdm().setDurl("hxapp://open");
        AdClickUtil.onAdClick(this.app, this.host.get(), ad);
        assertEquals(Uri.parse("hxapp://open"), nextStarted().getData());
        // Pausing and stopping the host, idling, then destroying it gives the lifecycle trail that
        // the event report must carry.
        this.host.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        this.host.destroy();
        List<String> sent = requests();
        assertEquals(5, sent.size());
        assertEquals(List.of("/attempt", "/click?dl=0&in=1"), sent.subList(0, 2));
        // In sorted order the event report sits third, between the click and /installed.
        assertTrue(sent.get(2), sent.get(2).matches("/event .*\"code\":\"1001\".*onClick,onStop_\\d+,onDestroy_\\d+.*"));
        assertEquals(List.of("/installed", "/success"), sent.subList(3, 5));
    }

    @Test
    public void marketIsTriedAfterAMissingApp() throws Exception {
        installHandlerFor("market://details?id=com.target");
        AdBase<Void> ad = ad(1);
        // The deeplink URI has no handler but the market URI does, so only the second launch
        // starts an activity.
        ad.getAdm().setDurl("hxapp://none");
        ad.getAdm().setMarketUrl("market://details?id=com.target");
        AdClickUtil.onAdClick(this.app, this.host.get(), ad);
        assertEquals(Uri.parse("market://details?id=com.target"), nextStarted().getData());
        shadowOf(Looper.getMainLooper()).idle();
        // There are two /attempt reports, one for each launch tried.
        assertEquals(List.of("/attempt", "/attempt", "/click?dl=0&in=1", "/fail", "/installed", "/missing"), requests());
    }

    @Test
    public void aDownloadUrlThatCannotBeVerifiedOpensTheLandingPageAndCountsOneClick() throws Exception {
        AdBase<Void> ad = ad(4);
        // A relative path has no scheme or host, so the click falls back to the landing page.
        ad.getAdm().setDownloadUrl("dl/app.apk");
        AdClickUtil.onAdClick(this.app, this.host.get(), ad);
        assertEquals(LandingPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(List.of("/click?dl=2&in=0"), requests());
    }

    @Test
    public void anHttpMarketUrlOpensInTheSystemBrowserWhenTheConfigSelectsIt() throws Exception {
        AdBase<Void> ad = ad(1);
        ad.getAdm().setMarketUrl("https://market.example/app");
        // An AdTemplate of all zeros and nulls sends the https market URL to the system browser as
        // a VIEW intent.
        ad.getAdm().setAddC(new AdModel.AdTemplate(0, 0, null, null, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, null, 0, 0));
        AdClickUtil.onAdClick(this.app, this.host.get(), ad);
        assertEquals(Uri.parse("https://market.example/app"), nextStarted().getData());
        assertEquals(List.of("/click?dl=2&in=0"), requests());
    }

    @Test
    public void downloadIsVerifiedConfirmedAndStarted() throws Exception {
        AdBase<Void> ad = ad(4);
        ad.getAdm().setDownloadUrl(url("/app.apk"));
        AdClickUtil.onAdClick(this.app, this.host.get(), ad);
        DownloadDialog dialog = null;
        // Verification runs in the background, so this loop sleeps and idles up to 100 times,
        // about 5 s, until the dialog appears.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertEquals("立即下载", dialog.confirmButton.getText().toString());
        // The verification GET and the click report can arrive in either order; only the
        // verification sends a Range of bytes=0-.
        List<String> clickAndVerify = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest r = this.server.takeRequest();
            clickAndVerify.add(r.getPath() + " " + r.getHeader("Range"));
        }
        clickAndVerify.sort(null);
        assertEquals(List.of("/app.apk bytes=0-", "/click?dl=0&in=0 null"), clickAndVerify);
        dialog.confirmButton.performClick();
        assertEquals("/app.apk", this.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The APK goes to the external cache directory when there is one, else the internal cache;
        // the loop waits up to about 5 s for it.
        File dir = this.app.getExternalCacheDir() != null ? this.app.getExternalCacheDir() : this.app.getCacheDir();
        File apk = new File(dir, "Shelf_Game.apk");
        for (int i = 0; i < 100 && !apk.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals("APK!", new String(Files.readAllBytes(apk.toPath())));
    }
}
