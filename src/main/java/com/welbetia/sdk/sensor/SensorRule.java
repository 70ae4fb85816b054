package com.welbetia.sdk.sensor;

import android.hardware.SensorEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 传感器规则：算法把每个事件化为一个数值，条件依次判断，全部满足时由 trigger 触发
 */
public final class SensorRule {

    /**
     * Turns sensor events into one value per event, or a negative value for events it ignores.
     */
    public interface Algorithm {
        /**
         * A zero result still reaches the conditions; only a negative value stops the event.
         */
        float update(SensorEvent event);

        float[] values();

        void reset();
    }

    public interface Condition {
        /**
         * Conditions run in list order, and the first false one ends the event, so later
         * conditions and the trigger are skipped.
         */
        boolean test(SensorRule rule, SensorEvent event, float value);
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Ids start at 1 and never repeat within the process, across all rules.
     */
    public final int id = NEXT_ID.getAndIncrement();
    public final String name;
    /**
     * Hits more than this many ms apart do not add up.
     */
    public final int intervalMs;
    public final Algorithm algorithm;
    /**
     * Copy-on-write lists let conditions and listeners be added or cleared while an event is
     * iterating them.
     */
    public final List<Condition> conditions = new CopyOnWriteArrayList<>();
    public final List<RuleListener> listeners = new CopyOnWriteArrayList<>();
    public RuleTrigger trigger;
    /**
     * Volatile so that a pause set on another thread is seen by the next sensor event.
     */
    public volatile boolean paused;
    public int hits;
    public long lastHitNanos;

    public SensorRule(String name, int intervalMs, Algorithm algorithm) {
        this.name = name;
        this.intervalMs = intervalMs;
        this.algorithm = algorithm;
    }

    public final void addCondition(Condition condition) {
        conditions.add(condition);
    }

    public final void onSensorChanged(SensorEvent event) {
        if (paused) {
            return;
        }
        // The algorithm sees every event while the rule is not paused, including events the
        // conditions later reject.
        final float value = algorithm.update(event);
        if (value < 0) {
            return;
        }
        for (Condition condition : conditions) {
            if (!condition.test(this, event, value)) {
                return;
            }
        }
        if (trigger != null) {
            trigger.fire(this);
        }
    }

    /**
     * Counts one hit at the event's time, starting over when the last hit is older than the
     * interval.
     */
    public final void addHit(long timestampNanos) {
        // Example: with intervalMs 500, a hit 600 ms after the last one resets hits to 0 before
        // counting, which leaves 1. The long multiply keeps large intervals from overflowing int.
        if (hits > 0 && timestampNanos - lastHitNanos > intervalMs * 1_000_000L) {
            hits = 0;
        }
        hits++;
        lastHitNanos = timestampNanos;
    }

    public final void release() {
        listeners.clear();
        conditions.clear();
        algorithm.reset();
        // lastHitNanos keeps its old value. With hits at 0, the next addHit does not look at it.
        hits = 0;
    }
}
