/*
 * Tests several utilities in a Robolectric process. It checks what happens when native libraries
 * cannot be loaded, and a pausable countdown driven by the main looper's clock. It also covers a
 * listener registry, a strict number parser, red highlighting of substring matches, a mini-program
 * launcher, and a click-time cache kept in SharedPreferences.
 */
package com.seldenix.ssp.ad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.core.base.BaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class YtUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutNativeLibrariesOaidIsEmptyCheckFailsClosedAndAllowedFailsOpen() {
        List<String> answers = new ArrayList<>();
        // With no native library available, requestOaid returns an empty string straight away.
        assertEquals("", OaidManager.requestOaid(app, answers::add));
        BaseAd ad = new BaseAd();
        ad.adData = new SAAllianceAdData();
        // The two checks disagree on purpose: isAllowed refuses the ad, while checkAdAllowed with
        // "-3" lets it through.
        assertFalse(AdCheckHelper.isAllowed(app, ad, new Intent()));
        assertTrue(jni_interface.getInstance().checkAdAllowed(app, "-3", ad, new Bundle()));
        // The answers list is shared with the requestOaid call above, so the two checks below
        // cover answers in arrival order. The first is an empty string, and the second starts with
        // "-2,2" followed by the link error's class name.
        jni_interface.getInstance().collectParams(app, "click", ad.adData, answers::add);
        assertEquals("", answers.get(0));
        assertTrue(answers.get(1).startsWith("-2,2java.lang.UnsatisfiedLinkError"));
    }

    @Test
    public void countdownFinishesOnceAfterPauseAndResume() {
        int[] finished = new int[1];
        // Over a 3000 ms countdown, 1500 ms run before the pause and nothing fires during 5 s
        // paused. After resuming, 1000 ms more (2500 ms in total) is still short of the duration,
        // and a further 5 s finishes it exactly once.
        DefaultCountdown countdown = new DefaultCountdown(3000);
        countdown.listener = () -> finished[0]++;
        countdown.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        countdown.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, finished[0]);
        countdown.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, finished[0]);
    }

    @Test
    public void registryParserHighlightAndLauncher() {
        int[] fired = new int[1];
        ListenerRegistry.ChangeListener listener = () -> fired[0]++;
        ListenerRegistry.getInstance().addListener("k", listener);
        // Adding the same listener twice still gives one call per fire, and a single removal
        // silences it, so the count ends at 1.
        ListenerRegistry.getInstance().addListener("k", listener);
        ListenerRegistry.getInstance().fire("k");
        ListenerRegistry.getInstance().removeListener("k", listener);
        ListenerRegistry.getInstance().fire("k");
        assertEquals(1, fired[0]);

        assertEquals(1.5, DoubleParser.parseDouble("1.5"), 0);
        // Trailing characters make the parse yield 0 instead of throwing.
        assertEquals(0, DoubleParser.parseDouble("1.5x"), 0);

        // Non-overlapping matches of "aa" in "aaa and aa" fall at 0 and 8: the search resumes at
        // index 2, and the next "aa" starts at 8. That gives two red spans.
        SpannableString text = SpannableUtils.highlight("aaa and aa", "aa");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        assertEquals(8, text.getSpanStart(spans[1]));

        List<Boolean> launched = new ArrayList<>();
        // With a null argument in this environment, the launcher reports a single false.
        WeChatMiniProgramLauncher.launch(app, "wx1", "gh_1", null, launched::add);
        assertEquals(Collections.singletonList(false), launched);
    }

    @Test
    public void clickCacheKeepsOnlyTodaysClicks() {
        // Two days back, so the time is certainly not today.
        long yesterday = System.currentTimeMillis() - 86_400_000L * 2;
        // The key is the cache prefix followed by the tag "ad", so the seeded old time sits where
        // the cache reads for that tag.
        app.getSharedPreferences("time_cache_pref", 0).edit().putStringSet("time_cache_timesad", Set.of(String.valueOf(yesterday))).commit();
        ClickCacheManager.addCacheTime("ad");
        ClickCacheManager.addCacheTime("ad");
        List<Long> times = ClickCacheManager.getCacheTimes(app, "ad");
        assertFalse(times.contains(yesterday));
        // Two adds can land in the same millisecond and collapse into one entry of the string set,
        // so one or two times are accepted.
        assertTrue(times.size() >= 1 && times.size() <= 2);
        // parseJsonList reads an array of objects and takes each "time" field as a long.
        assertEquals(7L, ClickCacheManager.parseJsonList("[{\"time\":7}]").get(0).time);
    }
}
