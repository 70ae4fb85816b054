/*
 * Checks that NativeAdUnifiedLifecycleAndroidX ties NativeAdLifecycleCallbacks to the lifecycle of
 * the activity that hosts a given container. setup returns a token, and teardown later takes that
 * token together with the activity. Events reach the callbacks only between the two calls, and a
 * container whose context is not an activity yields a null token.
 */
package com.welbetia.sdk.prod.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.welbetia.sdk.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HxNativeAdLifecycleTest {

    /**
     * Shared by the callbacks and the assertion; each lifecycle callback appends its own name
     * here.
     */
    private final List<String> events = new ArrayList<>();

    private final NativeAd.NativeAdLifecycleCallbacks callbacks = new NativeAd.NativeAdLifecycleCallbacks() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDestroy() { events.add("destroy"); }
    };

    @Test
    public void forwardsTheHostLifecycleUntilTeardown() {
        // The activity is only created, so the setup that follows sees an activity that has not
        // started yet and the first forwarded event is start.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        Object token = NativeAdUnifiedLifecycleAndroidX.setup(new FrameLayout(controller.get()), callbacks);
        controller.start().resume().pause().stop();
        // Teardown comes before destroy, which is why the expected list ends at stop and has no
        // destroy entry.
        NativeAdUnifiedLifecycleAndroidX.teardown(controller.get(), token);
        controller.destroy();
        assertEquals(Arrays.asList("start", "resume", "pause", "stop"), events);

        // a container outside any activity has no lifecycle to follow
        assertNull(NativeAdUnifiedLifecycleAndroidX.setup(new FrameLayout(RuntimeEnvironment.getApplication()), callbacks));
    }
}
