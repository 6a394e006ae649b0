/*
 * Writes a Bitmap as a JPEG into the app's cache directory on a background thread, then hands the
 * file's Uri, or null on failure, to the listener on the main thread. The file name is fixed in
 * the constructor, so each task writes a single path. As an AsyncTask, an instance can be executed
 * only once.
 */
package com.jalrafen.android.misc;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalrafen.android.MyntraApplication;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class WriteToFileAsynctask extends AsyncTask<Bitmap, File, Uri> {

    private static final String TEMP_CROP_PHOTO_FILE_PREFIX = "vs_temp_crop_photo";
    private FileWriteListener mListner;
    private File mCropFileTemp;

    public interface FileWriteListener {
        void onFileWritten(Uri uri);
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {

        return saveBitmap(params);
    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);

        // Called on the main thread; null means no bitmap was given or writing failed.
        if (mListner != null)
            mListner.onFileWritten(uri);
    }

    public WriteToFileAsynctask(FileWriteListener listener) {
        mListner = listener;
        // The value only suffixes the file name; two tasks built with the same value write to the
        // same cache file.
        String timestamp = Integer.toString(U.currentTimeSeconds());

        File cacheDir = MyntraApplication.getInstance2().getCacheDir();
        mCropFileTemp = new File(cacheDir, TEMP_CROP_PHOTO_FILE_PREFIX + "_" + timestamp);

    }

    private Uri saveBitmap(final Bitmap... params) {

        if (params == null)
            return null;

        // Only the first bitmap is written; any extra arguments are ignored.
        if (params[0] == null)
            return null;

        Bitmap bitmap = params[0];

        // Null is returned when opening or compressing fails, so a listener does not receive a
        // Uri whose file is missing or incomplete.
        Uri uri = Uri.fromFile(mCropFileTemp);
        if (uri != null) {
            OutputStream os = null;
            try {
                os = MyntraApplication.getInstance2().getContentResolver().openOutputStream(uri);
                if (os != null) {
                    // 100 is JPEG's highest quality; compress returning false turns the result to
                    // null.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os))
                        uri = null;
                }
            } catch (IOException e) {
                uri = null;
            } finally {
                try {
                    // os is still null if opening threw, and that exception is swallowed along
                    // with any error from close.
                    os.close();
                } catch (Throwable e) {

                }
            }

        }
        return uri;
    }
}
