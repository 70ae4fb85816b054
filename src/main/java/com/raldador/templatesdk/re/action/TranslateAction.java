/*
 * Moves a view to a translation, given in dp, from the conf's "value" object over the conf's
 * duration. perform reads the conf, createAnimatorSet turns each nonzero axis into a property
 * animator, and the set is started on the main thread.
 */
package com.raldador.templatesdk.re.action;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.raldador.templatesdk.ad.impl.MainThreadRunner;
import com.raldador.templatesdk.re.layout.DpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** translate the view. */
public class TranslateAction extends AbstractAction {
    public TranslateAction(JSONObject conf) {
        super(conf);
    }

    @Override
    public void perform(View bindView) {
        JSONObject offset = getConf().optJSONObject("value");
        if (offset == null) {
            return;
        }
        // A missing x or y reads as 0, which leaves that axis out; a missing duration gives an
        // immediate jump.
        int x = offset.optInt("x");
        int y = offset.optInt("y");
        long duration = getConf().optInt("duration", 0);
        AnimatorSet set = createAnimatorSet(bindView, x, y, duration);
        if (set == null) {
            return;
        }
        MainThreadRunner.getInstance().runOnMainThread(set::start);
    }

    protected AnimatorSet createAnimatorSet(View bindView, int x, int y, long duration) {
        List<Animator> animators = new ArrayList<>();
        if (x != 0) {
            // dp转px，创建属性动画
            animators.add(ObjectAnimator.ofFloat(bindView, "translationX", DpUtils.dpToPx(bindView.getContext(), x)));
        }
        if (y != 0) {
            animators.add(ObjectAnimator.ofFloat(bindView, "translationY", DpUtils.dpToPx(bindView.getContext(), y)));
        }
        // With both offsets 0 the set is empty and starting it changes nothing.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        return set;
    }

    @Override
    public String toString() {
        return "TranslateAction{" + "conf:" + getConf() +'}';
    }
}
