/*
 * Tests RewardController, which pairs an ad with a RewardStrategy and a callback and grants the
 * reward once the strategy's condition holds. Events reach the controller through onEvent, or
 * through the ad's own hooks and the host activity's lifecycle. getRemainingTime reports what the
 * strategy still needs, and each case expects a single reward, with no further reward after a
 * repeat or after the ad is destroyed.
 */
package com.welbetia.sdk.reward;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welbetia.sdk.ad.AdBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HxRewardGatingTest {
    /**
     * getInstance returns one shared controller, so registrations from both tests live in the same
     * object; each test uses its own ad.
     */
    private final RewardController controller = RewardController.getInstance();
    private final AtomicInteger rewards = new AtomicInteger();

    private AdBase<Void> ad(RewardStrategy strategy) {
        AdBase<Void> ad = new AdBase<>(RuntimeEnvironment.getApplication(), null);
        // The callback ignores its argument and only counts grants.
        this.controller.addStrategy(ad, strategy, a -> this.rewards.incrementAndGet());
        return ad;
    }

    @Test
    public void playProgressRewardsOnceWhenBankedPlayTimeReachesTheMinimum() {
        AdBase<Void> ad = ad(new ProgressStrategy(10000));
        this.controller.onEvent(ad, new RewardEvent.PlayBehavior(4000));
        // Position 1000 after 4000 counts as a rewind: the 4000 already played is banked and
        // counting restarts from 1000.
        this.controller.onEvent(ad, new RewardEvent.PlayBehavior(1000)); // rewind banks 4000
        this.controller.onEvent(ad, new RewardEvent.PlayBehavior(5000));
        // Banked 4000 plus the current position 5000 gives 9000, so 1000 of the 10000 minimum
        // remain and nothing has been granted yet.
        assertEquals(1000, this.controller.getRemainingTime(ad));
        assertEquals(0, this.rewards.get());
        this.controller.onEvent(ad, new RewardEvent.PlayBehavior(6000));
        // 4000 + 6000 reaches 10000, and the reward is counted by the time completion has been
        // sent.
        this.controller.onEvent(ad, new RewardEvent.PlayCompleteBehavior());
        assertEquals(1, this.rewards.get());
        ad.destroy();
        // After destroy, a further completion grants nothing.
        this.controller.onEvent(ad, new RewardEvent.PlayCompleteBehavior());
        assertEquals(1, this.rewards.get());
    }

    @Test
    public void delayedReturnRewardsOnceWhenTheUserStayedAwayLongEnough() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        AdBase<Void> ad = ad(new DelayedActReward(300));
        // Opening the in-app landing page starts the 300 ms period the user must stay away.
        ad.onBeforeOpenInAppLandingPage(); // the click
        host.pause().resume(); // back at once: a pause without stop or background does not count
        // A pause followed straight by a resume leaves the full 300 remaining.
        assertEquals(300, this.controller.getRemainingTime(ad));
        host.pause().stop();
        // Sleeping 350 ms while stopped is more than the 300 needed, so the restart and resume
        // grant the reward.
        Thread.sleep(350);
        host.restart().resume();
        assertEquals(1, this.rewards.get());
        ad.onBeforeOpenInAppLandingPage();
        host.pause().stop();
        // A second click followed by an immediate stop and return leaves the count at 1.
        host.restart().resume();
        assertEquals(1, this.rewards.get());
        host.pause().stop().destroy();
    }
}
