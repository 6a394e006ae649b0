/*
 * Holds fixed SDK settings: package names for the release, preprod and debug builds, the cache
 * directory name, string formats for redirect messages and JavaScript calls, and the UPI intent
 * URI. The factory gets it as an initialization strategy, but init does nothing, so the shared
 * executor is ready as soon as the object is built. Most static getters return constants and need
 * no instance.
 */
package com.valdano.intent.sdk.utils;

import android.net.Uri;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Config implements ObjectFactoryInitializationStrategy {
    /**
     * With 4 cores, 4 threads run first and up to 100 tasks queue. Only then do extra threads
     * start, up to 8. A task beyond that is rejected with RejectedExecutionException.
     */
    public final Executor executor = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors() * 2,
            100,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));

    public static Uri getUpiIntentUri() {
        return OpenUpiIntentWorkflowConfig.upiUri;
    }

    /**
     * Each call builds a new single-thread scheduler that the caller owns, and its thread stays
     * alive until it is shut down.
     */
    public static ScheduledExecutorService newScheduledExecutor() {
        return Executors.newScheduledThreadPool(1);
    }

    public static String getAppPackage() {
        return "com.valdano.app";
    }

    /**
     * The first %s takes the error message. When hidePg is false, the second takes the name to
     * redirect back to, e.g. ("Payment failed", "Shop") ends in "Redirecting back to Shop.".
     */
    public static String getRedirectMessageFormat(boolean hidePg) {
        if (hidePg) {
            return "%s\nPlease try again.";
        }
        return "%s\nPlease try again.\n\nRedirecting back to %s.";
    }

    public static String getPreprodPackage() {
        return "com.valdano.app.preprod";
    }

    public static String getPreprodInternalPackage() {
        return "com.valdano.app.preprod.internal";
    }

    public static String getDebugPackage() {
        return "com.valdano.app.debug";
    }

    public static String getDebugInternalPackage() {
        return "com.valdano.app.debug.internal";
    }

    public static String getCacheDirName() {
        return "phonepesdkcache";
    }

    public static String getApplicationKey() {
        return "application";
    }

    /**
     * Filled with the JavaScript function name followed by four arguments, each wrapped in single
     * quotes, to be loaded as a javascript: URL.
     */
    public static String getJavascriptCallFormat() {
        return "javascript:%s('%s'  , '%s' , '%s' , '%s')";
    }


    @Override
    public boolean isCachingAllowed() {
        return true;
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
    }

    interface OpenUpiIntentWorkflowConfig {
        Uri upiUri = Uri.parse(String.format("%s://%s", "upi", "pay"));
    }
}
