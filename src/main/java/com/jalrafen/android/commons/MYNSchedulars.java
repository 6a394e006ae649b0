/*
 * Lazily builds two shared handlers: one on the main looper, and one on a single background
 * HandlerThread started on first request. The background handler is created either by the
 * requesting caller, once the thread's looper is ready, or by the thread's own onLooperPrepared,
 * whichever finds it still unset. The first caller holds the class lock while this happens, so
 * later callers see a ready handler.
 */
package com.jalrafen.android.commons;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MYNSchedulars {

    private static BackgroundThread _BGThread;

    /**
     * Volatile so the unlocked null check in getBackgroundHandler sees a handler that another
     * thread published.
     */
    private static volatile Handler _BGSchedular;

    private static Handler _UISchedular;

    /**
     * Sets up the UI handler and starts the background thread, so later callers find both ready.
     */
    public static void initSchedulers() {
        getUiSchedular();
        getBackgroundHandler();
    }

    /**
     * One shared handler on the main looper.
     */
    public static synchronized Handler getUiSchedular() {
        if (_UISchedular == null) {
            _UISchedular = new Handler(Looper.getMainLooper());
        }
        return _UISchedular;
    }

    public static Handler getBackgroundScheduler() {
        return getBackgroundHandler();
    }

    public static Handler getBgSchedular() {
        return getBackgroundHandler();
    }

    public static Handler getBackgroundHandler() {
        // Fast path: once the handler exists, callers skip the lock.
        if(_BGSchedular == null) {
            synchronized (MYNSchedulars.class) {
                // The thread is created and started only once. A caller that waited on the lock
                // returns the handler the first caller set.
                if(_BGThread == null) {
                    _BGThread = new BackgroundThread();
                    _BGThread.start();
                    HandlerThread thread = _BGThread;
                    // HandlerThread.getLooper blocks until the looper exists, so the handler is
                    // set here unless onLooperPrepared already set it.
                    if(thread.getLooper() != null && getHandler() == null) {
                        setHandler(new Handler(thread.getLooper()));
                    }
                    return _BGSchedular;
                }
                return _BGSchedular;
            }
        }
        return _BGSchedular;
    }

    public static Handler getHandler() {
        return _BGSchedular;
    }

    public static void setHandler(Handler handler) {
        _BGSchedular = handler;
    }

    public static class BackgroundThread extends HandlerThread
    {
        private final static String _NAME = "BackgroundThread";

        public BackgroundThread() {
            // This is the Android thread priority, matching what Java's maximum priority maps to.
            super(_NAME, android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        }

        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
            // Runs on the background thread as soon as its looper is ready, and sets the handler
            // only if getBackgroundHandler has not yet done so.
            if(getLooper() != null && MYNSchedulars.getHandler() == null) {
                MYNSchedulars.setHandler(new Handler(getLooper()));
            }
        }
    }
}
