package com.welbetia.sdk.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 挂在 FragmentActivity 上的无界面 Fragment，作为该 Activity 的 LifecycleOwner
 */
public final class FragmentLifecycleHolder extends Fragment {

    private static final String TAG = "com.welbetia.sdk.lifecycle.holder";

    /**
     * Returns the holder already added under the tag, or adds one now; null when the state is
     * saved or the transaction fails.
     */
    public static FragmentLifecycleHolder find(FragmentActivity activity) {
        // One holder per activity, found again by its tag.
        final FragmentManager fm = activity.getSupportFragmentManager();
        final Fragment existing = fm.findFragmentByTag(TAG);
        // Another fragment type under the tag is not reused; a new holder is added.
        if (existing instanceof FragmentLifecycleHolder) {
            return (FragmentLifecycleHolder) existing;
        }
        // A commit after state is saved could be lost on restore, so none is made.
        if (fm.isStateSaved()) {
            return null;
        }
        try {
            final FragmentLifecycleHolder holder = new FragmentLifecycleHolder();
            // commitNow makes the holder findable on the next call; it throws when the manager is
            // already running transactions, which gives null.
            fm.beginTransaction().add(holder, TAG).commitNowAllowingStateLoss();
            return holder;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
