/*
 * Moves a view by fixed amounts passed to the constructor rather than read from a conf; the
 * inherited createAnimatorSet builds the animators, which then start on the main thread.
 */
package com.raldador.templatesdk.re.action;

import android.animation.AnimatorSet;
import android.view.View;

import com.raldador.templatesdk.ad.impl.MainThreadRunner;

/**
 * Translate action whose offsets and duration are passed in directly instead of being read from the conf.
 */
public class CustomTranslateAction extends TranslateAction {
    private final int deltaX;
    private final int deltaY;
    private final int duration;
    private final String targetId;

    public CustomTranslateAction(int deltaX, int deltaY, int duration, String targetId) {
        // No conf is kept, so perform, getTargetId and validate are overridden to use the fields
        // instead.
        super(null);
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.duration = duration;
        this.targetId = targetId;
    }

    @Override
    public void perform(View bindView) {
        AnimatorSet set = createAnimatorSet(bindView, deltaX, deltaY, duration);
        if (set == null) {
            return;
        }
        MainThreadRunner.getInstance().runOnMainThread(set::start);
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public boolean validate() {
        // Only the target id is checked; zero offsets pass and give an animation that moves
        // nothing.
        return targetId != null;
    }
}
