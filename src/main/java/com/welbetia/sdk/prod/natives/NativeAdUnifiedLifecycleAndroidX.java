/*
 * Ties a native ad's lifecycle callbacks to the Android lifecycle of the screen hosting its
 * container. setup walks the container context's wrapper chain for a LifecycleOwner, falling back
 * to the FragmentLifecycleHolder of the hosting FragmentActivity. It then registers an observer
 * that maps lifecycle events onto the ad's callbacks and returns a LifecycleBinding. teardown
 * takes that binding and removes the observer, and ignores any other token.
 */
package com.welbetia.sdk.prod.natives;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welbetia.sdk.lifecycle.FragmentLifecycleHolder;
import com.welbetia.sdk.nativead.NativeAd.NativeAdLifecycleCallbacks;
import com.welbetia.sdk.nativead.NativeAdLifecycle;
import com.welbetia.sdk.util.Logger;

/**
 * Native 统一广告 生命周期绑定（基于 {@code androidx.lifecycle}）。
 * <p>
 * 解析顺序：从容器 {@link Context} 的 {@link ContextWrapper} 链上查找 {@link LifecycleOwner}；
 * 若无，再从链上取 {@link FragmentActivity} 并查找其 {@link FragmentLifecycleHolder}。
 */
public final class NativeAdUnifiedLifecycleAndroidX {

    private static final String TAG = "NativeAdUnifiedLifecycleAndroidX";

    private NativeAdUnifiedLifecycleAndroidX() {
    }

    /**
     * 在容器对应的 {@link LifecycleOwner} 上注册 {@link LifecycleEventObserver}。
     *
     * @return 与 {@link #teardown(Context, Object)} 配对的句柄；参数为空、无法解析 Owner 或注册失败时返回空
     */
    @Nullable
    public static Object setup(@Nullable ViewGroup container, @Nullable NativeAdLifecycle lifecycle) {
        if (container == null || lifecycle == null) {
            return null;
        }
        LifecycleOwner listener = resolveLifecycleOwner(container.getContext());
        if (listener == null) {
            Logger.warn(TAG, "setup: no LifecycleOwner for container context");
            return null;
        }
        // The lifecycle object must also implement NativeAdLifecycleCallbacks, or the cast fails
        // when the first handled event arrives. ON_CREATE and ON_ANY are ignored.
        LifecycleEventObserver lifecycleEventObserver = (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                ((NativeAdLifecycleCallbacks) lifecycle).onStart();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                ((NativeAdLifecycleCallbacks) lifecycle).onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                ((NativeAdLifecycleCallbacks) lifecycle).onPause();
            } else if (event == Lifecycle.Event.ON_STOP) {
                ((NativeAdLifecycleCallbacks) lifecycle).onStop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                ((NativeAdLifecycleCallbacks) lifecycle).onDestroy();
            }
        };
        try {
            // androidx lifecycle replays events to a newly added observer up to the owner's
            // current state. So registering on a resumed screen calls onStart and onResume at
            // once.
            listener.getLifecycle().addObserver(lifecycleEventObserver);
        } catch (Throwable t) {
            Logger.error(TAG, "setup: addObserver failed", t);
            return null;
        }
        // The binding keeps the exact owner and observer, so teardown removes the same observer
        // from the same lifecycle.
        return new LifecycleBinding(listener, lifecycleEventObserver);
    }

    /**
     * 解除绑定，token 为 {@link #setup(ViewGroup, NativeAdLifecycle)} 返回的句柄
     */
    public static void teardown(@Nullable Context context, @Nullable Object token) {
        // A null token, including the null from a failed setup, makes this a no-op.
        if (!(token instanceof LifecycleBinding)) {
            return;
        }
        LifecycleBinding binding = (LifecycleBinding) token;
        try {
            // Removal failures are logged and swallowed, so teardown does not throw.
            binding.owner.getLifecycle().removeObserver(binding.observer);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    @Nullable
    private static LifecycleOwner resolveLifecycleOwner(@Nullable Context context) {
        // A LifecycleOwner found on the wrapper chain wins, and the holder lookup runs only when
        // none is found.
        LifecycleOwner viaChain = getLifecycleOwnerFromContext(context);
        if (viaChain != null) {
            return viaChain;
        }
        Activity activity = getActivityFromContext(context);
        if (activity instanceof FragmentActivity) {
            FragmentLifecycleHolder holder = FragmentLifecycleHolder.find((FragmentActivity) activity);
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }

    @Nullable
    private static LifecycleOwner getLifecycleOwnerFromContext(@Nullable Context context) {
        Context current = context;
        // The walk stops at the first context that is not a ContextWrapper, null included, so a
        // null context yields null straight away.
        while (current instanceof ContextWrapper) {
            if (current instanceof LifecycleOwner) {
                return (LifecycleOwner) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    @Nullable
    private static Activity getActivityFromContext(@Nullable Context context) {
        Context current = context;
        // Same walk as above, stopping at the first Activity. Without one it returns null, and
        // resolveLifecycleOwner gives up.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * {@link #setup} / {@link #teardown} 配对句柄
     */
    public static final class LifecycleBinding {
        public final LifecycleOwner owner;
        public final LifecycleEventObserver observer;

        public LifecycleBinding(@NonNull LifecycleOwner o, @NonNull LifecycleEventObserver ob) {
            this.owner = o;
            this.observer = ob;
        }
    }
}
