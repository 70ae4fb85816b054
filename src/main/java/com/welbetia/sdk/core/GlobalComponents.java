/*
 * Holds one process-wide Glide RequestOptions that every caller shares. The holder is created
 * lazily with double-checked locking.
 */
package com.welbetia.sdk.core;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

/**
 * 进程内共享的图片请求配置
 */
public final class GlobalComponents {

    private static volatile GlobalComponents instance;

    public final RequestOptions requestOptions = new RequestOptions();

    public static GlobalComponents get(Context context) {
        if (instance == null) {
            synchronized (GlobalComponents.class) {
                // A thread that waited on the lock finds the instance another thread created and
                // does not replace it.
                if (instance == null) {
                    instance = new GlobalComponents();
                }
            }
        }
        return instance;
    }

    public final RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
