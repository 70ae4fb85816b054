package com.welbetia.sdk.lifecycle;

import androidx.fragment.app.Fragment;

/**
 * 无界面的 Fragment，把宿主的 start/stop/destroy 转给图片请求的生命周期
 */
public final class RequestManagerFragment extends Fragment {

    private final ActivityLifecycleTracker lifecycle = new ActivityLifecycleTracker();

    public ActivityLifecycleTracker getRequestLifecycle() {
        return lifecycle;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }
}
