/*
 * Hosts an interactive ad overlay with two layers: a transparent, full-size touch layer and a
 * centered container holding the interaction widget. It turns clicks, swipes and sensor-rule
 * events into TriggerData and hands them to a single TriggerListener. bindAd stores the ad,
 * creates a default widget for the shake, twist or swipe types when none is set, and calls
 * setInteractionType. setInteractionType is the central switch: it normalizes the type, shows or
 * hides the layers, drops old listeners and the old SensorRule, then wires new ones. Sensor rules
 * sit in SensorHub's shared list and are tracked by id in InteractState, so onPause, onResume and
 * onDetachedFromWindow find them by that id. Type -2 means disabled and makes setInteractionType
 * return early until setEnabled(true) clears it.
 */
package com.welbetia.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welbetia.sdk.model.AdModel.AdTemplate;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.sensor.RuleEvent;
import com.welbetia.sdk.sensor.RuleListener;
import com.welbetia.sdk.sensor.RuleTrigger;
import com.welbetia.sdk.sensor.SensorHub;
import com.welbetia.sdk.sensor.SensorRule;
import com.welbetia.sdk.sensor.ShakeAlgorithm;
import com.welbetia.sdk.touch.TouchTracker;
import com.welbetia.sdk.log.LogBuilder;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 魔法互动控制面板
 * 主要负责管理互动广告的展示、交互和触发逻辑
 */
public class HXMagicInteractPanel extends RelativeLayout {
    /**
     * Current mode: -1 none, -2 disabled, 0 plain click, 1 and 10 shake, 2 and 20 twist, 3 and 30
     * swipe. The tens variants also keep the transparent click layer active. setInteractionType
     * maps 40 to 0, so it never stores 40.
     */
    public int interactionType = -1;
    /**
     * When false, setInteractionType turns shake and twist types into 0. It is only read at the
     * next setInteractionType or onResume, so changing it alone leaves the running mode untouched.
     */
    public boolean sensorEnabled = true;
    /**
     * When true the widget container is hidden. setGhostMode and setInteractWidget use INVISIBLE,
     * while setInteractionType uses GONE for the non-click types.
     */
    public boolean ghostMode = false;
    public AdTemplate adInfo;
    public InteractState interactState;
    public View interactWidget;
    public WidgetContainer widgetContainer;
    public TouchView touchView;
    public SwipeDetector swipeDetector;
    /**
     * Sensor callbacks currently added to interactState.rule. They are kept so they can be removed
     * from the rule's listener list before the rule is released or the view detaches.
     */
    public RuleListener shakeListener;
    public RuleListener twistListener;
    /**
     * The only receiver of TriggerData: dispatchTrigger drops events while it is null, and
     * onDetachedFromWindow clears it.
     */
    public TriggerListener triggerListener;

    /**
     * 触摸视图
     */
    public static final class TouchView extends View {
        /**
         * Records every event that reaches this view, so onClickAreaClick can read the latest
         * gesture. onDetachedFromWindow resets its fields to -1.
         */
        public final TouchTracker touchTracker = new TouchTracker();

        public TouchView(Context context) {
            super(context);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            touchTracker.track(event);
            return super.onTouchEvent(event);
        }
    }

    /**
     * 组件容器
     */
    public static class WidgetContainer extends FrameLayout {

        /**
         * A tracker separate from TouchView's, so clicks on the widget area carry their own touch
         * record.
         */
        public final TouchTracker touchTracker = new TouchTracker();

        public WidgetContainer(Context context) {
            super(context);
            initClickable();
        }

        public WidgetContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            initClickable();
        }

        public WidgetContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initClickable();
        }

        /**
         * Called from every constructor so the container consumes the full press sequence and its
         * OnClickListener can fire.
         */
        public final void initClickable() {
            setClickable(true);
        }

        /**
         * Reads the container's current screen position into a two-element array and passes it
         * with the recorded touch to the tracker. The result therefore depends on where the
         * container sits at click time.
         */
        public float[] getClickInfo() {
            int[] location = new int[2];
            getLocationOnScreen(location);
            return touchTracker.getClickInfo(location);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            touchTracker.track(event);
            return super.onTouchEvent(event);
        }
    }

    /**
     * 触发数据
     */
    public static final class TriggerData {

        /**
         * Routes values into one of four arrays by type, and the other three keep their empty
         * defaults. Java runs the field initializers below before this body, so the assignment
         * here replaces the empty array rather than being overwritten. Example: type 1 with {3f}
         * gives shakeValues {3f}, with empty click, twist and swipe arrays.
         */
        public TriggerData(String triggerName, int triggerType, float[] values) {
            this.triggerName = triggerName;
            this.triggerType = triggerType;

            // 0, 100 and 101 are click-style types, as are the click areas of types 10, 20 and 30,
            // and keep the click data; any other unlisted type keeps all four arrays empty.
            if (triggerType == 0 || triggerType == 10 || triggerType == 20 || triggerType == 30
                    || triggerType == 101 || triggerType == 100) {
                clickValues = values;
            }
            if (triggerType == 1) {
                shakeValues = values;
            }

            if (triggerType == 2) {
                twistValues = values;
            }

            if (triggerType == 3) {
                swipeValues = values;
            }

        }

        public String triggerName;
        public int triggerType;
        public float[] clickValues = new float[0];
        public float[] shakeValues = new float[0];
        public float[] twistValues = new float[0];
        public float[] swipeValues = new float[0];

        /**
         * The fields are public and may be set to null by callers, so each array prints as [] in
         * that case instead of failing.
         */
        @Override
        public final String toString() {
            return "TriggerData{" +
                    "triggerName='" + triggerName + '\'' +
                    " triggerType=" + triggerType +
                    ", clickValues=" + (clickValues != null ? Arrays.toString(clickValues) : "[]") +
                    ", shakeRule2Values=" + (shakeValues != null ? Arrays.toString(shakeValues) : "[]") +
                    ", twistValues=" + (twistValues != null ? Arrays.toString(twistValues) : "[]") +
                    ", swipeValues=" + (swipeValues != null ? Arrays.toString(swipeValues) : "[]") +
                    '}';
        }
    }

    /**
     * 互动状态
     */
    public static final class InteractState {
        /**
         * rule and ruleId describe the one SensorRule this panel owns in SensorHub's shared list,
         * and ruleId -1 means none. ruleEnabled records that this panel has initialized SensorHub
         * and registered its sensors.
         */
        public SensorRule rule;
        public int ruleId = -1;
        public boolean ruleEnabled = false;
        public Context context;

        public InteractState(Context context) {
            this.context = context;
        }

        /**
         * Releases the first hub rule whose id matches, then removes it after leaving the loop, so
         * the iterator is not advanced after the list changes. The id and rule are cleared even
         * when no match is found. With ruleId -1 nothing happens, and rule is left as it is.
         */
        public final void release() {
            if (this.ruleId != -1) {
                SensorHub hub = SensorHub.getInstance();
                int id = this.ruleId;
                SensorRule toRemove = null;
                Iterator<SensorRule> it = hub.rules.iterator();
                while (it.hasNext()) {
                    SensorRule r = it.next();
                    if (r.id == id) {
                        r.release();
                        toRemove = r;
                        break;
                    }
                }

                if (toRemove != null) {
                    hub.rules.remove(toRemove);
                }
                this.ruleId = -1;
                this.rule = null;
            }
        }
    }

    /**
     * 触发回调
     */
    public interface TriggerListener {
        /**
         * An exception thrown here is caught and logged by dispatchTrigger, so it never reaches
         * the touch or sensor path that produced the event.
         */
        void onTrigger(TriggerData triggerData);
    }

    public HXMagicInteractPanel(Context context) {
        this(context, null);
    }

    public HXMagicInteractPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXMagicInteractPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor path, because the two shorter constructors chain to the
     * three-argument one.
     */
    public final void init() {

        swipeDetector = new SwipeDetector();
        // The application context is stored here, and it is what SensorHub.init later receives
        // instead of the view's own context.
        interactState = new InteractState(getContext().getApplicationContext());

        // 设置默认透明背景
        setBackgroundColor(0);

        initViews();
    }

    /**
     * Deprecated with an empty body, so calling it changes nothing.
     */
    @Deprecated
    public void setMaxImageSizeByParentRatio(float ratio) {
    }

    @Deprecated
    public void setTextSize(float textSize) {
    }

    /**
     * touchView is added first and widgetContainer last, so the container is drawn above the touch
     * layer and gets touches first where they overlap. touchView starts GONE and becomes visible
     * only through the click and swipe setup in setInteractionType.
     */
    public final void initViews() {
        // 创建触摸视图
        touchView = new TouchView(getContext());
        // Generated ids let RelativeLayout rules refer to these children. layoutChild resolves
        // BELOW through findViewById.
        touchView.setId(generateViewId());
        touchView.setVisibility(GONE);
        RelativeLayout.LayoutParams touchLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(touchView, touchLp);

        // 创建widgetContainer 不设置大小，由外部设置
        widgetContainer = new WidgetContainer(getContext());
        widgetContainer.setId(generateViewId());

        // 默认 wrap_content
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);

        addView(widgetContainer, lp);
        // The default container click reports type 0, so its data lands in clickValues.
        // setInteractionType replaces this handler with the shake, twist or swipe handler for
        // those types.
        widgetContainer.setOnClickListener(v -> {
            if (triggerListener != null) {
                float[] clickInfo = widgetContainer.getClickInfo();
                TriggerData trigger = new TriggerData("widgetContainer", 0, clickInfo);
                dispatchTrigger(trigger);
            }
        });
    }

    /**
     * A null listener keeps the previously set one, so callers can rebind an ad without repeating
     * it. A null ad still clears adInfo, turns ghost mode off and sets type -1, which hides the
     * widget. Ghost mode is only ever turned on here, so an earlier hidden state survives binding
     * an ad whose hide flag is false.
     */
    public final void bindAd(AdTemplate ad, TriggerListener listener) {
        if (listener != null) {
            this.triggerListener = listener;
        }

        this.adInfo = ad;

        if (ad == null) {
            Logger.warn("HXMagicInteractPanel",
                    "bindAd skipped: addCDTO is null");
            setGhostMode(false);
            setInteractionType(-1);
            return;
        }
        // 没有互动组件时，根据类型创建默认的互动组件
        if (interactWidget == null) {
            HXInteractWidget widget = null;

            // Types other than these six create no widget, and interactWidget stays null.
            switch (ad.getType()) {
                case 1:
                case 10:
                    // 创建一个摇一摇类型的互动组件
                    HXInteractWidget.Config shakeInfo = new HXInteractWidget.Config();
                    shakeInfo.type = 1;
                    shakeInfo.title = "摇一摇";
                    shakeInfo.tip = "跳转详情页或第三方应用";

                    widget = new HXInteractWidget(getContext(), null);
                    HXInteractWidget.applyConfig(widget, shakeInfo);
                    break;
                case 2:
                case 20:
                    // 创建一个扭一扭类型的互动组件
                    HXInteractWidget.Config twistInfo = new HXInteractWidget.Config();
                    twistInfo.type = 2;
                    twistInfo.title = "扭一扭";
                    twistInfo.tip = "跳转详情页或第三方应用";

                    widget = new HXInteractWidget(getContext(), null);
                    HXInteractWidget.applyConfig(widget, twistInfo);
                    break;
                case 3:
                case 30:
                    // 创建一个上滑类型的互动组件
                    HXInteractWidget.Config swipeInfo = new HXInteractWidget.Config();
                    swipeInfo.type = 3;
                    swipeInfo.title = "上滑屏幕";
                    swipeInfo.tip = "跳转详情页或第三方应用";

                    widget = new HXInteractWidget(getContext(), null);
                    HXInteractWidget.applyConfig(widget, swipeInfo);
                    break;
            }

            if (widget != null) {
                setInteractWidget(widget);
            }
        }

        // Runs after the widget is added, so the visibility updates inside setInteractionType find
        // it.
        setInteractionType(ad.getType());

        // 隐藏交互界面
        if (ad.isHideInteractionUi()) {
            setGhostMode(true);
        }
    }

    /**
     * onMeasure reads only the width and height of these params. layoutChild honours only their
     * center, align-parent and BELOW rules.
     */
    public void setWidgetContainerParams(RelativeLayout.LayoutParams params) {
        if (widgetContainer != null) {
            widgetContainer.setLayoutParams(params);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int parentW = MeasureSpec.getSize(widthMeasureSpec);
        final int parentH = MeasureSpec.getSize(heightMeasureSpec);

        final int size = Math.min(parentW, parentH);

        final float animRatio = 0.22f; // 动画占比
        int minPadding = (int) (40 * getResources().getDisplayMetrics().density);

        int animSize = Math.min(
                Math.max((int) (size * animRatio), minPadding),
                size);

        if (interactWidget instanceof HXInteractWidget) {
            ((HXInteractWidget) interactWidget)
                    .setAnimationMaxSize(animSize);
        }

        // MATCH_PARENT and positive sizes become EXACTLY, while wrap or unset become AT_MOST the
        // parent size. The WRAP_CONTENT default from initViews therefore lets the widget decide
        // the container's size.
        if (widgetContainer != null) {
            LayoutParams wlp = (RelativeLayout.LayoutParams) widgetContainer.getLayoutParams();
            final int wcSpecW;
            final int wcSpecH;
            if (wlp != null) {
                int lpW = wlp.width;
                if (lpW == LayoutParams.MATCH_PARENT) {
                    wcSpecW = MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.EXACTLY);
                } else if (lpW > 0) {
                    wcSpecW = MeasureSpec.makeMeasureSpec(lpW, MeasureSpec.EXACTLY);
                } else { // WRAP 或其它
                    wcSpecW = MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST);
                }

                int lpH = wlp.height;
                if (lpH == LayoutParams.MATCH_PARENT) {
                    wcSpecH = MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.EXACTLY);
                } else if (lpH > 0) {
                    wcSpecH = MeasureSpec.makeMeasureSpec(lpH, MeasureSpec.EXACTLY);
                } else { // WRAP 或其它
                    wcSpecH = MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.AT_MOST);
                }
            } else {
                wcSpecW = MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.AT_MOST);
                wcSpecH = MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.AT_MOST);
            }

            widgetContainer.measure(wcSpecW, wcSpecH);
        }

        // 测量 touchView
        if (touchView != null) {
            // touchView is always given the full parent size, whatever its own params say.
            int touchSpecW = MeasureSpec.makeMeasureSpec(parentW, MeasureSpec.EXACTLY);
            int touchSpecH = MeasureSpec.makeMeasureSpec(parentH, MeasureSpec.EXACTLY);
            touchView.measure(touchSpecW, touchSpecH);
        }

        // 计算自身最终宽高
        ViewGroup.LayoutParams selfLp = getLayoutParams();
        int finalW, finalH;
        // Own width is the parent size for MATCH_PARENT, the fixed size if positive, and otherwise
        // the container's measured width; the spec mode is not consulted. Example: a WRAP_CONTENT
        // panel around a 400px container measures 400 wide. Height follows the same rule.
        finalW = (selfLp != null && selfLp.width == LayoutParams.MATCH_PARENT)
                ? parentW
                : (selfLp != null && selfLp.width > 0)
                        ? selfLp.width
                        : (widgetContainer != null ? widgetContainer.getMeasuredWidth() : 0);
        finalH = (selfLp != null && selfLp.height == LayoutParams.MATCH_PARENT)
                ? parentH
                : (selfLp != null && selfLp.height > 0)
                        ? selfLp.height
                        : (widgetContainer != null ? widgetContainer.getMeasuredHeight() : 0);

        int touchViewWidth = (touchView != null && touchView.getLayoutParams() != null)
                ? touchView.getLayoutParams().width
                : 0;
        int touchViewHeight = (touchView != null && touchView.getLayoutParams() != null)
                ? touchView.getLayoutParams().height
                : 0;

        // touchView's params are MATCH_PARENT from initViews, so these flags stay false unless a
        // caller gives it a fixed size. In that case the panel grows to at least that size.
        boolean shouldApplyWidth = touchViewWidth > 0 && touchViewWidth != LayoutParams.MATCH_PARENT
                && touchViewWidth != LayoutParams.WRAP_CONTENT;
        boolean shouldApplyHeight = touchViewHeight > 0 && touchViewHeight != LayoutParams.MATCH_PARENT
                && touchViewHeight != LayoutParams.WRAP_CONTENT;

        if (shouldApplyWidth) { // 注意：这里包含负数检查 (-2 代表 WRAP_CONTENT, -1 代表 MATCH_PARENT)
            finalW = Math.max(finalW, touchViewWidth);
        }
        if (shouldApplyHeight) {
            finalH = Math.max(finalH, touchViewHeight);
        }

        setMeasuredDimension(finalW, finalH);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // super places all children by RelativeLayout's rules first. The two known children are
        // then placed again by layoutChild, so their final bounds come from this class's rule
        // handling. A GONE child is skipped.
        super.onLayout(changed, l, t, r, b);

        // 布局 touchView
        if (touchView != null && touchView.getVisibility() != GONE) {
            layoutChild(touchView);
        }

        // 布局 widgetContainer
        if (widgetContainer != null && widgetContainer.getVisibility() != GONE) {
            layoutChild(widgetContainer);
        }
    }

    /**
     * 手动布局子 View 来匹配 RelativeLayout.LayoutParams
     */
    public final void layoutChild(View child) {
        // Handles only center, align-parent and BELOW rules; explicit left alignment and no rule
        // both use leftMargin. Centering ignores margins: a 400px child in a 1080px panel gets
        // left 340 and right 740.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        // 获取 View 的测量尺寸
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();

        int childLeft, childTop, childRight, childBottom;

        // 计算水平位置
        if (lp.getRules()[CENTER_IN_PARENT] != TRUE && lp.getRules()[CENTER_HORIZONTAL] != TRUE) {
            if (lp.getRules()[ALIGN_PARENT_RIGHT] == TRUE) {
                // 右对齐
                childRight = getWidth() - lp.rightMargin;
                childLeft = childRight - width;
            } else {
                if (lp.getRules()[ALIGN_PARENT_LEFT] == TRUE) {
                    // 左对齐
                    childLeft = lp.leftMargin;
                } else {
                    // 默认左对齐
                    childLeft = lp.leftMargin;
                }
                childRight = childLeft + width;
            }
        } else {
            // 居中
            childLeft = (getWidth() - width) / 2;
            childRight = childLeft + width;
        }

        // 计算垂直位置
        if (lp.getRules()[CENTER_IN_PARENT] != TRUE && lp.getRules()[CENTER_VERTICAL] != TRUE) {
            if (lp.getRules()[ALIGN_PARENT_BOTTOM] == TRUE) {
                // 底部对齐
                childBottom = getHeight() - lp.bottomMargin;
                childTop = childBottom - height;
            } else {
                if (lp.getRules()[ALIGN_PARENT_TOP] == TRUE) {
                    // 顶部对齐
                    childTop = lp.topMargin;
                } else {
                    // 相对于顶部对齐（如果有 BELOW 规则）
                    childTop = lp.topMargin;
                    // BELOW is resolved from the reference view's bottom as laid out so far. A
                    // missing or GONE reference falls back to topMargin alone.
                    if (lp.getRules()[BELOW] != 0) {
                        View refView = findViewById(lp.getRules()[BELOW]);
                        if (refView != null && refView.getVisibility() != GONE) {
                            childTop = refView.getBottom() + lp.topMargin;
                        }
                    }
                }
                childBottom = childTop + height;
            }
        } else {
            // 居中
            childTop = (getHeight() - height) / 2;
            childBottom = childTop + height;
        }

        // 执行布局
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    /**
     * Swipe types feed every event to swipeDetector and return its result. An ACTION_UP with under
     * 10 of movement on both axes and no detected swipe counts as a click: moving 4 right and 3
     * down, then releasing, calls performClick. Types 0, 10 and 20 forward to touchView so its
     * tracker records the gesture. Every other type gets RelativeLayout's default handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // 滑动类型交给滑动检测处理
        if (interactionType == 3
                || interactionType == 30) {
            boolean handled = swipeDetector.handleTouch(event);

            // 处理点击检测，在 ACTION_UP 时检测点击
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float distanceX = Math.abs(swipeDetector.distanceX);
                float distanceY = Math.abs(swipeDetector.distanceY);

                // 判断点击的条件：移动距离很小 且 没有超过滑动阈值
                if (distanceX < 10 && distanceY < 10
                        && !swipeDetector.swiped) {

                    // 委托给 performClick，这会先调用 OnClickListener
                    performClick();
                }
            }
            return handled;
        }
        if (interactionType == 0
                || interactionType == 10
                || interactionType == 20) {
            return touchView.onTouchEvent(event);
        }
        // 其他类型，直接忽略，不拦截
        return super.onTouchEvent(event);
    }

    /**
     * For type 3, events go straight to this panel's onTouchEvent and no child receives them, so
     * widgetContainer's click handler does not fire in that mode. Type 30 does the same but also
     * hands each event to a visible touchView, whose tracker and click listener then see it. All
     * other types use normal dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (interactionType) {
            case 3:
                return onTouchEvent(ev);
            case 30:
                boolean dispatchResult = onTouchEvent(ev);

                // touchView 也需要收到事件，用于记录落点
                if (touchView != null && touchView.getVisibility() == VISIBLE) {
                    touchView.dispatchTouchEvent(ev);
                }
                return dispatchResult;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean performClick() {
        Logger.log("MagicPanel.performClick ........................... ");
        return super.performClick();
    }

    /**
     * Means "a mode is set": true for every type except -1 and -2, whatever setActivated was
     * given.
     */
    @Override
    public final boolean isActivated() {
        return interactionType != -2
                && interactionType != -1;
    }

    /**
     * Derived from interactionType alone. The setEnabled override below never sets View's own
     * enabled flag.
     */
    @Override
    public final boolean isEnabled() {
        return interactionType != -2;
    }

    /**
     * Disabling stores -2 through setInteractionType, which first drops listeners and releases the
     * rule. Re-enabling restores the bound ad's type, or -1 without an ad, and reruns setup.
     * Enabling a panel that is already enabled just reapplies the current type.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            setInteractionType(-2);
        } else {
            if (interactionType == -2) {
                // 先解除禁用状态，否则 setInteractionType 会直接返回；已绑定广告时恢复其类型
                interactionType = adInfo != null ? adInfo.getType() : -1;
            }
            setInteractionType(interactionType);
        }
    }

    /**
     * Takes effect only at the next setInteractionType or onResume; a sensor rule that is already
     * running is not stopped here.
     */
    public void setEnableSensor(boolean enableSensor) {
        sensorEnabled = enableSensor;
    }

    public int getInteractionType() {
        return interactionType;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Work happens in this order: normalize the requested type, store it, hide the widget and run
     * the per-type view setup. It then detaches every old listener and releases the old SensorRule
     * before wiring listeners for the new type. Example: type 10 with sensors off becomes 0, and
     * type 3 with no ad becomes 0. Because the old rule is always released first, repeating the
     * same type rebuilds the rule rather than adding a second one.
     */
    public void setInteractionType(int type) {
        if (interactionType == -2) {
            return;
        }
        // 关闭传感器时，不使用传感器类交互
        if (!sensorEnabled && (type == 1
                || type == 10
                || type == 2
                || type == 20)) {
            type = 0;

        }

        if (type == 40) {
            type = 0;
        }

        // 没有广告信息时，禁用传感器和滑动交互
        if (adInfo == null && (type == 1 || type == 10
                || type == 2 || type == 20
                || type == 3 || type == 30)) {

            Logger.warn("HXMagicInteractPanel",
                    "setInteractionType skipped sensor/swipe config: addCDTO is null");
            type = 0;
        }

        Logger.log("HXMagicInteractPanel",
                LogBuilder.create("setInteractType: change ").append(interactionType).append(" to ").append(type).toString());

        interactionType = type;

        // 根据广告类型来控制视图和互斥
        if (interactWidget != null) {
            interactWidget.setVisibility(GONE);
        }

        switch (type) {
            case 0:
                setupClickInteraction(false);
                break;
            case 1:
                updateWidgetVisibility();
                enableSwipeDetection(false);
                // SensorHub is initialized and the sensors registered only once per panel.
                // ruleEnabled stays true until onDetachedFromWindow stops the hub, so repeated
                // calls skip this step.
                if (interactState != null) {
                    if (!interactState.ruleEnabled) {
                        SensorHub.getInstance().init(interactState.context).register(9).register(4).register(1);
                        interactState.ruleEnabled = true;
                    }
                }
                break;
            case 10:
                updateWidgetVisibility();
                enableSwipeDetection(false);
                if (interactState != null) {
                    if (!interactState.ruleEnabled) {
                        SensorHub.getInstance().init(interactState.context).register(9).register(4).register(1);
                        interactState.ruleEnabled = true;
                    }
                }
                // Type 10 adds the transparent click layer on top of shake; 20 and 30 do the same
                // for twist and swipe.
                setupClickInteraction(true);
                break;
            case 2:
                updateWidgetVisibility();
                enableSwipeDetection(false);
                if (interactState != null) {
                    if (!interactState.ruleEnabled) {
                        SensorHub.getInstance().init(interactState.context).register(9).register(4).register(1);
                        interactState.ruleEnabled = true;
                    }
                }
                break;
            case 30:
                updateWidgetVisibility();
                enableSwipeDetection(true);
                setupClickInteraction(true);
                break;
            case 3:
                updateWidgetVisibility();
                enableSwipeDetection(true);
                // Swipe-only mode shows the transparent touch layer with no click listener, and
                // the listener pass below does not add one for type 3.
                if (touchView == null) {
                    break;
                }
                touchView.setVisibility(VISIBLE);
                touchView.setAlpha(0);
                touchView.setOnClickListener(null);
                break;
            case 20:
                updateWidgetVisibility();
                enableSwipeDetection(false);
                if (interactState != null) {
                    if (!interactState.ruleEnabled) {
                        SensorHub.getInstance().init(interactState.context).register(9).register(4).register(1);
                        interactState.ruleEnabled = true;
                    }
                }
                setupClickInteraction(true);
                break;
        }

        // Every mode except none, disabled and plain click shows the container unless ghost mode
        // is on, then makes the widget visible.
        if (interactionType != -1 && interactionType != -2 && interactionType != 0) {
            if (widgetContainer != null) {
                widgetContainer.setVisibility(ghostMode ? GONE : VISIBLE);
            }

            // 默认可见
            updateWidgetVisibility();
        }

        // Cleared for every type, including -2, so no callback from the previous mode survives.
        // The branches below add back only what the new type needs.
        if (touchView != null) {
            touchView.setOnClickListener(null);
        }

        swipeDetector.setListener(null);

        if (interactState == null) {
            shakeListener = null;
            twistListener = null;
        } else {
            if (interactState.rule != null) {
                if (shakeListener != null) {
                    interactState.rule.listeners.remove(shakeListener);
                }
                if (twistListener != null) {
                    interactState.rule.listeners.remove(twistListener);
                }
            }
            shakeListener = null;
            twistListener = null;
        }
        interactState.release();

        if (interactionType == 0
                || interactionType == 30
                || interactionType == 10
                || interactionType == 20) {
            // The click layer reports the current interactionType, so a click in mode 10 is sent
            // as type 10 with its data in clickValues.
            touchView.setOnClickListener(this::onClickAreaClick);
        }

        // A fresh shake rule is built only when the bound ad's own type is 1 or 10. If the panel
        // was set to a shake type for an ad of another type, state.rule is null after release and
        // no sensor listener is added.
        if (interactionType == 1
                || interactionType == 10) {
            InteractState state = interactState;
            SensorRule rule;
            AdTemplate shakeInfo = adInfo;
            if (shakeInfo == null) {
                rule = null;
            } else {
                state.release();

                if (shakeInfo.getType() == 1
                        || shakeInfo.getType() == 10) {
                    List<Integer> shakeList = shakeInfo.getShakeList();
                    // Defaults apply per element: an empty or null list gives 12 and 15, and a
                    // one-element list such as [8] gives threshold = 8 and count = 15.
                    int threshold = shakeList == null || shakeList.isEmpty() ? 12 : shakeList.get(0);
                    int count = shakeList == null || 1 >= shakeList.size() ? 15 : shakeList.get(1);
                    SensorHub hub = SensorHub.getInstance();

                    // The rule goes straight into SensorHub's shared list and its id is saved, so
                    // onPause, onResume and InteractState.release can find it again by id.
                    SensorRule newRule = new SensorRule("shakeBeanRule2", 300, new ShakeAlgorithm());
                    newRule.addCondition(SensorHub.createThresholdCondition(threshold));
                    newRule.addCondition(SensorHub.createCountCondition(count));
                    newRule.trigger = new RuleTrigger();

                    hub.rules.add(newRule);
                    state.rule = newRule;

                    state.ruleId = state.rule.id;
                }
                rule = state.rule;
            }

            if (rule != null) {
                shakeListener = this::onShakeEvent;
                if (!rule.listeners.contains(shakeListener)) {
                    rule.listeners.add(shakeListener);
                }
            }

            // A click on the widget container becomes a type 0 trigger named for the shake
            // animation, kept separate from sensor triggers of type 1.
            widgetContainer.setOnClickListener(this::onShakeClick);

        }

        // Follows the shake pattern, but the rule comes from SensorHub.createTwistRule. The
        // defaults are 15 and 10: a null list gives (15, 10) and [30] gives (30, 10).
        if (interactionType == 2
                || interactionType == 20) {
            InteractState state = interactState;
            SensorRule rule = null;
            AdTemplate twistInfo = adInfo;
            if (twistInfo != null) {
                state.release();

                if (twistInfo.getType() == 2
                        || twistInfo.getType() == 20) {
                    List<Integer> twistList = twistInfo.getTwistList();
                    int angleDegrees = twistList == null || twistList.isEmpty() ? 15 : twistList.get(0);
                    int count = twistList == null || 1 >= twistList.size() ? 10 : twistList.get(1);
                    SensorHub hub = SensorHub.getInstance();
                    SensorRule newRule = hub.createTwistRule(angleDegrees, count);
                    hub.rules.add(newRule);
                    state.rule = newRule;

                    state.ruleId = state.rule.id;
                }
                rule = state.rule;
            }

            if (rule != null) {
                twistListener = this::onTwistEvent;
                if (!rule.listeners.contains(twistListener)) {
                    rule.listeners.add(twistListener);
                }
            }

            widgetContainer.setOnClickListener(this::onTwistClick);
        }

        if (interactionType == 3
                || interactionType == 30) {
            // The ad's swipe value is a percentage of the width, like setSwipeDistance takes; without
            // one the 30% threshold set just above by enableSwipeDetection stays.
            if (adInfo != null && adInfo.getSwip() > 0) {
                setSwipeDistance(adInfo.getSwip());
            }
            swipeDetector.setListener(this::onSwipe);

            // As with shake and twist, a container click becomes a type 0 trigger rather than a
            // swipe trigger.
            widgetContainer.setOnClickListener(this::onSwipeClick);
        }

    }

    /**
     * Reads the screen position twice, once for the log line and once for the trigger. Both
     * readings use the same tracker state, which holds the latest gesture on touchView.
     */
    private void onClickAreaClick(View v) {
        int[] location = new int[2];
        touchView.getLocationOnScreen(location);
        Logger.log(LogBuilder.create("magicPanel.clickAreaView: click event")
                .append(Arrays.toString(touchView.touchTracker.getClickInfo(location))).toString());

        int type = interactionType;
        int[] clickLocation = new int[2];
        touchView.getLocationOnScreen(clickLocation);
        float[] touchInfo = touchView.touchTracker.getClickInfo(clickLocation);

        TriggerData trigger = new TriggerData("clickAreaView",
                type,
                touchInfo);
        dispatchTrigger(trigger);
    }

    private void onShakeClick(View v) {
        TriggerData trigger = new TriggerData("shake anim", 0, widgetContainer.getClickInfo());
        dispatchTrigger(trigger);
    }

    private void onTwistClick(View v) {
        TriggerData trigger = new TriggerData("twist anim", 0, widgetContainer.getClickInfo());
        dispatchTrigger(trigger);
    }

    private void onSwipeClick(View v) {
        TriggerData trigger = new TriggerData("swipe anim", 0, widgetContainer.getClickInfo());
        dispatchTrigger(trigger);
    }

    /**
     * event.values must be a float[]. The cast runs before dispatchTrigger and outside its try
     * block.
     */
    private void onShakeEvent(RuleEvent event) {
        Logger.log("HXMagicInteractPanel",
                LogBuilder.create("shake event:").append(Arrays.toString((float[]) event.values)).toString());
        TriggerData trigger = new TriggerData("shake", 1, (float[]) event.values);
        dispatchTrigger(trigger);
    }

    private void onTwistEvent(RuleEvent event) {
        Logger.log("HXMagicInteractPanel",
                LogBuilder.create("twist event:").append(Arrays.toString((float[]) event.values)).toString());
        TriggerData trigger = new TriggerData("twist", 2,
                (float[]) event.values);
        dispatchTrigger(trigger);
    }

    /**
     * The offsets are refreshed on every swipe, right before getSwipeInfo reads them. The reported
     * data therefore uses the panel's position at the moment the swipe completes.
     */
    private void onSwipe() {
        // 记录控件在屏幕上的位置
        int[] location = new int[2];
        getLocationOnScreen(location);

        // 将 SwipeDetector 收集的坐标映射到控件坐标系统
        swipeDetector.offsetX = location[0];
        swipeDetector.offsetY = location[1];

        TriggerData trigger = new TriggerData("swipe", 3,
                swipeDetector.getSwipeInfo());
        dispatchTrigger(trigger);
    }

    /**
     * Rebuilds the mode from the bound ad, which releases and recreates any sensor rule. It then
     * clears the paused flag of the rule whose id InteractState now holds. Nothing happens while
     * disabled, and without an ad the current mode is kept.
     */
    public final void onResume() {
        // 恢复激活状态
        Logger.log(LogBuilder.create("MagicPanel.onResume")
                .append(", rtInteractType:").append(interactionType)
                .append(", isEnabled:").append(isEnabled())
                .append(", rtEnableSensor:").append(sensorEnabled)
                .toString());

        if (!isEnabled()) {
            return;
        }

        if (adInfo != null) {
            setInteractionType(adInfo.getType());
        }

        if (!sensorEnabled || !isEnabled()) {
            return;
        }

        switch (interactionType) {
            case 1:
            case 2:
            case 10:
            case 20:
                // 恢复当前规则
                if (!interactState.ruleEnabled) {
                    return;
                }

                SensorHub hub = SensorHub.getInstance();
                int id = interactState.ruleId;
                Iterator<SensorRule> it = hub.rules.iterator();

                while (it.hasNext()) {
                    SensorRule r = it.next();
                    if (r.id == id) {
                        r.paused = false;
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Tears down in order: remove the sensor listeners, hide the widget, and stop the shared
     * SensorHub if this panel started it. It then clears ruleEnabled so the next sensor mode
     * initializes the hub again, releases the rule, resets the touch tracker to -1 markers and
     * drops the trigger listener. interactionType is kept. After reattaching,
     * setOnTriggerListener, or bindAd with a listener, is needed before triggers are delivered
     * again.
     */
    @Override
    public final void onDetachedFromWindow() {
        if (interactState == null) {
            shakeListener = null;
            twistListener = null;
        } else {
            if (interactState.rule != null) {
                if (shakeListener != null) {
                    interactState.rule.listeners.remove(shakeListener);
                }
                if (twistListener != null) {
                    interactState.rule.listeners.remove(twistListener);
                }
            }
            shakeListener = null;
            twistListener = null;
        }
        super.onDetachedFromWindow();
        if (interactWidget != null) {
            interactWidget.setVisibility(GONE);
        }

        if (interactState != null) {
            if (interactState.ruleEnabled) {
                SensorHub.getInstance().stop();
                interactState.ruleEnabled = false;
            }
            interactState.release();
        }

        if (touchView != null) {
            TouchTracker tracker = touchView.touchTracker;
            tracker.downX = -1.0F;
            tracker.downY = -1.0F;
            tracker.upX = -1.0F;
            tracker.upY = -1.0F;
            tracker.downTime = -1L;
            tracker.upTime = -1L;
        }

        triggerListener = null;
        if (swipeDetector != null) {
            swipeDetector.setListener(null);
        }
    }

    /**
     * Marks the matching rule paused instead of releasing it; onResume later clears the flag. Does
     * nothing if this panel never registered sensors. interactState is always created by init, so
     * it is not checked for null.
     */
    public final void onPause() {
        // 暂停当前规则
        if (!interactState.ruleEnabled) {
            return;
        }

        SensorHub hub = SensorHub.getInstance();
        int id = interactState.ruleId;
        Iterator<SensorRule> it = hub.rules.iterator();

        while (it.hasNext()) {
            SensorRule r = it.next();
            if (r.id == id) {
                r.paused = true;
                return;
            }
        }
    }

    /**
     * 分发触发数据
     * 
     * @param trigger
     */
    public final void dispatchTrigger(TriggerData trigger) {
        // Catching Throwable stops a failing callback from propagating into the click, touch or
        // sensor path that produced the trigger; the error is only logged.
        if (triggerListener != null) {
            try {
                triggerListener.onTrigger(trigger);
            } catch (Throwable throwable) {
                Logger.log("HXMagicInteractPanel", "trigger callback failed", throwable);
            }
        }
    }

    /**
     * The old widget is detached only while it is still inside widgetContainer. The new one is
     * first removed from any other parent, since a View can have only one parent and addView
     * throws otherwise. Passing null just removes the current widget. Visibility then follows
     * interactionType, and ghost mode hides the container as INVISIBLE.
     */
    public void setInteractWidget(View widget) {

        // 移除旧的交互组件
        if (interactWidget != null) {
            // 如果当前 widget 已经被添加到 widgetContainer 中，需要先移除
            if (interactWidget.getParent() == widgetContainer) {
                widgetContainer.removeView(interactWidget);
            }
        }

        interactWidget = widget;

        if (interactWidget != null) {
            // 如果 widget 已经被添加到其他容器中，需要先移除
            ViewParent parent = interactWidget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(interactWidget);
            }

            // 设置 widget 居中显示
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            // 添加到 widgetContainer
            widgetContainer.addView(interactWidget, lp);

            updateWidgetVisibility();
            if (ghostMode) {
                widgetContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }

    /**
     * Alpha 0 keeps touchView unseen while it stays VISIBLE, so it still receives touches and its
     * click listener fires. false hides the widget for plain click mode; true leaves it for the
     * combined modes.
     */
    private void setupClickInteraction(boolean showClickLayer) {
        if (!showClickLayer && interactWidget != null) {
            interactWidget.setVisibility(GONE);
        }
        if (touchView == null) {
            return;
        }
        touchView.setVisibility(VISIBLE);
        touchView.setAlpha(0);
    }

    /**
     * Converts a percentage into pixels of the screen width, capped at 360dp, and also sets
     * dragState to 128 as enableSwipeDetection(true) does. Example: density 2.75 and 1080px wide
     * caps the width to 990, so 25 gives 247 because integer math truncates.
     */
    public void setSwipeDistance(int percent) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        final float maxPx = dm.density * 360;
        int w = dm.widthPixels;
        if (w > maxPx) {
            w = (int) maxPx;
        }

        int dist = w * percent / 100;
        if (swipeDetector != null) {
            swipeDetector.dragState = 128;
            swipeDetector.swipeDistance = dist;
        }
    }

    /**
     * Enabling uses the same 360dp-capped width with a fixed 30%: 1080px at density 3 stays 1080
     * and gives 324. Disabling zeroes the distance, start point, distances and swiped flag, so
     * onTouchEvent's click test sees zero movement.
     */
    public final void enableSwipeDetection(boolean enable) {
        if (swipeDetector != null) {
            if (enable) {
                // 启用滑动检测
                swipeDetector.dragState = 128;

                // 设置有效的移动距离阈值
                DisplayMetrics dm = this.getResources().getDisplayMetrics();
                final float maxPx = dm.density * 360;
                int swipeThreshold = dm.widthPixels;

                if (swipeThreshold > maxPx) {
                    swipeThreshold = (int) maxPx;
                }

                swipeThreshold = swipeThreshold * 30 / 100;
                swipeDetector.swipeDistance = swipeThreshold;
            } else {
                // 禁用滑动检测 - 完全清空 SwipeDetector 状态
                swipeDetector.dragState = 0;
                swipeDetector.swipeDistance = 0;

                // 清空所有坐标状态
                swipeDetector.startX = 0f;
                swipeDetector.startY = 0f;
                swipeDetector.distanceX = 0f;
                swipeDetector.distanceY = 0f;
                swipeDetector.swiped = false;
            }
        }
        Logger.log("MagicPanel.enableSwipeDetection: " + enable + ", interactionType: " + interactionType);
    }

    /**
     * The widget is shown for any type other than -1, -2 and 0, including values that have no
     * setup branch.
     */
    public final void updateWidgetVisibility() {
        if (interactWidget == null) {
            return;
        }

        // 根据交互类型决定是否显示widget
        if (interactionType == -1 || interactionType == -2 || interactionType == 0) {
            interactWidget.setVisibility(GONE);
        } else {
            interactWidget.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置交互ui是否可见
     * 
     * @param b
     */
    public void setGhostMode(boolean b) {
        // Acts only when the value changes. Hiding uses INVISIBLE, which keeps the container's
        // layout space. Showing also restores the widget's visibility from the current type, since
        // setInteractionType may have hidden it.
        if (ghostMode != b) {
            ghostMode = b;
            Logger.log("HXMagicInteractPanel",
                    "setGhostMode: " + b + ", rtInteractionType=" + interactionType);
            if (widgetContainer != null) {
                if (b) {
                    // 隐藏交互组件
                    widgetContainer.setVisibility(View.INVISIBLE);
                } else {
                    // 显示交互组件
                    widgetContainer.setVisibility(View.VISIBLE);
                    updateWidgetVisibility();
                }
            }
        }
    }
}
