/*
 * Forwards this fragment's start, stop and destroy callbacks to its own tracker, each after the
 * superclass call; listeners join through getRequestLifecycle.
 */
package com.welbetia.sdk.lifecycle;

import androidx.fragment.app.Fragment;

/**
 * 无界面的 Fragment，把宿主的 start/stop/destroy 转给图片请求的生命周期
 */
public final class RequestManagerFragment extends Fragment {

    /**
     * There is one tracker per fragment instance, and it lives as long as the fragment.
     */
    private final ActivityLifecycleTracker lifecycle = new ActivityLifecycleTracker();

    public final ActivityLifecycleTracker getRequestLifecycle() {
        return lifecycle;
    }

    @Override
    public final void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }
}
