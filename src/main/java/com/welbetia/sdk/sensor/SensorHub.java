/*
 * A process-wide singleton that listens to the system sensor service and forwards every sensor
 * event to each rule in its list; rules decide which sensor types they use. Call init with a
 * context before register, because without a sensor manager register does nothing. stop
 * unregisters everything and forgets the registered sensors, so they can be registered again. The
 * class also builds the threshold and count conditions and the twist rule, whose gyroscope
 * algorithm integrates angular speed into degrees turned.
 */
package com.welbetia.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局传感器中心：注册所需传感器，把每个事件交给所有规则
 */
public final class SensorHub implements SensorEventListener {

    private static final SensorHub INSTANCE = new SensorHub();

    /**
     * Copy-on-write, so rules can be added or removed while events are being dispatched without
     * breaking the loop.
     */
    public final List<SensorRule> rules = new CopyOnWriteArrayList<>();
    private final List<Sensor> registered = new CopyOnWriteArrayList<>();
    private SensorManager sensorManager;

    public static SensorHub getInstance() {
        return INSTANCE;
    }

    public final SensorHub init(Context context) {
        if (context != null) {
            // The application context is kept, not the caller's, so the singleton does not hold on
            // to a passed activity.
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        return this;
    }

    /**
     * Registers the default sensor of this type once; a device without it is skipped.
     */
    public final SensorHub register(int sensorType) {
        if (sensorManager == null) {
            return this;
        }
        final Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        // The registered list stops the same sensor from being registered twice. A sensor is
        // recorded only when the system accepted the listener, so a failed registration can be
        // tried again.
        if (sensor != null && !registered.contains(sensor)
                && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)) {
            registered.add(sensor);
        }
        return this;
    }

    public final void stop() {
        if (sensorManager != null) {
            // Unregisters this listener from all sensors at once.
            sensorManager.unregisterListener(this);
        }
        registered.clear();
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        for (SensorRule rule : rules) {
            rule.onSensorChanged(event);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * An event whose value reaches the threshold passes and counts as a hit.
     */
    public static SensorRule.Condition createThresholdCondition(float threshold) {
        return (rule, event, value) -> {
            // Below the threshold the event neither passes nor counts. At or above it, the hit is
            // recorded before later conditions run, so a count condition placed after this one
            // sees the new total.
            if (value < threshold) {
                return false;
            }
            rule.addHit(event.timestamp);
            return true;
        };
    }

    public static SensorRule.Condition createCountCondition(int count) {
        // Adds no hit itself and only reads the count kept by the threshold condition, so it must
        // come after that condition in the rule.
        return (rule, event, value) -> rule.hits >= count;
    }

    /**
     * A twist: the phone turned at least angleDegrees about one axis, for count gyroscope events.
     */
    public final SensorRule createTwistRule(int angleDegrees, int count) {
        // 300 ms: when over-threshold events are further apart than this, the count starts over.
        SensorRule rule = new SensorRule("twistRule", 300, new TwistAlgorithm());
        // Example: createTwistRule(45, 3) fires on the third event that reports a turn of at least
        // 45 degrees about some axis, provided each of those hits comes no more than 300 ms after
        // the previous hit.
        rule.addCondition(createThresholdCondition(angleDegrees));
        rule.addCondition(createCountCondition(count));
        rule.trigger = new RuleTrigger();
        return rule;
    }

    /**
     * Integrates the gyroscope into the angle turned about each axis, in degrees; the angles start
     * over whenever the phone is held still.
     */
    static final class TwistAlgorithm implements SensorRule.Algorithm {
        /**
         * A total angular speed below this many radians per second counts as holding still.
         */
        private static final float STILL_RAD_PER_SEC = 0.3f;
        private final float[] turn = new float[3];
        private long lastNanos;

        @Override
        public float update(SensorEvent event) {
            if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
                // A negative value makes the rule skip the event, so accelerometer events on the
                // shared hub leave the twist state untouched.
                return -1f;
            }
            // The first event after a reset has no earlier time to measure from, so it adds no
            // angle. Timestamps are in nanoseconds, hence the 1e9 divisor; for example, 20 ms at
            // 1.5 rad/s adds 0.03 rad, about 1.72 degrees.
            final float dt = lastNanos == 0 ? 0f : (event.timestamp - lastNanos) / 1e9f;
            lastNanos = event.timestamp;
            final float x = event.values[0];
            final float y = event.values[1];
            final float z = event.values[2];
            // When the phone is still, the turn so far is dropped and this event's time becomes
            // the start of the next interval, because reset cleared lastNanos.
            if (Math.sqrt(x * x + y * y + z * z) < STILL_RAD_PER_SEC) {
                reset();
                lastNanos = event.timestamp;
                return 0f;
            }
            float max = 0f;
            for (int i = 0; i < 3; i++) {
                // Each axis keeps its sign, so turning back undoes the angle; the result is the
                // largest absolute angle over the three axes.
                turn[i] += (float) Math.toDegrees(event.values[i] * dt);
                max = Math.max(max, Math.abs(turn[i]));
            }
            return max;
        }

        @Override
        public float[] values() {
            // Returns a copy, so the event the trigger sends is not zeroed by the reset that
            // follows.
            return turn.clone();
        }

        @Override
        public void reset() {
            turn[0] = 0f;
            turn[1] = 0f;
            turn[2] = 0f;
            lastNanos = 0L;
        }
    }
}
