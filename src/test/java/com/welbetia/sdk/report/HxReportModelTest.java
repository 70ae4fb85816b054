/*
 * Tests click reporting and impression tracking against a MockWebServer. A model's click tracking
 * URLs carry macros, and the ReportEntity obtained from an AdBase holds the position, acceleration
 * and turn arrays plus sld, adType, width and play time. ReportModel.reportClick replaces each
 * macro with the matching value and sends one request per non-empty URL, and the test reads those
 * requests back from the server by path.
 */
package com.welbetia.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.ReportEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HxReportModelTest {
    /**
     * One server per test instance, shut down after each test so its port and threads are
     * released.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    /**
     * Waits up to five seconds for the next request and returns its path, or null when none
     * arrived.
     */
    private String take() throws InterruptedException {
        RecordedRequest request = this.server.takeRequest(5, TimeUnit.SECONDS);
        return request != null ? request.getPath() : null;
    }

    @Test
    public void clickUrlsAreQueuedOnceWithTheirMacrosReplaced() throws Exception {
        AdModel model = new AdModel();
        AdModel.AdTracking tracking = new AdModel.AdTracking();
        // The server URLs supply a real host and port; the macros stay in the query until
        // reportClick replaces them.
        tracking.setReportClick(List.of(
                this.server.url("/c?x=__DOWN_AD_X__&sx=__DOWN_X__&uy=__UP_Y__&acc=__X_MAX_ACC__,__Z_MAX_ACC__"
                        + "&turn=__TURN_Y__&sld=__SLD__&ct=__AD_CT__&w=__AD_WIDTH__&pms=__PMS__&cd=__AD_CD__").toString(),
                this.server.url("/b?brand=__BRAND__&tms=__TMS__").toString()));
        model.setTracking(tracking);
        AdBase<Void> ad = new AdBase<>(RuntimeEnvironment.getApplication(), null);
        ad.setAdm(model);
        ReportEntity entity = ad.getReportEntity();
        // Nine positions: the expected URL takes __DOWN_AD_X__ from index 0 (1), __DOWN_X__ from
        // index 5 (6) and __UP_Y__ from index 8 (9), each printed as a float such as "1.0".
        entity.downPositions = new float[] {1, 2, 3, 4, 5, 6, 7, 8, 9};
        // __X_MAX_ACC__ reads index 0 (1.5) and __Z_MAX_ACC__ reads index 2 (2.5); index 1 is not
        // used by this URL.
        entity.maxAcc = new float[] {1.5f, 0, 2.5f};
        // __TURN_Y__ takes index 1, printed as 30.0.
        entity.turn = new float[] {0, 30};
        entity.sld = "up";
        entity.adType = 3;
        entity.width = 300;
        // Feeds __PMS__, which appears as 1500; __AD_CD__ has no value set and becomes empty.
        ReportModel.setPlayMs(ad, 1500);

        ReportModel.reportClick(ad);
        String first = take();
        String second = take();
        // The two requests may arrive in either order, so they are told apart by path prefix.
        String click = first.startsWith("/c") ? first : second;
        String brand = first.startsWith("/c") ? second : first;
        assertEquals("/c?x=1.0&sx=6.0&uy=9.0&acc=1.5,2.5&turn=30.0&sld=up&ct=3&w=300&pms=1500&cd=", click);
        // __BRAND__ becomes Build.BRAND and __TMS__ becomes a 13-digit number.
        assertTrue(brand, brand.matches("/b\\?brand=" + Build.BRAND + "&tms=\\d{13}"));
        // The model's reportClick flag is set once the click has been reported.
        assertTrue(model.reportClick);

        // short arrays: the fallback positions are used and missing slots become empty
        entity.downPositions = new float[0];
        // With an empty primary array the fallback is read. __DOWN_AD_Y__ takes fallback index 1
        // (20.0), while __DOWN_X__ needs index 5, beyond the two slots, and becomes empty, as does
        // __Y_MAX_ACC__ with a null maxAcc.
        entity.downPositionsFallback = new float[] {10, 20};
        entity.maxAcc = null;
        tracking.setReportClick(List.of(this.server.url("/c?x=__DOWN_AD_Y__&sx=__DOWN_X__&acc=__Y_MAX_ACC__").toString(), ""));
        ReportModel.reportClick(ad);
        assertEquals("/c?x=20.0&sx=&acc=", take());
        // The empty string in the list must not produce a request, so no second request may arrive
        // within 300 ms.
        assertNull(this.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void stopAndDestroyWithoutAnImpressionIdAreIgnored() {
        // Has no assertion: the test passes as long as neither call throws for a null impression
        // id.
        ImpressionTracker.onStop(null);
        ImpressionTracker.onDestroy(null);
    }
}
