/*
 * Installs a wrapping uncaught-exception handler for the process default and another for the main
 * thread. Each time, it keeps the handler it replaced, so restoreHandlers can put that handler
 * back while ours is still the one in place. When an exception arrives, isSdkException scans the
 * cause chain for frames of classes under com.welbetia.sdk.; any other exception passes straight
 * to the replaced handler. For SDK exceptions a separate thread formats the trace with
 * buildStackTraceText and sends it. crashMode, normalized to 0, 1 or -1, then decides whether the
 * crash goes ahead or the main thread keeps running. Calling an install method again changes only
 * the mode of the handler already installed.
 */
package com.welbetia.sdk.crash;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.welbetia.sdk.report.EventReporter;
import com.welbetia.sdk.util.Logger;

public final class CrashHandler {

    /**
     * The handler this class installed as process default, or null after it is restored;
     * restoreHandlers compares it with the live default before undoing anything.
     */
    public static volatile SdkUncaughtHandler sdkDefaultHandler;

    public static volatile SdkUncaughtHandler sdkMainHandler;

    /**
     * The handlers found before installation, which each SdkUncaughtHandler also keeps as its
     * delegate; restoreHandlers puts them back and then clears them together with the sdk fields.
     */
    public static volatile Thread.UncaughtExceptionHandler originalDefaultHandler;

    public static volatile Thread.UncaughtExceptionHandler originalMainHandler;

    /**
     * Only restoreHandlers takes this lock; the install methods run without it.
     */
    public static final Object handlerLock = new Object();

    /**
     * If the default is already an SdkUncaughtHandler, only its mode is updated and
     * originalDefaultHandler is left as it was, so a repeated call never wraps our handler inside
     * another one.
     */
    public static void installDefaultHandler(Context context, int crashMode) {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler instanceof SdkUncaughtHandler) {
            SdkUncaughtHandler handler = (SdkUncaughtHandler) currentHandler;
            handler.crashMode = normalizeMode(crashMode);
            sdkDefaultHandler = handler;
            return;
        }
        if (sdkDefaultHandler != null && currentHandler == sdkDefaultHandler) {
            sdkDefaultHandler.crashMode = normalizeMode(crashMode);
            return;
        }
        // The replaced handler is recorded only on a fresh install. It may be null, and then an
        // SDK exception in mode 0 kills the process while any other exception is passed nowhere.
        originalDefaultHandler = currentHandler;
        SdkUncaughtHandler handler = new SdkUncaughtHandler(context, crashMode, currentHandler);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        sdkDefaultHandler = handler;
    }

    /**
     * Same steps as installDefaultHandler, applied to the main thread's own handler, which Java
     * consults for that thread before the default handler.
     */
    public static void installMainHandler(Context context, int crashMode) {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread.UncaughtExceptionHandler currentHandler = mainThread.getUncaughtExceptionHandler();
        if (currentHandler instanceof SdkUncaughtHandler) {
            SdkUncaughtHandler handler = (SdkUncaughtHandler) currentHandler;
            handler.crashMode = normalizeMode(crashMode);
            sdkMainHandler = handler;
            return;
        }
        if (sdkMainHandler != null && currentHandler == sdkMainHandler) {
            sdkMainHandler.crashMode = normalizeMode(crashMode);
            return;
        }
        originalMainHandler = currentHandler;
        SdkUncaughtHandler handler = new SdkUncaughtHandler(context, crashMode, currentHandler);
        mainThread.setUncaughtExceptionHandler(handler);
        sdkMainHandler = handler;
    }

    /**
     * Each of the two handlers is undone only while the live handler is still the one recorded
     * here. Otherwise the fields keep their values, so a later call can still restore once ours is
     * current again.
     */
    public static void restoreHandlers() {
        synchronized (handlerLock) {
            if (sdkDefaultHandler != null) {
                Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (currentHandler == sdkDefaultHandler) {
                    Thread.setDefaultUncaughtExceptionHandler(originalDefaultHandler);
                    sdkDefaultHandler = null;
                    originalDefaultHandler = null;
                } else {
                    Logger.d("a", "restoreDefaultHandler skipped: current handler was not installed by SDK");
                }
            }
            if (sdkMainHandler != null) {
                Thread mainThread = Looper.getMainLooper().getThread();
                Thread.UncaughtExceptionHandler currentHandler = mainThread.getUncaughtExceptionHandler();
                if (currentHandler == sdkMainHandler) {
                    mainThread.setUncaughtExceptionHandler(originalMainHandler);
                    sdkMainHandler = null;
                    originalMainHandler = null;
                } else {
                    Logger.d("a", "restoreMainThreadHandler skipped: current handler was not installed by SDK");
                }
            }
        }
    }

    /**
     * Wraps one replaced handler. crashMode is volatile so that a repeated install can switch the
     * mode while the handler is in use.
     */
    public static final class SdkUncaughtHandler implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler delegateHandler;

        public volatile int crashMode;

        /**
         * Final and set to false in the constructor, so reportException passes every trace it
         * builds to EventReporter.
         */
        public final boolean uploadDisabled;

        public SdkUncaughtHandler(
                Context context,
                int crashMode,
                Thread.UncaughtExceptionHandler delegateHandler
        ) {
            context.getApplicationContext();
            this.uploadDisabled = false;
            this.crashMode = normalizeMode(crashMode);
            this.delegateHandler = delegateHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (isSdkException(throwable)) {
                // Reporting runs on its own thread: the delegate call below waits for it, since
                // the delegate may end the process; the main-thread loop does not.
                Thread report = new Thread(() -> reportException(thread, throwable));
                report.start();
                // Mode 0 lets the crash go ahead. The report is waited for first, because the
                // replaced handler or the fallback below may end the process. An interrupt during
                // the wait simply moves on.
                if (crashMode == 0) {
                    Logger.d("a", "SDK异常按允许崩溃模式处理，交由原始异常处理器");
                    try {
                        report.join();
                    } catch (InterruptedException ignored) {
                    }
                    if (delegateHandler != null) {
                        delegateHandler.uncaughtException(thread, throwable);
                    } else {
                        Logger.e("a", "ALLOW_CRASH 模式下原始异常处理器为空，执行进程终止兜底，避免吞异常");
                        Process.killProcess(Process.myPid());
                        System.exit(10);
                    }
                    return;
                }
                // In modes 1 and -1, the main thread re-enters Looper.loop forever to keep
                // handling messages. Anything thrown out of the loop is handled like the first
                // exception: an SDK one is reported and the loop restarts, any other goes to the
                // replaced handler. On other threads the exception is only logged, and the thread
                // ends.
                if (thread.getId() == Looper.getMainLooper().getThread().getId()) {
                    Logger.d("a", "主线程发生SDK异常,进入安全模式 ...");
                    // An exception escaping Looper.loop re-enters uncaughtException on this same
                    // stack. An SDK one in mode 1 or -1 starts a nested endless loop inside the
                    // catch, so the stack grows by one level per such exception. Other exceptions
                    // return here, and the loop restarts.
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable e) {
                            uncaughtException(thread, e);
                        }
                    }
                } else {
                    Logger.d("a", "子线程发生SDK异常，线程ID: " + thread.getId() + ", 线程名称: " + thread.getName());
                }
            } else {
                // Non-SDK exceptions go unchanged to the replaced handler; with no replaced
                // handler, nothing more happens here.
                if (delegateHandler != null) {
                    delegateHandler.uncaughtException(thread, throwable);
                }
            }
        }

        /**
         * Runs on the report thread. Every Throwable is caught, so a failure while formatting or
         * sending never itself reaches an uncaught-exception handler.
         */
        private void reportException(Thread thread, Throwable throwable) {
            boolean uploadDisabled = this.uploadDisabled;
            try {
                String value = buildStackTraceText(throwable);
                Logger.e("a", "UncaughtExceptionProcessor: upload following exception\n" + value);
                if (!uploadDisabled) {
                    EventReporter.report("4003", value);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Formats at most the first three throwables of the cause chain. It stops early when a cause
     * is null, is the current throwable, or loops back to the first one. Headers are inserted at
     * the front while frames are appended. For A caused by B, the text is "Caused by: B: ...",
     * then "A: ...", then A's frames, then B's frames. A null message prints as "null".
     */
    public static String buildStackTraceText(Throwable throwable) {
        StringBuilder buffer = new StringBuilder();
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth < 3) {
            if (depth > 0) {
                buffer.insert(0, "Caused by: " + current.getClass().getName() + ": " + current.getMessage() + "\n");
            } else {
                buffer.insert(0, current.getClass().getName() + ": " + current.getMessage() + "\n");
            }
            StackTraceFilter onStack = stackElement -> {
                buffer.append("\tat " + stackElement.toString() + "\n");
                return false;
            };
            Throwable node = current;
            int layer = 0;
            // This loop makes one pass only, since layer must stay below 1. Each throwable
            // therefore adds just its own frames, 29 at most, and never those of its cause.
            while (node != null && layer < 1) {
                if (traverseFrames(onStack, node, 30)) {
                    break;
                }
                Throwable parent = node.getCause();
                if (parent == null || parent == current || parent == node) {
                    break;
                }
                node = parent;
                layer++;
            }
            Throwable cause = current.getCause();
            if (cause == null || cause == throwable || cause == current) {
                break;
            }
            current = cause;
            depth++;
        }
        return buffer.toString();
    }

    /**
     * True when any of the first 29 frames of any of the first three throwables in the chain has a
     * class name starting with com.welbetia.sdk.; the search stops at the first match. The
     * one-element arrays let the lambda write its results out. A null throwable gives false
     * without logging.
     */
    public static boolean isSdkException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        final String[] matchedClass = new String[]{null};
        final boolean[] isSdk = new boolean[]{false};
        StackTraceFilter traverseFrame = element -> {
            String cls = element.getClassName();
            if (cls != null && cls.startsWith("com.welbetia.sdk.")) {
                isSdk[0] = true;
                matchedClass[0] = cls;
                return true;
            }
            return false;
        };
        Throwable current = throwable;
        int depth = 0;
        while (current != null && depth < 3) {
            if (traverseFrames(traverseFrame, current, 30)) {
                break;
            }
            Throwable cause = current.getCause();
            if (cause == null || cause == throwable || cause == current) {
                break;
            }
            current = cause;
            depth++;
        }
        if (isSdk[0]) {
            Logger.d("a", "isSDKException=true, matchedClass=" + matchedClass[0]);
        } else {
            Logger.d("a", "isSDKException=false, no stack class startsWith com.welbetia.sdk.");
        }
        return isSdk[0];
    }

    // Visits at most maxFrames - 1 frames; stops as soon as the callback returns true.
    private static boolean traverseFrames(
            StackTraceFilter callback,
            Throwable throwable,
            int maxFrames
    ) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int i = 0;
        for (StackTraceElement element : stackTrace) {
            // With maxFrames 30, i reaches 30 on the thirtieth frame and the loop breaks before
            // the callback runs; a shorter trace is walked in full.
            if (++i >= maxFrames) {
                break;
            }
            if (callback.test(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps -1 and 1 and maps every other value to 0, so a mode of 2 behaves like 0 and the crash
     * is passed on.
     */
    public static int normalizeMode(int mode) {
        if (mode == -1) {
            return -1;
        }
        return mode == 1 ? mode : 0;
    }

    /**
     * Callback for traverseFrames; returning true ends the walk and makes traverseFrames return
     * true.
     */
    public interface StackTraceFilter {
        boolean test(StackTraceElement element);
    }
}
