/*
 * Captures a view's drawing cache as a JPEG and writes it to a file, returning that file's Uri for
 * sharing. The constructor enables and builds the cache straight away, so the view should already
 * hold its content when the object is created. setupViews then compresses the cached bitmap and
 * picks the file location with createTempFile before writing. It writes only if
 * WRITE_EXTERNAL_STORAGE is granted.
 */
package com.jalrafen.android.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.jalrafen.android.misc.L;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class ViewToImage {

    public static final String TEMP_SHARE_FILE_NAME = "myntra_product.jpg";

    private File mFileTemp;

    private  Context mContext;

    private View viewToConvert;

    public ViewToImage(View viewToConvert,Context context) {
        this.viewToConvert = viewToConvert;
        mContext = context;
        enableViewToDraw();
    }

    private void enableViewToDraw() {
        // Enable the drawing cache so the view can be captured as a bitmap
        viewToConvert.setDrawingCacheEnabled(true);

        // Measure the view itself, as it may not be attached to a window
        viewToConvert.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));

        // Builds the cache at once, so setupViews can read the bitmap without drawing the view
        // first.
        viewToConvert.buildDrawingCache(true);
    }


    private void createTempFile() {

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {

            // The fixed file name means each capture overwrites the previous one in the same
            // directory.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_SHARE_FILE_NAME);
        } else {
            // Falls back to the app's private files directory when external storage is not
            // mounted.
            mFileTemp = new File(mContext.getFilesDir(), TEMP_SHARE_FILE_NAME);
        }
    }


    public Uri setupViews() {

        boolean permission = (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (permission) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG quality. A null cache bitmap would throw here
                // and end in the catch below.
                viewToConvert.getDrawingCache(true).compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                createTempFile();

                //create a file to write bitmap data
                FileOutputStream fo = new FileOutputStream(mFileTemp);
                // Closing in finally releases the stream even when the write fails.
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }

                // enableViewToDraw runs only from the constructor, so after this a second call on
                // the same instance no longer has the cache enabled.
                viewToConvert.setDrawingCacheEnabled(false);//Disable drawing cache file
                viewToConvert.destroyDrawingCache();
            }catch (Exception e){
                // Any failure is logged and yields null, even if mFileTemp was already set.
                L.e(e);
                return null;
            }
        }

        // No file has been written yet when permission was never granted
        return mFileTemp != null ? Uri.fromFile(mFileTemp) : null;

    }

}
