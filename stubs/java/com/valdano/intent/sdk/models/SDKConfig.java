/*
 * Stand-in for the PhonePe intent SDK's SDKConfig (the SDK is not served): the SDK's logging
 * settings, read from its own preferences file (nothing writes them here, so the defaults hold:
 * remote and local logging off).
 */
package com.valdano.intent.sdk.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

public class SDKConfig implements ObjectFactoryInitializationStrategy {
    public static final String KEY_REMOTE_LOGGING_ENABLED = "remoteLoggingEnabled";
    public static final String KEY_LOCAL_LOGGING_ENABLED = "localLoggingEnabled";
    public static final String KEY_REMOTE_LOG_LEVEL = "remoteLogLevel";
    public static final String KEY_LOCAL_LOG_LEVEL = "localLogLevel";
    public static final int LOG_LEVEL_VERBOSE = 2;
    public static final int LOG_LEVEL_DEBUG = 3;
    public static final int LOG_LEVEL_WARN = 5;
    public static final int LOG_LEVEL_ERROR = 6;

    public SharedPreferences store;

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        store = ObjectFactory.getAppContext().getSharedPreferences("phonepe_sdk_config", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }

    public boolean isLocalLoggingEnabled() {
        return store.getBoolean(KEY_LOCAL_LOGGING_ENABLED, false);
    }
}
