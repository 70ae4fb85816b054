/*
 * Tests that RequestManagerRetrieverAndroidX gives out one RequestManager per activity or fragment
 * and ties it to that owner's lifecycle. The manager is paused on stop, resumed on start and
 * destroyed on destroy. After destruction the retriever returns a NoOpRequestManager. The activity
 * test also checks that lifecycle tracking works again for the next activity.
 */
package com.welbetia.sdk.common.glide.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welbetia.sdk.core.NoOpRequestManager;
import com.welbetia.sdk.core.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HxRequestManagerRetrieverTest {

    private final RequestManagerRetrieverAndroidX retriever = new RequestManagerRetrieverAndroidX();

    @Test
    public void activityManagerFollowsStartStopDestroy() {
        // Only create has run, so the manager is obtained before the first start.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RequestManager manager = retriever.get(activity);
        // A second get for the same activity must return the same instance.
        assertSame(manager, retriever.get(activity));
        controller.start().resume().pause().stop();
        assertTrue(manager.paused);
        controller.restart().start();
        assertFalse(manager.paused);
        controller.stop().destroy();
        assertTrue(manager.destroyed);
        // A destroyed activity gets a no-op manager instead of a new live one.
        assertTrue(retriever.get(activity) instanceof NoOpRequestManager);
        // the callbacks dropped with the last activity are registered again for the next one
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).create();
        RequestManager second = retriever.get(next.get());
        next.start().stop();
        // A new instance that pauses on stop shows the lifecycle hooks were attached again for
        // this activity.
        assertTrue(second != manager && second.paused);
    }

    @Test
    public void fragmentManagerFollowsStartStopDestroy() {
        // setup drives the activity to resumed, which is why the fragment's manager starts
        // unpaused.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it has a host before get is called.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        RequestManager manager = retriever.get(fragment);
        assertFalse(manager.paused);
        controller.pause().stop();
        assertTrue(manager.paused);
        controller.start();
        assertFalse(manager.paused);
        controller.stop().destroy();
        assertTrue(manager.destroyed);
        assertTrue(retriever.get(fragment) instanceof NoOpRequestManager);
    }
}
