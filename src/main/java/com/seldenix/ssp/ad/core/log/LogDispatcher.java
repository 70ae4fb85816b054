package com.seldenix.ssp.ad.core.log;

import android.util.Log;

/**
 * Writes error records to the log, with the code and the throwable's stack trace.
 */
public final class LogDispatcher {
    private static final LogDispatcher INSTANCE = new LogDispatcher();

    private LogDispatcher() {
    }

    public static LogDispatcher getInstance() {
        return INSTANCE;
    }

    public final void dispatch(LogRecord record) {
        if (record != null) {
            // A null throwable logs only the line. A null code or message prints as "null".
            Log.e("LogDispatcher", record.code + " " + record.message, record.throwable);
        }
    }
}
