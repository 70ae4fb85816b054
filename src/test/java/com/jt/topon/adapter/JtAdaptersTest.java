/*
 * These tests run four JuTui adapter classes (splash, interstitial, reward and native) through
 * TakuHostExample. The host loads an adapter by class name and records each callback it hears as a
 * string in events. setUp serves one ad on slot "s1" at price 150 through JuTuiAdSdk. Each test
 * loads or bids, shows, taps views by tag and moves the main looper's clock on, then compares the
 * full event list, so the order and count of callbacks are both checked. Win and loss notices are
 * checked in JuTuiAdSdk's report list.
 */
package com.jt.topon.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.host.TakuHostExample;
import com.jutui.ads.core.JuTuiAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The JuTui adapters as Taku drives them (through TakuHostExample), against the JuTui stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JtAdaptersTest {
    private Context app;
    private Activity activity;
    /**
     * Set as the activity's content, so the ads shown in it belong to the window that click
     * searches.
     */
    private FrameLayout container;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Slot s1 serves a price of 150 and the title "Shelf"; any other slot has no ad.
        JuTuiAdSdk.serve("s1", 150, "Shelf", "A book shelf", "http://127.0.0.1/img.png", "http://127.0.0.1/logo.png");
    }

    /**
     * app_id and token are always present; slot_id is added only when not null, so null builds the
     * missing-slot case.
     */
    private static Map<String, Object> extras(String slotId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "app1");
        extras.put("token", "tok1");
        if (slotId != null) {
            extras.put("slot_id", slotId);
        }
        return extras;
    }

    private TakuHostExample host(Class<?> adapter) throws ReflectiveOperationException {
        return new TakuHostExample(adapter.getName());
    }

    /**
     * Searches the whole window by tag, so views shown without the container are found too.
     */
    private void click(String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /**
     * Advances the virtual clock of the main looper; no real time passes.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashLoadsShowsAndDismissesAfterCountdown() throws Exception {
        TakuHostExample host = host(JTCustomSplashAdapter.class);
        host.load(activity, extras("s1"));
        assertTrue(host.isReady());
        host.show(activity, container);
        click("jutui_ad");
        // Five seconds lets the splash countdown end, giving dismiss code 0; afterwards the host
        // is no longer ready.
        idle(5);
        assertFalse(host.isReady());
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onSplashAdShow", "onSplashAdClicked", "onSplashAdDismiss 0"), host.events);

        TakuHostExample noContainer = host(JTCustomSplashAdapter.class);
        noContainer.load(activity, extras("s1"));
        // With no container the show fails with 4006 and the splash is still dismissed, with code
        // 99.
        noContainer.show(activity, null);
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onSplashAdShowFail 4006 Container is null", "onSplashAdDismiss 99"), noContainer.events);
    }

    @Test
    public void aSplashShowErrorFailsAndDismissesTheSplash() throws Exception {
        TakuHostExample host = host(JTCustomSplashAdapter.class);
        host.load(activity, extras("s1"));
        host.show(activity, container);
        idle(5);
        // A second show after the dismiss finds the ad not ready, so it fails and dismisses with
        // 99 again.
        host.show(activity, container);
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onSplashAdShow", "onSplashAdDismiss 0",
                "show, ready false", "onSplashAdShowFail 4006 ad not ready", "onSplashAdDismiss 99"), host.events);
    }

    @Test
    public void interstitialBidsWinsAndShows() throws Exception {
        TakuHostExample host = host(JTCustomInterstitialAdapter.class);
        assertTrue(host.bid(activity, extras("s1")));
        // The bid carries the served price 150 in RMB cents, and the adapter itself is the bidding
        // notice.
        assertEquals(150.0, host.bidResult.price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB_CENT, host.bidResult.currency);
        assertSame(host.adapter, host.bidResult.biddingNotice);
        // The win price is reported as a whole number: 120.7 becomes 120.
        host.notifyWin(120.7);
        assertTrue(JuTuiAdSdk.getReports().contains("win s1 120"));
        host.show(activity, null);
        click("jutui_ad");
        click("jutui_close");
        assertEquals(Arrays.asList("bid 150.0 RMB_CENT", "show, ready true", "onInterstitialAdShow", "onInterstitialAdClicked", "onInterstitialAdClose"), host.events);
        // Once closed, the interstitial is no longer ready.
        assertFalse(host.isReady());
    }

    @Test
    public void rewardPlaysToTheEndRewardsOnceAndClosesOnce() throws Exception {
        TakuHostExample host = host(JTCustomRewardAdapter.class);
        host.load(activity, extras("s1"));
        host.show(activity, null);
        click("jutui_ad");
        // Fifteen seconds plays the video to its end, giving play end and one reward before the
        // close.
        idle(15);
        click("jutui_close");
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayClicked",
                "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"), host.events);

        // skipped: the network sends skip and dismiss, the host hears one close and no reward
        TakuHostExample skipped = host(JTCustomRewardAdapter.class);
        skipped.load(activity, extras("s1"));
        skipped.show(activity, null);
        // Closing before the end gives only the close; the 15 s afterwards shows no end or reward
        // arrives late.
        click("jutui_close");
        idle(15);
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayStart", "onRewardedVideoAdClosed"), skipped.events);
    }

    @Test
    public void aRewardShowErrorIsReportedAsAPlayFailure() throws Exception {
        TakuHostExample host = host(JTCustomRewardAdapter.class);
        host.load(activity, extras("s1"));
        // A null activity and container make the show fail with 40005 instead of a splash-style
        // dismiss.
        host.show(null, null);
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayFailed 40005 no container to show in"), host.events);
    }

    @Test
    public void nativeBidsThenBindsTheRenderedViewAndForwardsEvents() throws Exception {
        TakuHostExample host = host(JTCustomNativeAdapter.class);
        host.bid(activity, extras("s1"));
        // Unlike the interstitial, the native bid's notice is the cached JTNativeUnifiedAd, not
        // the adapter.
        assertTrue(host.cachedAd instanceof JTNativeUnifiedAd);
        assertSame(host.cachedAd, host.bidResult.biddingNotice);
        assertEquals(ATAdConst.CURRENCY.RMB_CENT, host.bidResult.currency);
        // A loss with code "2" at 200.0 is reported with the reason PRICE_FILTER.
        host.notifyLoss("2", 200.0);
        assertTrue(JuTuiAdSdk.getReports().contains("loss s1 200.0 PRICE_FILTER"));
        host.show(activity, container);
        // The rendered native view has "title" and "close" tags, which map to a click and a
        // dislike.
        click("title");
        click("close");
        assertEquals(Arrays.asList("bid 150.0 RMB_CENT", "show, ready true", "onAdImpressed", "onAdClicked", "onAdDislikeButtonClick"), host.events);
        View title = container.findViewWithTag("title");
        // The title view shows the title served for slot s1.
        assertEquals("Shelf", ((android.widget.TextView) title).getText().toString());
    }

    @Test
    public void aMissingSlotIdIsALoadError() throws Exception {
        TakuHostExample interstitial = host(JTCustomInterstitialAdapter.class);
        interstitial.load(activity, extras(null));
        TakuHostExample reward = host(JTCustomRewardAdapter.class);
        // The reward bids, and the native and splash adapters load, with the application context
        // instead of the activity.
        reward.bid(app, extras(null));
        TakuHostExample nativeAd = host(JTCustomNativeAdapter.class);
        nativeAd.load(app, extras(null));
        TakuHostExample splash = host(JTCustomSplashAdapter.class);
        splash.load(app, extras(null));
        TakuHostExample unserved = host(JTCustomSplashAdapter.class);
        unserved.load(app, extras("nope"));
        // Missing params give an empty code for interstitial and splash, but 40002 for native; an
        // unserved slot gives 40004.
        assertEquals(Arrays.asList("onAdLoadError  Init failed because less params"), interstitial.events);
        assertEquals(Arrays.asList("bid failed Init failed because less params"), reward.events);
        assertEquals(Arrays.asList("onAdLoadError 40002 slot id is empty"), nativeAd.events);
        assertEquals(Arrays.asList("onAdLoadError  Init failed because less params"), splash.events);
        assertEquals(Arrays.asList("onAdLoadError 40004 no ad for slot nope"), unserved.events);
    }
}
