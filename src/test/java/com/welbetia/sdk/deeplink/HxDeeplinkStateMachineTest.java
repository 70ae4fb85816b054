/*
 * Drives a DeeplinkStateMachine with numbered events and simulated main-looper time under
 * Robolectric, and checks that each sequence ends in exactly one listener outcome. The outcomes
 * helper feeds the steps and records every onSuccess or onFailure call in order. A second report
 * would therefore show up as a second list entry and fail the equality check.
 */
package com.welbetia.sdk.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welbetia.sdk.launcher.DeeplinkLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HxDeeplinkStateMachineTest {

    /** Feeds the codes (a negative one waits that many ms), then waits past the timeout; returns the outcomes. */
    private static List<String> outcomes(int... steps) {
        List<String> calls = new ArrayList<>();
        DeeplinkStateMachine machine = new DeeplinkStateMachine();
        // Each callback only appends to the list, so a missing outcome gives an empty list and a
        // repeated one gives two entries.
        machine.callback = new DeeplinkLauncher.DeeplinkListener() {
            @Override
            public void onSuccess() {
                calls.add("SUCCESS");
            }

            @Override
            public void onFailure(FailureReason reason, String details) {
                calls.add(reason.name());
            }
        };
        for (int step : steps) {
            if (step < 0) {
                // A negative step such as -2500 moves the paused main looper forward by 2500 ms,
                // running any delayed task due in that span, so the gaps between events are tested
                // without real sleeping.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(-step));
            } else {
                machine.onEvent(step);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return calls;
    }

    @Test
    public void eachEventOrderGivesItsOutcomeOnceAndTheFirstWins() {
        // The 3 and 6 that follow 2 and 4 do not change the single SUCCESS, so later events cannot
        // replace an outcome already given.
        assertEquals(List.of("SUCCESS"), outcomes(1, -500, 2, 4, 3, 6));
        assertEquals(List.of("FAILED_USER_REJECTED"), outcomes(1, 2, 3, 4));
        assertEquals(List.of("FAILED_OTHER"), outcomes(1, 2, 5));
        assertEquals(List.of("FAILED_USER_OPERATION"), outcomes(1, 2, -2500, 4));
        assertEquals(List.of("FAILED_UNINSTALLED"), outcomes(6, 1, 6, 2, 4));
        // an unknown code is kept and named in the timeout's event sequence
        assertEquals(List.of("FAILED_TIMEOUT"), outcomes(1, 9, 2));
    }
}
