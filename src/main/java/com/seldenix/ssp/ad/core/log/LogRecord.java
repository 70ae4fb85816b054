package com.seldenix.ssp.ad.core.log;

/**
 * One error record: a code, a message and the throwable that caused it.
 */
public final class LogRecord {
    public final Throwable throwable;
    public final String code;
    public final String message;

    private LogRecord(Throwable throwable, String code, String message) {
        this.throwable = throwable;
        this.code = code;
        this.message = message;
    }

    /**
     * The fields are final, so a record is fixed once made; nothing here rejects a null argument.
     */
    public static LogRecord create(Throwable throwable, String code, String message) {
        return new LogRecord(throwable, code, message);
    }
}
