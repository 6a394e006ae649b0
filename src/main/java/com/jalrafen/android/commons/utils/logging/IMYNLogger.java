package com.jalrafen.android.commons.utils.logging;

/**
 * Logger type handed out by LoggerFactory. It declares no methods yet.
 */
public interface IMYNLogger {

}
