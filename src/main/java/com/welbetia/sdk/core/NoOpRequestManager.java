/*
 * A RequestManager with no context, lifecycle or options whose lifecycle hooks do nothing, so it
 * stays paused and never reaches destroyed.
 */
package com.welbetia.sdk.core;

/**
 * 已销毁或已分离作用域得到的管理器：不跟随任何生命周期，始终处于暂停
 */
public final class NoOpRequestManager extends RequestManager {

    public NoOpRequestManager() {
        super(null, null, null);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
