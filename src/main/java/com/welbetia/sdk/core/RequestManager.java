/*
 * Tracks whether image requests of one scope may run. When a lifecycle tracker is given it is
 * registered there, and start, stop and destroy update the paused and destroyed flags.
 */
package com.welbetia.sdk.core;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;
import com.welbetia.sdk.lifecycle.ActivityLifecycleTracker;
import com.welbetia.sdk.lifecycle.LifecycleListener;

/**
 * 一个作用域（应用、Activity、Fragment、LifecycleOwner）的图片请求管理：随作用域 start 恢复、stop 暂停、destroy 结束
 */
public class RequestManager implements LifecycleListener {

    public final Context context;
    public final RequestOptions requestOptions;
    /**
     * Starts paused until the first onStart arrives.
     */
    public boolean paused = true;
    public boolean destroyed;

    public RequestManager(Context context, ActivityLifecycleTracker lifecycle, RequestOptions requestOptions) {
        this.context = context;
        this.requestOptions = requestOptions;
        if (lifecycle != null) {
            lifecycle.addListener(this);
        }
    }

    @Override
    public void onStart() {
        // Once destroyed, a later start keeps it paused because paused takes the value of
        // destroyed.
        paused = destroyed;
    }

    @Override
    public void onStop() {
        paused = true;
    }

    @Override
    public void onDestroy() {
        paused = true;
        destroyed = true;
    }
}
