/*
 * Sets up a content observer that runs its callbacks on a dedicated background thread. The
 * constructor starts a HandlerThread, builds a Handler on its looper, and passes that handler, the
 * resolver and the listener into a ScreenShotObserver. It does not register the observer with the
 * resolver.
 */
package com.jalrafen.android.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;

public class ScreenShotWatch {

    private final HandlerThread mHandlerThread;
    private final Handler mHandler;
    public final ContentObserver mContentObserver;
    public final ContentResolver mContentResolver;
    public boolean bRegistered = false;
    private final Listener mListener;

    public interface Listener {
        void onScreenshotTaken();
    }

    public ScreenShotWatch(Context context, ContentResolver contentResolver, final Listener listener) {
        mHandlerThread = new HandlerThread("ScreenShotWatch");
        // The thread must be started first, because getLooper returns null for a thread that is
        // not alive.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mContentResolver = contentResolver;
        mContentObserver = new ScreenShotObserver(context, mHandler, mContentResolver, listener);
        mListener = listener;
    }
}
