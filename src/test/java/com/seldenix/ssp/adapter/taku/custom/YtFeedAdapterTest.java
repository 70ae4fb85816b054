/*
 * Drives YTCustomerFeedAdapter the way the Taku host does, through TakuHostExample, which records
 * each callback it receives as a string in host.events. setUp builds an activity whose content is
 * a FrameLayout, and registers one ad for slot "yt1" through SAAllianceAdSdk.serve with price
 * "250", a title, a description and an image URL. The tests cover an express bid with show, click
 * and win reporting, a native load whose fields bind to rendered views, and the error for a slot
 * with no ad.
 */
package com.seldenix.ssp.adapter.taku.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.host.TakuHostExample;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The YT feed adapter as Taku drives it (through TakuHostExample), against the YT API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YtFeedAdapterTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The price "250" is what comes back as "bid 2.5 RMB" in the express test, which is 250
        // divided by 100.
        SAAllianceAdSdk.serve("yt1", "250", "Shelf", "A book shelf", "http://127.0.0.1/img.png");
    }

    /**
     * The express test passes the slot under "slot_id" and the native test under "unit_id", so
     * both keys have to reach slot "yt1".
     */
    private static Map<String, Object> extras(String slotKey, String slotId, String unitType) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("app_id", "yt-app");
        extras.put(slotKey, slotId);
        extras.put("unit_type", unitType);
        extras.put("width", "300");
        return extras;
    }

    /**
     * Stops at the first recorded event, or after about 5 s.
     */
    private static void awaitAnswer(TakuHostExample host) throws InterruptedException {
        for (int i = 0; i < 250 && host.events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Searching from the decor view finds any tagged view that show attached; a missing tag throws
     * NullPointerException when performClick runs.
     */
    private void click(String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @Test
    public void expressFeedRendersBidsInRmbAndReportsShowClickAndWin() throws Exception {
        TakuHostExample host = new TakuHostExample(YTCustomerFeedAdapter.class.getName());
        assertTrue(host.bid(activity, extras("slot_id", "yt1", "express")));
        awaitAnswer(host);
        host.show(activity, container);
        click("yt_ad");
        // The host reports a win of 2.0, yet the SDK report checked below is "win 250", the ad's
        // own price, and no win entry appears in host.events.
        host.notifyWin(2.0);
        assertEquals(Arrays.asList("bid 2.5 RMB", "show, ready true", "onAdImpressed", "onAdClicked"), host.events);
        assertTrue(SAAllianceAdSdk.getReports().contains("win 250"));
        // The slot id is exposed under the "posId" key of the network info.
        assertEquals("yt1", host.adapter.getNetworkInfoMap().get("posId"));
    }

    @Test
    public void nativeFeedLoadsItsFieldsAndBindsTheRenderedViews() throws Exception {
        TakuHostExample host = new TakuHostExample(YTCustomerFeedAdapter.class.getName());
        // A plain load caches a CustomNativeAd instead of bidding, which the host logs as
        // "onAdCacheLoaded 1".
        host.load(activity, extras("unit_id", "yt1", "native"));
        awaitAnswer(host);
        CustomNativeAd ad = (CustomNativeAd) host.cachedAd;
        assertEquals(Arrays.asList("Shelf", "A book shelf", "http://127.0.0.1/img.png"),
                Arrays.asList(ad.getTitle(), ad.getDescriptionText(), ad.getMainImageUrl()));
        host.show(activity, container);
        click("title");
        // Clicking the view tagged "close" reaches the host as onAdDislikeButtonClick.
        click("close");
        assertEquals(Arrays.asList("onAdCacheLoaded 1", "show, ready true", "onAdImpressed", "onAdClicked", "onAdDislikeButtonClick"), host.events);
    }

    @Test
    public void emptySlotErrorReachesTheHost() throws Exception {
        TakuHostExample host = new TakuHostExample(YTCustomerFeedAdapter.class.getName());
        // loadCustomNetworkAd is called directly instead of through host.load, so the load
        // listener has to be set by hand or the error would reach no one.
        host.adapter.mLoadListener = host;
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("ENABLE_SHAKE", "false");
        host.adapter.loadCustomNetworkAd(activity, extras("slot_id", "empty", "native"), localExtras);
        awaitAnswer(host);
        // The error code and message pass through unchanged, naming the empty slot.
        assertEquals(Arrays.asList("onAdLoadError 40004 no ad for slot empty"), host.events);
    }
}
