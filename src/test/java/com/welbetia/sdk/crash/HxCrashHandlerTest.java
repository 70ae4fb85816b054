/*
 * Tests the crash handler that HXSdk.init installs. Here an uncaught exception whose cause carries
 * a frame from the SDK's package is reported to a MockWebServer with code 4003 and is not passed
 * to the handler that was installed before. An exception with only app frames is passed on. The
 * report URL comes from a system property. tearDown restores the previous handlers, clears the
 * default handler and shuts the server down, so later tests start without this handler chain.
 */
package com.welbetia.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbetia.sdk.api.HXConfig;
import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.common.network.VolleyHolder;
import com.welbetia.sdk.report.EventReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HxCrashHandlerTest {
    private final MockWebServer events = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CrashHandler.restoreHandlers();
        Thread.setDefaultUncaughtExceptionHandler(null);
        this.events.shutdown();
    }

    /**
     * Replaces the whole stack with one frame, so the crash handler sees only the given class
     * name.
     */
    private static <T extends RuntimeException> T at(String frameClass, T e) {
        e.setStackTrace(new StackTraceElement[] {new StackTraceElement(frameClass, "run", "F.java", 7)});
        return e;
    }

    /**
     * The thread dies from the uncaught exception, and the default handler runs on that thread
     * before it ends, so join also waits for the handler.
     */
    private static void crashOnThread(RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.start();
        thread.join();
    }

    @Test
    public void sdkCrashIsContainedAndReportedOthersArePassedOn() throws Exception {
        System.setProperty(EventReporter.URL_PROPERTY, this.events.url("/event").toString());
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before init so the crash handler finds this recorder as the handler to pass
        // non-SDK crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        HXSdk.init(RuntimeEnvironment.getApplication(), "app-1", new HXConfig());

        RuntimeException sdk = at("com.welbetia.sdk.ad.AdBase", new IllegalStateException("boom"));
        crashOnThread(at("com.example.Host", new RuntimeException("wrapper", sdk)));
        // takeRequest waits up to 5 s and returns null on timeout, which would then fail with
        // NullPointerException.
        RecordedRequest report = this.events.takeRequest(5, TimeUnit.SECONDS);
        String body = report.getBody().readUtf8();
        assertTrue(body, body.contains("\"code\":\"4003\"") && body.contains("boom"));
        // The SDK crash is contained: nothing reached the previous handler.
        assertEquals(List.of(), passedOn);

        RuntimeException app = at("com.example.Host", new IllegalArgumentException("app"));
        crashOnThread(app);
        // Only the app's own exception is passed on.
        assertEquals(List.of(app), passedOn);
    }

    @Test
    public void sdkCrashInAllowCrashModeIsReportedBeforeTheProcessEnds() throws Exception {
        System.setProperty(EventReporter.URL_PROPERTY, this.events.url("/event").toString());
        // the app's handler ends the process: no request starts after it runs
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> VolleyHolder.getRequestQueue().executor.shutdown());
        HXSdk.init(RuntimeEnvironment.getApplication(), "app-1", new HXConfig());
        // Installs the default handler again in addition to init's, this time with mode 0.
        CrashHandler.installDefaultHandler(RuntimeEnvironment.getApplication(), 0);
        try {
            crashOnThread(at("com.welbetia.sdk.ad.AdBase", new IllegalStateException("boom")));
            RecordedRequest report = this.events.takeRequest(5, TimeUnit.SECONDS);
            // The report still arrives, although the app handler shuts the executor down, so it
            // must be sent before control passes to that handler.
            assertTrue(report != null && report.getBody().readUtf8().contains("boom"));
        } finally {
            // Drops the shut-down queue so later code that uses VolleyHolder starts from a fresh
            // one.
            VolleyHolder.requestQueue = null;
        }
    }
}
