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
     * The forms the app's MYNLogger adds (plain log lines here).
     */
    default void e(String msg) {
        android.util.Log.e("MYN", msg);
    }

    default void w(String msg) {
        android.util.Log.w("MYN", msg);
    }

    default void put(String key, String value) {
    }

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
