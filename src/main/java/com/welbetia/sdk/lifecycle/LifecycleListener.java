/*
 * Receives the start, stop and destroy events of a request scope.
 */
package com.welbetia.sdk.lifecycle;

/**
 * 图片请求作用域的生命周期回调
 */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
