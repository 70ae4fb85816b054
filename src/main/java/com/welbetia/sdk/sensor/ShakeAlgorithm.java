/*
 * For each accelerometer event, returns the magnitude of the acceleration vector and keeps the
 * largest absolute value seen on each axis until reset. Other sensors give -1, so rules skip them.
 * Gravity is part of these readings, so a phone at rest gives about 9.8.
 */
package com.welbetia.sdk.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * 摇一摇算法：加速度计事件的合加速度（m/s²），并记录各轴的最大绝对加速度
 */
public final class ShakeAlgorithm implements SensorRule.Algorithm {

    private final float[] maxAcc = new float[3];

    @Override
    public final float update(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return -1f;
        }
        float sum = 0f;
        for (int i = 0; i < 3; i++) {
            final float v = event.values[i];
            maxAcc[i] = Math.max(maxAcc[i], Math.abs(v));
            sum += v * v;
        }
        return (float) Math.sqrt(sum);
    }

    @Override
    public final float[] values() {
        // Returns a copy, so the snapshot RuleTrigger takes survives the reset that follows it.
        return maxAcc.clone();
    }

    @Override
    public final void reset() {
        maxAcc[0] = 0f;
        maxAcc[1] = 0f;
        maxAcc[2] = 0f;
    }
}
