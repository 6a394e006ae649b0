package com.jalrafen.android.commons.utils.logging;

/**
 * Logger type handed out by LoggerFactory.
 */
public interface IMYNLogger {

    void nonFatal(Throwable throwable);

    void nonFatal(Throwable throwable, String message);
}
