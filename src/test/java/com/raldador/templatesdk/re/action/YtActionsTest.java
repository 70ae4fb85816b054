/*
 * These tests cover the view animation actions, each built from JSON or from arguments and applied
 * with perform to a plain View. runAnimations moves the main looper on one second, well past the
 * 100 ms durations, so each animation has finished before the end values are read. Beyond final
 * translation, alpha, scale and pivot, they check that the animator is kept in a view tag. They
 * also check that ViewAnimationAction on a view with no size waits for a global layout.
 */
package com.raldador.templatesdk.re.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Looper;
import android.view.View;

import com.hlcg.shelf.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YtActionsTest {
    /**
     * A 100 by 50 layout gives the view a size, so size-based animations can start at once.
     */
    private View laidOutView() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 50);
        return view;
    }

    private static void runAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void actionsAnimateTheView() throws Exception {
        // Distances are given in dp: an x of 10 ends as 10 times density in pixels.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        View translated = laidOutView();
        new TranslateAction(new JSONObject("{\"value\":{\"x\":10},\"duration\":100}")).perform(translated);
        View custom = laidOutView();
        new CustomTranslateAction(0, 6, 100, "cta").perform(custom);
        View faded = laidOutView();
        // The view starts invisible; the alpha action makes it visible and leaves it at toAlpha
        // 0.8.
        faded.setVisibility(View.INVISIBLE);
        new ViewAnimationAction(new JSONObject("{\"type\":\"alpha\",\"fromAlpha\":0.2,\"toAlpha\":0.8,\"duration\":100}")).perform(faded);
        View scaled = laidOutView();
        new ViewAnimationAction(new JSONObject("{\"type\":\"scale\",\"repeatCount\":1,\"repeatMode\":\"reverse\",\"duration\":100}")).perform(scaled);
        runAnimations();

        assertEquals(10 * density, translated.getTranslationX(), 0.01);
        assertEquals(6 * density, custom.getTranslationY(), 0.01);
        assertEquals(0.8f, faded.getAlpha(), 0.01);
        assertEquals(View.VISIBLE, faded.getVisibility());
        assertTrue(faded.getTag(R.id.CTRL) instanceof Animator);
        // The scale animator is kept under the BOTTOM_END tag with its reverse repeat mode, and
        // after one reversed repeat scaleX ends at 0.
        assertEquals(ObjectAnimator.REVERSE, ((ObjectAnimator) scaled.getTag(R.id.BOTTOM_END)).getRepeatMode());
        assertEquals(0f, scaled.getScaleX(), 0.01);
    }

    @Test
    public void viewAnimationWaitsForLayout() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        // The view has no size yet, so no animator is stored after the clock runs.
        new ViewAnimationAction(new JSONObject("{\"type\":\"slide_in_left\",\"duration\":100}")).perform(view);
        runAnimations();
        assertEquals(null, view.getTag(R.id.CTRL));
        view.layout(0, 0, 100, 50);
        // No window is attached, so the global layout callback is dispatched by hand after the
        // layout.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        runAnimations();
        assertTrue(view.getTag(R.id.CTRL) instanceof Animator);
        // slide_in_left ends with the view back at translationX 0.
        assertEquals(0f, view.getTranslationX(), 0.01);
    }

    @Test
    public void scaleBeforeLayoutPivotsOnTheConfiguredPoint() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        // Pivots are fractions of the size applied after layout: 0.5 of width 100 is 50, and 1 of
        // height 50 is 50.
        new ViewAnimationAction(new JSONObject("{\"type\":\"scale\",\"pivotX\":0.5,\"pivotY\":1,\"duration\":100}")).perform(view);
        view.layout(0, 0, 100, 50);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        runAnimations();
        assertEquals(50f, view.getPivotX(), 0.01);
        assertEquals(50f, view.getPivotY(), 0.01);
    }
}
