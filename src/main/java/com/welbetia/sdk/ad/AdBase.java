package com.welbetia.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welbetia.sdk.deeplink.DeeplinkStateMachine;
import com.welbetia.sdk.deeplink.FailureReason;
import com.welbetia.sdk.launcher.DeeplinkLauncher;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.ReportEntity;
import com.welbetia.sdk.report.ImpressionTracker;
import com.welbetia.sdk.report.ReportModel;
import com.welbetia.sdk.reward.RewardController;
import com.welbetia.sdk.reward.RewardEvent;
import com.welbetia.sdk.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One ad at run time: its model, the report entity that its tracking macros are filled from, and the
 * state machine that judges its deeplink launch. After a click that leaves the ad (a deeplink or the
 * in-app landing page) it follows the activity that is paused first, and hands that activity's pause,
 * resume, stop and destroy to the deeplink machine, the reward strategies and the impression tracker.
 *
 * @param <T> the request the ad was loaded with
 */
public class AdBase<T> implements DeeplinkLauncher.DeeplinkListener {
    private static final String TAG = "AdBase";

    public final Context context;
    public final T request;
    /**
     * volatile, so a model set on one thread is seen by the lifecycle callbacks.
     */
    public volatile AdModel adm;
    public final ReportEntity reportEntity = new ReportEntity();
    public volatile DeeplinkStateMachine deeplinkStateMachine;
    /**
     * Copy-on-write, so the list may change while destroy loops over it; a dismiss that removes
     * its dialog does not disturb the loop.
     */
    public final List<Dialog> managedDialogs = new CopyOnWriteArrayList<>();
    public final HostWatcher hostWatcher = new HostWatcher();

    /**
     * Told when a dialog that the ad opened is shown and when it goes away.
     */
    public interface DialogLifecycleObserver {
        void onShow(Dialog dialog);

        void onDismiss(Dialog dialog);
    }

    public AdBase(Context context, T request) {
        // The application context is kept, and HostWatcher casts it to Application to register its
        // callbacks.
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public final AdModel getAdm() {
        return this.adm;
    }

    public final void setAdm(AdModel adm) {
        this.adm = adm;
    }

    public final ReportEntity getReportEntity() {
        return this.reportEntity;
    }

    public final DeeplinkStateMachine getDeeplinkStateMachine() {
        return this.deeplinkStateMachine;
    }

    /**
     * A fresh machine for each deeplink try, reporting its outcome to this ad.
     */
    public final void initDeeplinkStateMachine() {
        // The callback is set before the machine is published, so lifecycle events never reach a
        // machine that has none. Each deeplink try replaces the previous machine.
        DeeplinkStateMachine machine = new DeeplinkStateMachine();
        machine.callback = this;
        this.deeplinkStateMachine = machine;
        this.hostWatcher.start();
        RewardController.getInstance().notifyAppBackground(this);
    }

    public void onBeforeOpenInAppLandingPage() {
        // The in-app landing page counts as leaving the ad as well: starting the watcher also
        // records a click for the reward strategies.
        this.hostWatcher.start();
    }

    /**
     * A dialog is tracked only between its show and its dismiss, so destroy closes just the
     * dialogs still open.
     */
    public final DialogLifecycleObserver createManagedDialogLifecycleObserver(String name) {
        return new DialogLifecycleObserver() {
            @Override
            public void onShow(Dialog dialog) {
                Logger.d(TAG, "dialog shown: " + name);
                AdBase.this.managedDialogs.add(dialog);
            }

            @Override
            public void onDismiss(Dialog dialog) {
                AdBase.this.managedDialogs.remove(dialog);
            }
        };
    }

    @Override
    public void onSuccess() {
        ReportModel.reportDeeplinkSuccess(this);
    }

    @Override
    public void onFailure(FailureReason reason, String details) {
        Logger.d(TAG, "deeplink failed: " + reason + " " + details);
        ReportModel.reportDeeplinkFail(this);
    }

    /**
     * Closes the dialogs the ad still shows, stops following the host and drops its reward strategies.
     */
    public void destroy() {
        for (Dialog dialog : this.managedDialogs) {
            dialog.dismiss();
        }
        // Unregisters the lifecycle callbacks, so no later activity event reaches this ad.
        this.hostWatcher.stop();
        RewardController.getInstance().removeStrategies(this);
    }

    private String adKey() {
        AdModel model = this.adm;
        // Never null: with no model or no key, the tracker gets an empty string.
        String key = model != null ? model.getAdKey() : null;
        return key != null ? key : "";
    }

    /**
     * Follows the activity that pauses first after the click, until it is destroyed. Deeplink codes:
     * 2 pause, 3 resume, 4 stop, 5 destroy.
     */
    public final class HostWatcher implements Application.ActivityLifecycleCallbacks {
        /**
         * Both fields are read in lifecycle callbacks and written in start or stop, so they are
         * volatile.
         */
        public volatile boolean watching;
        public volatile Activity host;

        /**
         * Every call raises a click event, but the callbacks register only once. start and stop
         * share the lock, so the flag and the registration change together.
         */
        final synchronized void start() {
            RewardController.getInstance().onEvent(AdBase.this, new RewardEvent.ClickBehavior());
            if (!this.watching) {
                this.watching = true;
                ((Application) AdBase.this.context).registerActivityLifecycleCallbacks(this);
            }
        }

        final synchronized void stop() {
            if (this.watching) {
                this.watching = false;
                // Clearing host lets the next start follow a new activity.
                this.host = null;
                ((Application) AdBase.this.context).unregisterActivityLifecycleCallbacks(this);
            }
        }

        private void deeplinkEvent(int code) {
            DeeplinkStateMachine machine = AdBase.this.deeplinkStateMachine;
            if (machine != null) {
                machine.onEvent(code);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The first activity paused after start becomes the host; from then on, events from
            // any other activity are ignored.
            if (this.host == null) {
                this.host = activity;
            }
            if (activity == this.host) {
                deeplinkEvent(2);
                RewardController.getInstance().onEvent(AdBase.this, new RewardEvent.PauseBehavior());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == this.host) {
                deeplinkEvent(3);
                RewardController.getInstance().onEvent(AdBase.this, new RewardEvent.ResumeBehavior());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == this.host) {
                deeplinkEvent(4);
                RewardController.getInstance().onEvent(AdBase.this, new RewardEvent.StopBehavior());
                // The host's stop also closes its impression under the ad key.
                ImpressionTracker.onStop(adKey());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The host's destroy ends the watch. stop unregisters the callbacks and clears host,
            // so only another start can pick a new host.
            if (activity == this.host) {
                deeplinkEvent(5);
                ImpressionTracker.onDestroy(adKey());
                stop();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
