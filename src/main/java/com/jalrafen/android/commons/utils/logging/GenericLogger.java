package com.jalrafen.android.commons.utils.logging;

/**
 * Default logger returned by LoggerFactory.
 */
public class GenericLogger implements IMYNLogger {
    private final static String TAG = "MYN-COMMONS";
}
