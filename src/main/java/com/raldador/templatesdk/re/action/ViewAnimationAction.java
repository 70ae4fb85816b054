/*
 * Runs a view animation described by a JSON conf. perform reads type, timing, interpolator and
 * repeat settings, createAnimator picks a builder by type, and the result is started on the main
 * thread. A view with height 0 is started from a one-shot global layout listener instead, where
 * the slide types are rebuilt because their start offsets depend on the view's size. Scale
 * animators are also stored as view tags so perform can set repeats on them, and the started
 * animator is kept on the view under R.id.CTRL. At start the view is made visible, unless it is
 * GONE, which cancels the animation.
 */
package com.raldador.templatesdk.re.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.raldador.templatesdk.ad.impl.MainThreadRunner;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.hlcg.shelf.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewAnimationAction extends AbstractAction {
    /**
     * View tag keys under which createScaleAnimation stores its two child animators, so perform
     * can reach them inside the returned AnimatorSet.
     */
    private static final int TAG_KEY_SCALE_ANIMATOR_X = R.id.BOTTOM_END;
    private static final int TAG_KEY_SCALE_ANIMATOR_Y = R.id.BOTTOM_START;

    public ViewAnimationAction(JSONObject conf) {
        super(conf);
    }

    @Override
    public boolean validate() {
        return getConf() != null;
    }

    @Override
    public void perform(View bindView) {
        JSONObject animationConf = getConf();
        if (animationConf == null) return;

        // 获取动画配置参数
        String type = animationConf.optString("type", "alpha"); // scale, translate, rotate, alpha
        long duration = animationConf.optLong("duration", 300);
        long delay = animationConf.optLong("delay", 0);
        String interpolator = animationConf.optString("interpolator", "accelerateDecelerate");
        boolean autoStart = animationConf.optBoolean("autoStart", true);

        // 重复相关配置
        int repeatCount = animationConf.optInt("repeatCount", 0);
        String repeatMode = animationConf.optString("repeatMode", "restart");
        // 创建动画
        Animator animator = createAnimator(bindView, type, animationConf, duration);
        if (animator == null) return;
        // 设置插值器
        animator.setInterpolator(createInterpolator(interpolator));
        // 设置延迟
        animator.setStartDelay(delay);
        // 设置重复
        if (repeatCount != 0) {
            // AnimatorSet has no repeat of its own, so repeats reach a set only through its
            // children; among the set types only scale exposes them, through the tags.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode("reverse".equals(repeatMode)
                        ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
            } else if (animator instanceof AnimatorSet) {
                // 处理 scale 动画的特殊情况
                if ("scale".equals(type)) {
                    // 分别处理 scaleX 和 scaleY 动画
                    Object scaleXObj = bindView.getTag(TAG_KEY_SCALE_ANIMATOR_X);
                    Object scaleYObj = bindView.getTag(TAG_KEY_SCALE_ANIMATOR_Y);
                    if (scaleXObj instanceof ObjectAnimator) {
                        ObjectAnimator scaleXAnimator = (ObjectAnimator) scaleXObj;
                        scaleXAnimator.setRepeatCount(repeatCount);
                        scaleXAnimator.setRepeatMode("reverse".equals(repeatMode)
                                ? ObjectAnimator.REVERSE : ObjectAnimator.RESTART);
                    }
                    if (scaleYObj instanceof ObjectAnimator) {
                        ObjectAnimator scaleYAnimator = (ObjectAnimator) scaleYObj;
                        scaleYAnimator.setRepeatCount(repeatCount);
                        scaleYAnimator.setRepeatMode("reverse".equals(repeatMode)
                                ? ObjectAnimator.REVERSE : ObjectAnimator.RESTART);
                    }
                }
            }
        }

        // Listeners, visibility changes and the start run on the main thread through
        // MainThreadRunner.
        MainThreadRunner.getInstance().runOnMainThread(() -> {

            // Height 0 means the size is not known yet, so the start waits for the next layout
            // pass; otherwise the slide types would animate from an offset of 0 and not move.
            if (bindView.getHeight() == 0) {
                // 如果高度还不可用，等待布局完成
                bindView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it act once, although global layout is
                        // reported on every layout pass.
                        bindView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (bindView.getVisibility() == View.GONE) {
                            return;
                        }
                        // Types other than the four slide ones keep the animator built earlier,
                        // with its repeat settings already applied.
                        Animator animatorToStart = animator;
                        if ("slide_in_top".equals(type)) {
                            // 动画开始前状态：在屏幕外顶部
                            float startY = -(bindView.getHeight() + 80); // 完全在屏幕上方
                            // Same formula as createSlideInTopAnimation, set at once so the view
                            // sits off-screen during any start delay.
                            bindView.setTranslationY(startY);
                            // The rebuilt animator replaces the earlier one; the repeat settings
                            // applied above are copied to it below.
                            animatorToStart = createAnimator(bindView, type, animationConf, duration);
                            // The rebuilt animator needs its interpolator and delay again, read
                            // from the same conf key and default as in perform.
                            animatorToStart.setInterpolator(createInterpolator(animationConf.optString("interpolator", "accelerateDecelerate")));
                            animatorToStart.setStartDelay(delay);
                            // 设置视图为不可见
                            bindView.setVisibility(View.INVISIBLE);
                        }  else if ("slide_in_bottom".equals(type)) {
                            // 动画开始前状态：在屏幕外底部
                            float startY = bindView.getHeight(); // 在屏幕下方
                            bindView.setTranslationY(startY);
                            animatorToStart = createAnimator(bindView, type, animationConf, duration);
                            animatorToStart.setInterpolator(createInterpolator(animationConf.optString("interpolator", "accelerateDecelerate")));
                            animatorToStart.setStartDelay(delay);
                        } else if ("slide_in_left".equals(type)) {
                            // 动画开始前状态：在屏幕外左侧
                            float startX = -bindView.getWidth(); // 完全在屏幕左方
                            bindView.setTranslationX(startX);
                            animatorToStart = createAnimator(bindView, type, animationConf, duration);
                            animatorToStart.setInterpolator(createInterpolator(animationConf.optString("interpolator", "accelerateDecelerate")));
                            animatorToStart.setStartDelay(delay);
                        } else if ("slide_in_right".equals(type)) {
                            // 动画开始前状态：在屏幕外右侧
                            float startX = bindView.getWidth(); // 在屏幕右方
                            bindView.setTranslationX(startX);
                            animatorToStart = createAnimator(bindView, type, animationConf, duration);
                            animatorToStart.setInterpolator(createInterpolator(animationConf.optString("interpolator", "accelerateDecelerate")));
                            animatorToStart.setStartDelay(delay);
                        }
                        // Slide builders return ObjectAnimators, so the cast holds; this carries
                        // over the count and mode perform gave the first animator.
                        if (animatorToStart != animator && animator instanceof ValueAnimator) {
                            ((ValueAnimator) animatorToStart).setRepeatCount(((ValueAnimator) animator).getRepeatCount());
                            ((ValueAnimator) animatorToStart).setRepeatMode(((ValueAnimator) animator).getRepeatMode());
                        }
                        // Makes the view VISIBLE as the animator starts, which undoes the
                        // INVISIBLE set for slide_in_top; a view that became GONE meanwhile
                        // cancels it instead.
                        animatorToStart.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (bindView.getVisibility() == View.GONE) {
                                    // View被隐藏，取消动画
                                    animation.cancel();
                                    return;
                                }
                                bindView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }
                        });
                        // The animator actually started, not the replaced first one, is what is
                        // kept under R.id.CTRL.
                        bindView.setTag(R.id.CTRL, animatorToStart);
                        animatorToStart.start();
                    }
                });
                return;
            }

            // A GONE view is not animated at all; INVISIBLE and VISIBLE views are, and end up
            // VISIBLE once the animation starts.
            if (bindView.getVisibility() == View.GONE) {
                return;
            }
            // 添加动画监听器来处理延迟显示
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (bindView.getVisibility() == View.GONE) {
                        // View被隐藏，取消动画
                        animation.cancel();
                        return;
                    }
                    // 在动画开始时设置视图为可见
                    bindView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            // Tag中存入动画
            bindView.setTag(R.id.CTRL, animator);
            // 开始动画
            animator.start();
        });
    }

    /**
     * Unknown types, like a missing one, fall back to alpha. fade_in and bounce change the view's
     * alpha, scale and visibility as soon as they are built, not when they start.
     */
    private Animator createAnimator(View view, String type, JSONObject conf, long duration) {
        switch (type) {
            case "alpha":
                return createAlphaAnimation(view, conf, duration);
            case "translate":
                return createTranslateAnimation(view, conf, duration);
            case "scale":
                return createScaleAnimation(view, conf, duration);
            case "rotate":
                return createRotateAnimation(view, conf, duration);
            case "slide_in_top":
                return createSlideInTopAnimation(view, duration);
            case "slide_in_bottom":
                return createSlideInBottomAnimation(view, duration);
            case "slide_in_left":
                return createSlideInLeftAnimation(view, duration);
            case "slide_in_right":
                return createSlideInRightAnimation(view, duration);
            case "fade_in":
                return createFadeInAnimation(view, duration);
            case "bounce":
                return createBounceAnimation(view, duration);
            default:
                return createAlphaAnimation(view, conf, duration);
        }
    }


    private Animator createAlphaAnimation(View view, JSONObject conf, long duration) {
        // Defaults give a fade from fully transparent to opaque; values go to the alpha property
        // unchanged.
        float fromAlpha = (float) conf.optDouble("fromAlpha", 0.0);
        float toAlpha = (float) conf.optDouble("toAlpha", 1.0);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        return animator;
    }

    private Animator createTranslateAnimation(View view, JSONObject conf, long duration) {
        float fromX = (float) conf.optDouble("fromX", 0.0);
        float toX = (float) conf.optDouble("toX", 0.0);
        float fromY = (float) conf.optDouble("fromY", 0.0);
        float toY = (float) conf.optDouble("toY", 0.0);
        List<Animator> list = new ArrayList<>();
        // Values are in dp and may be fractional. Axes whose from and to match are left out.
        if (fromX != toX) {
            // dp转px，创建属性动画
            list.add(ObjectAnimator.ofFloat(view, "translationX",
                    DpUtils.dpToPx(view.getContext(), fromX),
                    DpUtils.dpToPx(view.getContext(), toX)));
        }
        if (fromY != toY) {
            list.add(ObjectAnimator.ofFloat(view, "translationY",
                    DpUtils.dpToPx(view.getContext(), fromY),
                    DpUtils.dpToPx(view.getContext(), toY)));
        }
        // Example: fromX 0 and toX 16 with no y keys yields only a translationX animator from 0 to
        // the px value of 16 dp; when from and to match on both axes the set is empty.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(list);
        set.setDuration(duration);
        return set;
    }

    private Animator createScaleAnimation(View view, JSONObject conf, long duration) {
        // Defaults grow the view from nothing to full size on both axes.
        float fromScaleX = (float) conf.optDouble("fromScaleX", 0.0);
        float toScaleX = (float) conf.optDouble("toScaleX", 1.0);
        float fromScaleY = (float) conf.optDouble("fromScaleY", 0.0);
        float toScaleY = (float) conf.optDouble("toScaleY", 1.0);
        // Pivot is a fraction of the size. It is set when the animation starts, so a view that is
        // laid out only after this call still gets its configured pivot.
        float pivotX = (float) conf.optDouble("pivotX", 0.5);
        float pivotY = (float) conf.optDouble("pivotY", 0.5);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromScaleX, toScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromScaleY, toScaleY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        // 设置支点
        animatorSet.addListener(pivotOnStart(view, pivotX, pivotY));

        // Each call overwrites these tags, so they hold the animators from the latest scale build
        // on this view.
        view.setTag(TAG_KEY_SCALE_ANIMATOR_X, scaleXAnimator);
        view.setTag(TAG_KEY_SCALE_ANIMATOR_Y, scaleYAnimator);
        return animatorSet;
    }

    private Animator createRotateAnimation(View view, JSONObject conf, long duration) {
        float fromDegrees = (float) conf.optDouble("fromDegrees", 0.0);
        // Defaults rotate one full turn; rotation is in degrees and the pivot fractions work as in
        // scale.
        float toDegrees = (float) conf.optDouble("toDegrees", 360.0);
        float pivotX = (float) conf.optDouble("pivotX", 0.5);
        float pivotY = (float) conf.optDouble("pivotY", 0.5);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromDegrees, toDegrees);
        animator.setDuration(duration);
        // 设置支点
        animator.addListener(pivotOnStart(view, pivotX, pivotY));
        return animator;
    }

    /**
     * Sets the pivot, as fractions of the size, when the animation starts, after layout.
     */
    private static Animator.AnimatorListener pivotOnStart(View view, float pivotX, float pivotY) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Example: pivotX 0.5 on a view 300 px wide puts the pivot at 150 px.
                view.setPivotX(pivotX * view.getWidth());
                view.setPivotY(pivotY * view.getHeight());
            }
        };
    }

    private Animator createSlideInTopAnimation(View view, long duration) {
        // 自动设置起始位置为屏幕外顶部，结束位置为默认位置
        int height = view.getHeight();
        // Passing the UNSPECIFIED mode constant as the whole spec lets the view report its natural
        // height when layout has not yet given it one.
        if (height == 0) {
            // 如果高度还不可用，使用测量值
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height = view.getMeasuredHeight();
        }

        // The view starts its height plus 80 px above its place; example: height 120 starts at
        // -200 and slides to 0.
        float startY = -(height + 80); // 完全在屏幕上方
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, 0);
        animator.setDuration(duration);
        return animator;
    }

    private Animator createSlideInBottomAnimation(View view, long duration) {
        // 自动设置起始位置为屏幕外底部，结束位置为默认位置
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        // Uses the current height; at 0 the start equals the end and nothing moves, which is why
        // perform rebuilds this after layout.
        animator.setDuration(duration);
        return animator;
    }

    private Animator createSlideInLeftAnimation(View view, long duration) {
        // 自动设置起始位置为屏幕外左侧，结束位置为默认位置
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0);
        // Same as the bottom slide but along x by the view's width; a width of 0 gives no
        // movement.
        animator.setDuration(duration);
        return animator;
    }

    private Animator createSlideInRightAnimation(View view, long duration) {
        // 自动设置起始位置为屏幕外右侧，结束位置为默认位置
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0);
        // Mirror of the left slide, starting one width to the right.
        animator.setDuration(duration);
        return animator;
    }

    private Animator createFadeInAnimation(View view, long duration) {
        // 淡入动画
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    private Animator createBounceAnimation(View view, long duration) {
        // 弹跳动画 - 从小到大再回弹
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);

        // The four values are evenly spaced keyframes: with 300 ms and a linear timeline the scale
        // reaches 1.2 at 100 ms, 0.9 at 200 ms and rests at 1.0 at 300 ms; the interpolator
        // perform sets reshapes this timing.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.2f, 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.2f, 0.9f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    private Interpolator createInterpolator(String type) {
        // Every name, unknown ones included, yields an AccelerateDecelerateInterpolator, so the
        // conf's choice does not change the motion.
        switch (type) {
            case "accelerate":
            case "decelerate":
            case "accelerateDecelerate":
                return new AccelerateDecelerateInterpolator();
            default:
                return new AccelerateDecelerateInterpolator();
        }
    }

    @Override
    public String toString() {
        // Prints the whole conf, which holds every setting the animation was built from.
        return "ViewAnimationAction{conf:" + getConf() + '}';
    }
}
