package com.jalrafen.android.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches the image store and tells the listener when the newest image is a screenshot added in
 * the last few seconds.
 */
class ScreenShotObserver extends ContentObserver {

    private static final long MAX_AGE_SECONDS = 10;
    private final ContentResolver mContentResolver;
    private final ScreenShotWatch.Listener mListener;
    /**
     * The image last reported, so the several change calls for one screenshot report it once.
     */
    private String mLastReported;

    ScreenShotObserver(Context context, Handler handler, ContentResolver contentResolver,
                       ScreenShotWatch.Listener listener) {
        super(handler);
        mContentResolver = contentResolver;
        mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            boolean recent = System.currentTimeMillis() / 1000L - added <= MAX_AGE_SECONDS;
            if (name != null && name.toLowerCase().contains("screenshot") && recent
                    && !name.equals(mLastReported) && mListener != null) {
                mLastReported = name;
                mListener.onScreenshotTaken();
            }
        } catch (SecurityException e) {
            // Without read access to the image store no screenshot can be seen.
            L.logThrowable(e);
        }
    }
}
