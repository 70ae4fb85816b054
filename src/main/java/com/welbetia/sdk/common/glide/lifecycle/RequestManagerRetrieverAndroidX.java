/*
 * Maps a context, activity, fragment or view to a RequestManager, keeps one manager per lifecycle
 * scope, and drives that manager's tracker from the scope's start, stop and destroy events. Calls
 * off the main thread fall back to one lazily built application-wide manager whose tracker is
 * started once and never stopped here; Application contexts, and contexts that unwrap to no
 * Activity, get it too. Destroyed or detached hosts, saved FragmentManager state and failed
 * fragment transactions get a shared no-op manager instead. Scoped managers live in three caches:
 * by LifecycleOwner with an observer, by FragmentManager with a tagged RequestManagerFragment, and
 * by plain Activity with Application activity callbacks counted per Application and unregistered
 * when the count reaches zero.
 */
package com.welbetia.sdk.common.glide.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.welbetia.sdk.core.GlobalComponents;
import com.welbetia.sdk.core.NoOpRequestManager;
import com.welbetia.sdk.core.RequestManager;
import com.welbetia.sdk.lifecycle.ActivityLifecycleTracker;
import com.welbetia.sdk.lifecycle.LifecycleListener;
import com.welbetia.sdk.lifecycle.RequestManagerFragment;
import com.welbetia.sdk.util.ThreadUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RequestManagerRetrieverAndroidX {
    /**
     * Tag used to look up an existing RequestManagerFragment before adding one, so repeated calls
     * on the same FragmentManager reuse that fragment.
     */
    private static final String FRAGMENT_TAG = "com.welbetia.miniglide.manager";
    private static final String TAG = "RequestManagerRetriever";

    /**
     * Strong map, guarded by the instance monitor; an entry leaves only when its fragment's
     * request lifecycle reports onDestroy.
     */
    private final Map<FragmentManager, RequestManager> managers = new HashMap<>();
    /**
     * Weakly keyed; an entry is also removed explicitly when its owner sends ON_DESTROY.
     */
    private final Map<LifecycleOwner, RequestManager> lifecycleOwnerManagers = new WeakHashMap<>();
    /**
     * Managers for activities that are not LifecycleOwners; entries are removed in
     * onActivityDestroyed.
     */
    private final Map<Activity, RequestManager> activityManagers = new WeakHashMap<>();
    private final Map<Application, android.app.Application.ActivityLifecycleCallbacks> applicationLifecycleCallbacks = new WeakHashMap<>();
    /**
     * Number of live entries in activityManagers per Application; a missing entry means zero,
     * which is when the callbacks for that Application may be unregistered.
     */
    private final Map<Application, Integer> applicationManagerCounts = new WeakHashMap<>();
    /**
     * Applications whose callbacks are registered, guarded by its own lock rather than the
     * instance monitor.
     */
    private final Set<Application> registeredApplications = Collections.newSetFromMap(new WeakHashMap<Application, Boolean>());

    /**
     * Volatile so the double-checked locking in getApplicationManager publishes a fully built
     * manager to other threads.
     */
    private volatile RequestManager applicationManager;
    private volatile RequestManager noOpManager;

    public RequestManagerRetrieverAndroidX() {
    }

    /**
     * Unwraps ContextWrapper layers one at a time: a wrapper around an Activity fails the Activity
     * test, recurses with its base context and then reaches get(Activity). Application is also a
     * ContextWrapper but is caught first by the check below.
     */
    public RequestManager get(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // Any call off the main thread ends at the application manager, whatever the context type.
        if (!ThreadUtils.isOnMainThread() || context instanceof Application) {
            return this.getApplicationManager(context);
        }
        if (context instanceof Activity) {
            return this.get((Activity)context);
        }
        if (context instanceof ContextWrapper) {
            return this.get(((ContextWrapper)context).getBaseContext());
        }
        return this.getApplicationManager(context);
    }

    public RequestManager get(FragmentActivity activity) {
        if (!ThreadUtils.isOnMainThread()) {
            return this.getApplicationManager(activity);
        }
        // A FragmentActivity is its own LifecycleOwner and Context, so it takes the
        // lifecycle-owner cache, not the fragment path.
        if (RequestManagerRetrieverAndroidX.isDestroyed(activity)) {
            Log.w("RequestManagerRetriever", "return no-op request manager by design for destroyed FragmentActivity: " + activity);
            return this.getNoOpManager();
        }
        return this.get(activity, activity);
    }

    public RequestManager get(Activity activity) {
        // Dispatched first so FragmentActivity goes through its own destroyed check and
        // lifecycle-owner handling.
        if (activity instanceof FragmentActivity) {
            return this.get((FragmentActivity)activity);
        }
        if (!ThreadUtils.isOnMainThread()) {
            return this.getApplicationManager(activity);
        }
        if (RequestManagerRetrieverAndroidX.isDestroyed(activity)) {
            Log.w("RequestManagerRetriever", "return no-op request manager by design for destroyed activity: " + activity);
            return this.getNoOpManager();
        }
        // Only activities that are not LifecycleOwners fall through to the Application-callback
        // cache below.
        if (activity instanceof LifecycleOwner) {
            return this.get((LifecycleOwner)activity, activity);
        }
        return this.getOrCreate(activity);
    }

    public RequestManager get(Fragment fragment) {
        Context context = fragment.getContext();
        // These checks come before the thread check, so a detached or removing fragment gets the
        // no-op manager even off the main thread.
        if (context == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            Log.w("RequestManagerRetriever", "return no-op request manager by design for detached or destroyed fragment: " + fragment);
            return this.getNoOpManager();
        }
        if (!ThreadUtils.isOnMainThread()) {
            return this.getApplicationManager(context);
        }
        // Prefers the view's lifecycle owner when the fragment has a view, so the manager follows
        // the view lifecycle rather than the fragment's.
        LifecycleOwner viewOwner = this.getBestLifecycleOwner(fragment);
        if (viewOwner != null) {
            return this.get(viewOwner, context);
        }
        return this.getOrCreate(fragment.getChildFragmentManager(), context);
    }

    public RequestManager get(View view) {
        LifecycleOwner viewOwner;
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        // The view-tree lookup runs only on the main thread; a view with no owner falls back to
        // its context, which may still resolve to its Activity.
        if (ThreadUtils.isOnMainThread() && (viewOwner = ViewTreeLifecycleOwner.get(view)) != null) {
            return this.get(viewOwner, view.getContext());
        }
        return this.get(view.getContext());
    }

    /**
     * The first caller builds the manager under the lock and starts its tracker at once; it is
     * bound to the application context, so later callers share it whatever context they pass.
     */
    private RequestManager getApplicationManager(Context context) {
        if (this.applicationManager == null) {
            synchronized (this) {
                if (this.applicationManager == null) {
                    ActivityLifecycleTracker lifecycle = new ActivityLifecycleTracker();
                    lifecycle.onStart();
                    this.applicationManager = new RequestManager(context.getApplicationContext(), lifecycle, GlobalComponents.get(context).requestOptions);
                }
            }
        }
        return this.applicationManager;
    }

    private RequestManager getNoOpManager() {
        if (this.noOpManager == null) {
            synchronized (this) {
                if (this.noOpManager == null) {
                    this.noOpManager = new NoOpRequestManager();
                }
            }
        }
        return this.noOpManager;
    }

    /**
     * getViewLifecycleOwner throws IllegalStateException when the view lifecycle is not available;
     * the catch falls back to the fragment itself.
     */
    private LifecycleOwner getBestLifecycleOwner(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (fragment.getView() != null) {
            try {
                return fragment.getViewLifecycleOwner();
            }
            catch (IllegalStateException illegalStateException) {
                // fall back to the fragment itself
            }
        }
        return fragment;
    }

    /**
     * A null owner yields the application manager, and a DESTROYED owner yields the no-op manager
     * without caching anything. The tracker starts in the started state when the owner is STARTED
     * or RESUMED.
     */
    private synchronized RequestManager get(LifecycleOwner lifecycleOwner, Context context) {
        Lifecycle lifecycle;
        if (lifecycleOwner == null) {
            return this.getApplicationManager(context);
        }
        if ((lifecycle = lifecycleOwner.getLifecycle()).getCurrentState() == Lifecycle.State.DESTROYED) {
            Log.w("RequestManagerRetriever", "return no-op request manager by design for destroyed lifecycle owner: " + lifecycleOwner);
            return this.getNoOpManager();
        }
        RequestManager result = this.lifecycleOwnerManagers.get(lifecycleOwner);
        if (result != null) {
            return result;
        }
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            tracker.onStart();
        }
        result = new RequestManager(context, tracker, GlobalComponents.get(context).getRequestOptions());
        // One-element array, because a lambda cannot refer to the local it is being assigned to,
        // and the observer must remove itself on ON_DESTROY.
        LifecycleEventObserver[] observer = new LifecycleEventObserver[1];
        observer[0] = (owner, event) -> {
            switch (event) {
                case ON_START: {
                    tracker.onStart();
                    break;
                }
                case ON_STOP: {
                    tracker.onStop();
                    break;
                }
                // Destroys the tracker, clears the cache entry under the monitor (the observer
                // runs outside this synchronized method), then detaches the observer. ON_CREATE,
                // ON_RESUME and ON_PAUSE are ignored.
                case ON_DESTROY: {
                    tracker.onDestroy();
                    synchronized (this) {
                        this.lifecycleOwnerManagers.remove(lifecycleOwner);
                    }
                    owner.getLifecycle().removeObserver(observer[0]);
                }
            }
        };
        lifecycle.addObserver(observer[0]);
        this.lifecycleOwnerManagers.put(lifecycleOwner, result);
        return result;
    }

    /**
     * The cache is checked before the saved-state check, so a manager created earlier is still
     * returned after the FragmentManager saves its state.
     */
    private synchronized RequestManager getOrCreate(FragmentManager fragmentManager, Context context) {
        RequestManagerFragment current;
        RequestManager result = this.managers.get(fragmentManager);
        if (result != null) {
            return result;
        }
        if (fragmentManager.isStateSaved()) {
            Log.w(TAG, "return no-op request manager because FragmentManager state is already saved");
            return this.getNoOpManager();
        }
        try {
            // A fragment under this tag of another type throws ClassCastException, which the catch
            // below turns into the no-op manager.
            current = (RequestManagerFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (current == null) {
                current = new RequestManagerFragment();
                // Committed synchronously, so the next lookup by tag on this FragmentManager finds
                // the fragment at once.
                fragmentManager.beginTransaction().add(current, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
        }
        catch (RuntimeException e) {
            Log.w(TAG, "return no-op request manager because fragment transaction failed", e);
            return this.getNoOpManager();
        }
        RequestManager requestManager = new RequestManager(context, current.getRequestLifecycle(), GlobalComponents.get(context).getRequestOptions());
        this.managers.put(fragmentManager, requestManager);
        // Only onDestroy acts: it drops this FragmentManager's entry under the retriever's
        // monitor, so a later call builds a fresh fragment and manager.
        current.getRequestLifecycle().addListener(new LifecycleListener(){

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
                synchronized (RequestManagerRetrieverAndroidX.this) {
                    RequestManagerRetrieverAndroidX.this.managers.remove(fragmentManager);
                }
            }
        });
        return requestManager;
    }

    /**
     * Its tracker is started at once; stop and destroy come from the Application callbacks.
     * Example: two such activities in one Application bring the count to 2. Destroying one leaves
     * 1 and keeps the callbacks; destroying the other removes the entry and unregisters them.
     */
    private synchronized RequestManager getOrCreate(Activity activity) {
        RequestManager existing = this.activityManagers.get(activity);
        if (existing != null) {
            return existing;
        }
        android.app.Application app = activity.getApplication();
        this.registerActivityLifecycleCallbacks(app);
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
        RequestManager result = new RequestManager(activity, tracker, GlobalComponents.get(activity).requestOptions);
        tracker.onStart();
        this.activityManagers.put(activity, result);
        this.applicationManagerCounts.put(app, this.applicationManagerCounts.getOrDefault(app, 0) + 1);
        return result;
    }

    /**
     * The add returns false when the Application is already present, so callbacks are registered
     * at most once while it stays in the set.
     */
    private void registerActivityLifecycleCallbacks(Application app) {
        synchronized (this.registeredApplications) {
            if (!this.registeredApplications.add(app)) {
                return;
            }
        }
        android.app.Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks(){

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                RequestManager manager;
                synchronized (RequestManagerRetrieverAndroidX.this) {
                    manager = RequestManagerRetrieverAndroidX.this.activityManagers.get(activity);
                }
                if (manager != null) {
                    manager.onStart();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                RequestManager manager;
                synchronized (RequestManagerRetrieverAndroidX.this) {
                    manager = RequestManagerRetrieverAndroidX.this.activityManagers.get(activity);
                }
                if (manager != null) {
                    manager.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            // Activities with no cached manager are ignored, so destroying an unrelated activity
            // never changes the count.
            @Override
            public void onActivityDestroyed(Activity activity) {
                RequestManager activityManager;
                android.app.Application application = activity.getApplication();
                synchronized (RequestManagerRetrieverAndroidX.this) {
                    activityManager = RequestManagerRetrieverAndroidX.this.activityManagers.remove(activity);
                }
                if (activityManager != null) {
                    activityManager.onDestroy();
                    RequestManagerRetrieverAndroidX.this.decrementApplicationManagerCount(application);
                    RequestManagerRetrieverAndroidX.this.unregisterActivityLifecycleCallbacksIfUnused(application);
                }
            }
        };
        // The map entry is written under the instance monitor, but registration with the
        // Application happens outside it.
        synchronized (this) {
            this.applicationLifecycleCallbacks.put(app, callbacks);
        }
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * A count of 1 or less removes the entry instead of storing 0, keeping "absent" as the single
     * zero state.
     */
    private synchronized void decrementApplicationManagerCount(android.app.Application application) {
        Integer count = this.applicationManagerCounts.get(application);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            this.applicationManagerCounts.remove(application);
        } else {
            this.applicationManagerCounts.put(application, count - 1);
        }
    }

    /**
     * Also clears registeredApplications, so the next plain-Activity request for this Application
     * registers new callbacks.
     */
    private synchronized void unregisterActivityLifecycleCallbacksIfUnused(android.app.Application application) {
        Integer count = this.applicationManagerCounts.get(application);
        if (count != null && count > 0) {
            return;
        }
        android.app.Application.ActivityLifecycleCallbacks callbacks = this.applicationLifecycleCallbacks.remove(application);
        if (callbacks == null) {
            return;
        }
        synchronized (this.registeredApplications) {
            this.registeredApplications.remove(application);
        }
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

    private static boolean isDestroyed(Activity activity) {
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }
}
