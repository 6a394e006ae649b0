package com.jalrafen.android.commons.utils.logging;

/**
 * Logger type handed out by LoggerFactory.
 */
public interface IMYNLogger {

    void nonFatal(Throwable t);

    void nonFatal(Throwable t, String message);

    void d(String msg);

    void e(Throwable t);

    /**
     * The forms the image utilities call: e.
     */
    default void error(Throwable t) {
        e(t);
    }

    default void logException(Throwable t) {
        e(t);
    }
}
