/*
 * Drives the HX native and reward video adapters through TakuHostExample against a local
 * HxAdServer, which serves ads and records every tracking path it receives in hits. setUp resets
 * the OAID startup flag, starts the server on a free port and publishes its ad URL in "hx.ad.url".
 * It also builds an activity with a FrameLayout as content. tearDown stops the server and clears
 * the property. Because ad loading and tracking go over HTTP, the await helpers pump the main
 * looper and sleep until a callback count or a tracked path shows up.
 */
package com.welbetia.sdk.custom.taku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.host.TakuHostExample;
import com.welbetia.sdk.R;
import com.welbetia.sdk.device2.OaidHelper;
import com.welbetia.sdk.landing.LandingPageActivity;
import com.welbetia.sdk.widget.HXMagicInteractPanel;

import hxadserver.HxAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The HX adapters as Taku drives them (through TakuHostExample), against the HX ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HxTakuAdaptersTest {
    private HxAdServer server;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // The static flag would otherwise stay set from an earlier test, and this test's
        // Application would skip OAID startup.
        OaidHelper.started = false;
        // Port 0 lets the system pick a free port.
        server = HxAdServer.start(0);
        System.setProperty("hx.ad.url", server.adUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("hx.ad.url");
    }

    private static Map<String, Object> extras(String slotId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "app-1");
        extras.put("slot_id", slotId);
        return extras;
    }

    /** Runs the main looper until the host has heard count callbacks (the request goes over the network). */
    private static void await(TakuHostExample host, int count) throws InterruptedException {
        // Allows up to 500 rounds of 20 ms, about 10 s, and does not fail on timeout; callers
        // assert the events afterwards.
        for (int i = 0; i < 500 && host.events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for a tracking request to reach the server. */
    private void awaitHit(String path) throws InterruptedException {
        for (int i = 0; i < 250 && !server.hits.contains(path); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(path + " in " + server.hits, server.hits.contains(path));
    }

    @Test
    public void nativeExpressLoadsShowsAndForwardsImpressionClickAndClose() throws Exception {
        TakuHostExample host = new TakuHostExample(HXATNativeAdapter.class.getName());
        host.load(activity, extras("hx-native"));
        await(host, 1);
        // Without "is_unified", the native adapter caches the express ad type.
        assertTrue(host.cachedAd instanceof HXATNativeExpressAd);
        host.show(activity, container);
        // Runs the work that show posted, so the view exists and the impression request goes out.
        shadowOf(Looper.getMainLooper()).idle();
        awaitHit("/track/impress?ad=hx-native-1");

        View adView = container.getChildAt(0);
        adView.findViewById(R.id.button).performClick();
        // The button click launches LandingPageActivity with the landing URL from the server,
        // which this test reads back as the next started activity.
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.url() + "/ldp/reading-club", landing.getStringExtra(LandingPageActivity.EXTRA_URL));
        adView.findViewById(R.id.iv_close).performClick();
        // Closing removes the ad view from the container and reaches the host as
        // onAdDislikeButtonClick.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onAdCacheLoaded 1", "show, ready true", "onAdImpressed", "onAdClicked",
                "onAdDislikeButtonClick"), host.events);
    }

    @Test
    public void aShakeOnTheExpressPanelReportsItsAccelerationAndTheAdWidth() throws Exception {
        TakuHostExample host = new TakuHostExample(HXATNativeAdapter.class.getName());
        host.load(activity, extras("hx-native"));
        await(host, 1);
        host.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        View adView = container.getChildAt(0);
        ((HXMagicInteractPanel) adView.findViewById(R.id.magic_panel)).triggerListener
                .onTrigger(new HXMagicInteractPanel.TriggerData("shake", 1, new float[]{18f, 3f, 9.8f}));
        awaitHit("/track/click?ad=hx-native-1&x=&y=&acc=18.0&w=" + adView.getWidth());
    }

    @Test
    public void unifiedNativeBidsWithTheServerPriceAndItsLossNoticeReachesTheAd() throws Exception {
        TakuHostExample host = new TakuHostExample(HXATNativeAdapter.class.getName());
        Map<String, Object> extras = extras("hx-native");
        // "is_unified" set to "1" switches the adapter to the unified native ad and to bidding.
        extras.put("is_unified", "1");
        host.bid(activity, extras);
        await(host, 1);
        assertTrue(host.cachedAd instanceof HXATNativeAd);
        // The server price of 180 is bid in RMB cents without conversion.
        assertEquals(180.0, host.bidResult.price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB_CENT, host.bidResult.currency);
        host.notifyLoss("2", 200.0);
        // Taku loss reason "2" with price 200 becomes a loss notice carrying price=200 and the
        // LOSS_HIGHER_BID code.
        awaitHit("/track/loss?price=200&code=" + HXATBidingUtil.LOSS_HIGHER_BID);

        host.show(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        container.findViewWithTag("title").performClick();
        // The title text comes from the server's ad, and clicking its view counts as the ad click.
        assertEquals("Shelf reading club", ((android.widget.TextView) container.findViewWithTag("title")).getText().toString());
        // The loss notice adds no host event.
        assertEquals(Arrays.asList("bid 180.0 RMB_CENT", "show, ready true", "onAdImpressed", "onAdClicked"), host.events);
    }

    @Test
    public void rewardVideoRewardsOnceWhenWatchedAndNotWhenSkipped() throws Exception {
        // Gives the video a 15 s duration, so the checks at 6 s and 16 s fall before and after its
        // end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/video/word-puzzle.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        TakuHostExample host = new TakuHostExample(HXATRewardVideoAdapter.class.getName());
        host.load(activity, extras("hx-reward"));
        await(host, 1);
        assertTrue(host.isReady());
        host.show(activity, null);
        HXATRewardVideoAdapter adapter = (HXATRewardVideoAdapter) host.adapter;
        View close = adapter.mRewardVideoAD.closeView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The close button is visible after 6 s, before the reward is earned.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayStart"), host.events);
        // Past the 15 s end, the reward and the play-end events are delivered before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        close.performClick();
        // A shown reward ad is no longer ready.
        assertFalse(host.isReady());
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayStart", "onReward",
                "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed"), host.events);

        // skipped at 6 s, before the 10 s the reward needs: closed, and no reward later either
        TakuHostExample skipped = new TakuHostExample(HXATRewardVideoAdapter.class.getName());
        skipped.load(activity, extras("hx-reward"));
        await(skipped, 1);
        skipped.show(activity, null);
        close = ((HXATRewardVideoAdapter) skipped.adapter).mRewardVideoAD.closeView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        close.performClick();
        // Ten more seconds after closing at 6 s must not bring a late reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayStart",
                "onRewardedVideoAdClosed"), skipped.events);
    }

    @Test
    public void aRewardVideoThatCannotPlayOrIsShownAgainReportsThePlayFailure() throws Exception {
        // Makes the media player fail on this video URL with an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.url() + "/video/word-puzzle.mp4"),
                new IOException("no video"));
        TakuHostExample host = new TakuHostExample(HXATRewardVideoAdapter.class.getName());
        host.load(activity, extras("hx-reward"));
        await(host, 1);
        host.show(activity, null);
        // Showing again after the failure reports "reward video not ready" under the same code
        // 20003 as the playback failure.
        host.show(activity, null);
        assertEquals(Arrays.asList("onAdCacheLoaded 0", "show, ready true", "onRewardedVideoAdPlayStart",
                "onRewardedVideoAdPlayFailed 20003 no video", "show, ready false",
                "onRewardedVideoAdPlayFailed 20003 reward video not ready"), host.events);
    }

    @Test
    public void aServerErrorReachesNotifyATLoadFail() throws Exception {
        TakuHostExample host = new TakuHostExample(HXATRewardVideoAdapter.class.getName());
        // This slot makes the server answer with an error, which must reach the host as load error
        // 20002 and leave the adapter not ready.
        host.load(activity, extras("hx-server-error"));
        await(host, 1);
        assertTrue(host.events.toString(), host.events.get(0).startsWith("onAdLoadError 20002 "));
        assertFalse(host.isReady());
    }
}
