/*
 * Robolectric tests for HXMagicInteractPanel, which, once bound to an AdTemplate and a trigger
 * callback, turns touches, accelerometer events or gyroscope events into TriggerData. Which of
 * these it reacts to depends on the template's interaction type; the types used here are 20 for
 * the click area, 3 for swipe, 1 for shake and 2 for twist. The panel is made the activity's
 * content view and bound, and the main looper is idled so posted set-up work runs. Touch events
 * then go through dispatchTouchEvent and sensor events through the shadow SensorManager's
 * listeners, and every case expects exactly one trigger.
 */
package com.welbetia.sdk.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welbetia.sdk.model.AdModel.AdTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HxMagicInteractPanelTest {

    /**
     * Collects every TriggerData the panel reports; only() requires exactly one.
     */
    private final List<HXMagicInteractPanel.TriggerData> triggers = new ArrayList<>();
    private Activity activity;
    /**
     * Shadow of the activity's sensor service, used to register fake sensors and push events to
     * the panel's listeners.
     */
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Of the AdTemplate arguments, this helper sets the shake list third, the twist list fourth,
     * the interaction type fifth and the swipe value fifteenth; the rest are zero or null.
     */
    private HXMagicInteractPanel panel(int type, List<Integer> shake, List<Integer> twist, int swip) {
        HXMagicInteractPanel panel = new HXMagicInteractPanel(activity);
        activity.setContentView(panel, new ViewGroup.LayoutParams(-1, -1));
        panel.bindAd(new AdTemplate(0, 0, shake, twist, type, 0, 0, 0, 0, 0, 0, 0, null, 0, swip, null, 0, 0), triggers::add);
        // Idling runs anything the content view or bindAd posted, so layout sizes and listeners
        // exist before events arrive.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /**
     * The down event is stamped with its own start time and every later event 40 ms after it,
     * which is the 40 expected in the click values.
     */
    private static MotionEvent event(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, action == MotionEvent.ACTION_DOWN ? down : down + 40, action, x, y, 0);
    }

    private HXMagicInteractPanel.TriggerData only() {
        assertEquals(triggers.toString(), 1, triggers.size());
        return triggers.get(0);
    }

    @Test
    public void clickAreaOfATwistAdKeepsTheClickCoordinates() {
        // The panel fills the activity, so the raw coordinates fall inside it.
        HXMagicInteractPanel panel = panel(20, null, null, 0);
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 30, 40));
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 32, 44));
        shadowOf(Looper.getMainLooper()).idle();

        HXMagicInteractPanel.TriggerData click = only();
        assertEquals(20, click.triggerType);
        int[] loc = new int[2];
        panel.touchView.getLocationOnScreen(loc);
        // The values are the raw down and up points, then 40 for the time between them, then the
        // same two points offset by touchView's screen location: down at 30 + loc[0], 40 + loc[1]
        // and up at 32 + loc[0], 44 + loc[1].
        assertArrayEquals(new float[]{30, 40, 32, 44, 40, 30 + loc[0], 40 + loc[1], 32 + loc[0], 44 + loc[1]},
                click.clickValues, 0f);
    }

    @Test
    public void disablingAndEnablingABoundPanelRestoresItsInteraction() {
        // A panel disabled and re-enabled after binding must keep type 20 and still react to a
        // tap.
        HXMagicInteractPanel panel = panel(20, null, null, 0);
        panel.setEnabled(false);
        panel.setEnabled(true);
        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 30, 40));
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 32, 44));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, panel.getInteractionType());
        assertEquals(20, only().triggerType);
    }

    @Test
    public void swipeUpPastThePercentDistanceTriggersOnce() {
        // Type 3 with swipe value 50, read as a percent of min(screen width, 360 dp) rather than
        // as pixels.
        HXMagicInteractPanel panel = panel(3, null, null, 50);
        // For example, at 320 px wide and density 1: min(320, 360) * 50 / 100 = 160 px.
        int distance = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                (int) (360 * activity.getResources().getDisplayMetrics().density)) * 50 / 100;

        long down = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 400));
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100, 400 - 60));
        assertTrue(triggers.isEmpty()); // 60 px is past the raw value 50 but short of 50 %
        // One pixel past the distance triggers; the later up event, further still, must not
        // trigger again.
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 100, 400 - distance - 1));
        panel.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 100, 400 - distance - 20));

        HXMagicInteractPanel.TriggerData swipe = only();
        assertEquals(3, swipe.triggerType);
        // swipeValues[6] is the down y and swipeValues[8] is the y of the move that crossed the
        // distance.
        assertEquals(400, swipe.swipeValues[6], 0f);
        assertEquals(400 - distance - 1, swipe.swipeValues[8], 0f);

        // a margin is applied once
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50, 50);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.bottomMargin = 20;
        lp.rightMargin = 10;
        // Bottom-right alignment with margins of 20 and 10 px: the container's bottom must land
        // exactly 20 above the panel's, and its right edge exactly 10 inside it.
        panel.setWidgetContainerParams(lp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(panel.getHeight() - 20, panel.widgetContainer.getBottom());
        assertEquals(panel.getWidth() - 10, panel.widgetContainer.getRight());
    }

    @Test
    public void shakeFromAccelerometerEvents() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Shake list 12, 5; each reading has an x of 14 or 18, a y of -3 and a z of 9.8.
        panel(1, Arrays.asList(12, 5), null, 0);
        for (int i = 0; i < 6; i++) {
            // Only the third event carries the higher x of 18.
            float x = i == 2 ? 18f : 14f;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{x, -3f, 9.8f}).setTimestamp(i * 20_000_000L).build());
        }
        // the 6th event starts a new count
        HXMagicInteractPanel.TriggerData shake = only();
        assertEquals(1, shake.triggerType);
        // Each axis keeps its largest absolute value over the counted events: 18 from the third
        // event, 3 from y = -3, and 9.8.
        assertArrayEquals(new float[]{18f, 3f, 9.8f}, shake.shakeValues, 0f);
    }

    @Test
    public void twistFromGyroscopeEvents() {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        // Twist list 30, 3, with readings about z only.
        panel(2, null, Arrays.asList(30, 3), 0);
        // 5 rad/s about z, 20 ms apart: 5.73 degrees an event, past 30 from the 7th, the 3rd such triggers
        for (int i = 0; i < 12; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setValues(new float[]{0f, 0f, 5f}).setTimestamp(1_000_000_000L + i * 20_000_000L).build());
        }
        HXMagicInteractPanel.TriggerData twist = only();
        assertEquals(2, twist.triggerType);
        // The first event only sets the start time, so by the ninth event (i = 8) eight 20 ms
        // intervals have passed: 5 * 0.02 * 8 = 0.8 rad, about 45.84 degrees.
        assertEquals(Math.toDegrees(5 * 0.02 * 8), twist.twistValues[2], 0.01);
    }
}
