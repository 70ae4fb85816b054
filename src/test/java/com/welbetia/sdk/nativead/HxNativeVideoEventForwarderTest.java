/*
 * Builds a NativeVideoEventForwarder around a NativeUnifiedAdView and drives it before and after a
 * listener is assigned to the view's videoListener field. Because the listener is set after the
 * forwarder exists, the forwarder must read that field at each event. Events that arrive with no
 * listener are dropped, and an exception thrown by the listener must not escape the forwarder or
 * stop later events.
 */
package com.welbetia.sdk.nativead;

import static org.junit.Assert.assertEquals;

import com.welbetia.sdk.api.natives.HXNativeVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HxNativeVideoEventForwarderTest {

    @Test
    public void forwardsVideoEventsToTheCurrentListener() {
        List<String> events = new ArrayList<>();
        NativeUnifiedAdView view = new NativeUnifiedAdView(RuntimeEnvironment.getApplication());
        NativeVideoEventForwarder forwarder = new NativeVideoEventForwarder(view);
        forwarder.onVideoStart(); // no listener yet: dropped
        view.videoListener = new HXNativeVideoListener() {
            @Override public void onVideoStart() { events.add("start"); }
            @Override public void onVideoPause() { events.add("pause"); }
            @Override public void onVideoResume() { events.add("resume"); }
            // Throws on purpose: the recorded list has no "complete" entry, and the error call
            // that follows must still arrive.
            @Override public void onVideoComplete() { throw new IllegalStateException("listener bug"); }
            @Override public void onVideoError(String message) { events.add("error " + message); }
            @Override public void onVideoProgress(long msec) { events.add("progress " + msec); }
        };
        forwarder.onVideoStart();
        forwarder.onVideoProgress(1500L);
        forwarder.onVideoPause();
        forwarder.onVideoResume();
        forwarder.onVideoComplete(); // the listener's failure stays with the listener
        forwarder.onVideoError("decode");
        // Checked right after the calls with no looper step, so each event reaches the listener in
        // call order during the call itself, with 1500 and "decode" passed through unchanged.
        assertEquals(Arrays.asList("start", "progress 1500", "pause", "resume", "error decode"), events);
    }
}
