/*
 * Background task that, given a content URI, first copies it into a temp file, then checks the
 * image's size, downscales it to a maximum box, fixes its orientation and writes it compressed to
 * a second file. Results go into a shared AsyncResult, and isErrored plus errorMessage mark a
 * failure. On the main thread onPostExecute hands the result to the IImageCompress listener,
 * choosing onError or onComplete by isErrored. The visual-search constructor lowers the box to 800
 * and the minimum side to 100. If the context has been collected the task returns null, which
 * reaches onComplete as null.
 */
package com.jalrafen.android.shots.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalrafen.android.misc.L;
import com.jalrafen.android.shots.AsyncResult;
import com.jalrafen.android.utils.ImageCompressUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class AsyncImageCompress extends AsyncTask<Void, Void, AsyncResult> {

    /**
     * onPostExecute calls this listener without a null check, so it has to be set before
     * execute().
     */
    private IImageCompress iImageCompress;

    public interface IImageCompress {
        void onError(AsyncResult asyncResult);
        void onComplete(AsyncResult asyncResult);
    }

    /**
     * Weak so the task does not keep the context alive; it is read before any work and again
     * before the final decode, and a cleared reference ends the task with a null result.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Carries isExternalShare from construction, plus errorMessage on failure or
     * mCompressedImageUri on success.
     */
    public AsyncResult asyncResult = new AsyncResult();
    /**
     * Source image file; it is overwritten from the URI when one is given and deleted only after a
     * successful compress.
     */
    private File mFileTemp;
    private File mCompressedFileTemp;
    private Uri URI;
    protected Bitmap.CompressFormat mOutputFormat;
    protected int imageCompressionPercentage;
    /**
     * Bounding box passed to calculateInSampleSize; 1024 by default, 800 for visual search.
     */
    private int REQUIRED_MAX_WIDTH = 1024;
    private int REQUIRED_MAX_HEIGHT = 1024;
    /**
     * Set during the background work and read in onPostExecute to pick the listener callback.
     */
    public boolean isErrored = false;

    private boolean  isVisualSearch = false;

    /**
     * Minimum length of the shorter side in pixels; 300 by default, 100 for visual search.
     */
    private int minImageSize = 300;

    public void setIImageCompress(IImageCompress iImageCompress){
            this.iImageCompress = iImageCompress;

    }

    /**
     * Without a URI the image must already be in mFileTemp.
     */
    public AsyncImageCompress(File mFileTemp, File mCompressedFileTemp, Bitmap.CompressFormat mOutputFormat, int imageCompressionPercentage, boolean isExternalShare, Context context) {
        this(null, mFileTemp, mCompressedFileTemp, mOutputFormat, imageCompressionPercentage, isExternalShare, context);
    }

    public AsyncImageCompress(Uri contentUri, File mFileTemp, File mCompressedFileTemp, Bitmap.CompressFormat mOutputFormat, int imageCompressionPercentage, boolean isExternalShare, Context context) {
        this.URI = contentUri;
        this.contextWeakReference = new WeakReference<>(context);
        this.mFileTemp = mFileTemp;
        this.mOutputFormat = mOutputFormat;
        this.imageCompressionPercentage = imageCompressionPercentage;
        this.mCompressedFileTemp = mCompressedFileTemp;
        this.asyncResult.isExternalShare = isExternalShare;
    }

    /**
     * Runs the main constructor first, then overrides the limits when isVisualSearch is true.
     */
    public AsyncImageCompress(Uri contentUri, File mFileTemp, File mCompressedFileTemp, Bitmap.CompressFormat mOutputFormat, int imageCompressionPercentage, boolean isExternalShare, Context context, boolean isVisualSearch) {
        this(contentUri, mFileTemp, mCompressedFileTemp, mOutputFormat, imageCompressionPercentage, isExternalShare, context);
        this.isVisualSearch = isVisualSearch;
        if(isVisualSearch){
            REQUIRED_MAX_WIDTH = 800;
            REQUIRED_MAX_HEIGHT = 800;
            minImageSize = 100;
        }
    }



    @Override protected AsyncResult doInBackground(Void... InnerParams) {

        OutputStream out = null;
        try {
            if (contextWeakReference.get() != null) {
                final Context context = contextWeakReference.get();
                // No temp file means nothing can be read or copied, so it fails before any stream
                // is opened.
                if (mFileTemp == null) {
                    this.isErrored = true;
                    asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                    return asyncResult;
                }
                InputStream is = null;
                if (URI != null) {
                    is = context.getContentResolver().openInputStream(URI);
                    if (is == null) {
                        this.isErrored = true;
                        asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                        return asyncResult;
                    }
                    // Nested finally blocks close the file stream first and the input stream
                    // second, even if the copy throws.
                    try {
                        FileOutputStream fos = new FileOutputStream(mFileTemp);
                        try {
                            IOUtils.copy(is, fos);
                        } finally {
                            ImageCompressUtils.closeSilently(fos);
                        }
                    } finally {
                        ImageCompressUtils.closeSilently(is);
                    }
                }
                String mImagePath = mFileTemp.getPath();
                // Full decode used for the real width and height that drive sampling and scaling
                // below.
                Bitmap capturedBitmap = ImageCompressUtils.returnBitmapFromPath(mImagePath);
                Bitmap bMap = null;
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding returns no bitmap and only fills outWidth and outHeight,
                // which are -1 if the file cannot be decoded.
                options.inJustDecodeBounds = true;
                bMap = BitmapFactory.decodeFile(mImagePath, options);

                // Square images are checked through the first comparison; a failed bounds decode
                // is left to the check below. The message names 300 even when
                // the visual-search limit is 100.
                if((options.outWidth >= options.outHeight
                        && options.outHeight != -1 && options.outHeight < minImageSize)
                        || (options.outHeight > options.outWidth
                        && options.outWidth < minImageSize)){
                    // With the default limit, 1200x250 fails (width >= height, height 250 < 300)
                    // and so does 250x1200 (height > width, width 250 < 300); with the
                    // visual-search limit of 100 both pass.
                    this.isErrored = true;
                    asyncResult.errorMessage = "Shot must at least be 300x300 px.";
                    ImageCompressUtils.recycleSilently(bMap);
                    ImageCompressUtils.recycleSilently(capturedBitmap);
                    return asyncResult;
                }

                // A failed bounds decode leaves -1 in both fields; this check comes after the size
                // test, which leaves those -1 values to it.
                if (options.outWidth == -1 || options.outHeight == -1) {
                    this.isErrored = true;
                    asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                    ImageCompressUtils.recycleSilently(bMap);
                    ImageCompressUtils.recycleSilently(capturedBitmap);
                    return asyncResult;
                }
                // Releases the bounds-only result, which is null after a bounds decode.
                ImageCompressUtils.recycleSilently(bMap);

                // Arguments go as height, width, then max width, max height, using the full
                // bitmap's size.
                options.inSampleSize = ImageCompressUtils.calculateInSampleSize(capturedBitmap.getHeight(), capturedBitmap.getWidth(), REQUIRED_MAX_WIDTH, REQUIRED_MAX_HEIGHT);

                // If no URI is returned for the compressed file, nothing is written, isErrored
                // stays false and mCompressedImageUri is set to null.
                Uri uri = ImageCompressUtils.getImageUri(mCompressedFileTemp.getPath());
                if (uri != null) {
                    if (contextWeakReference.get() != null) {
                        bMap = BitmapFactory.decodeFile(mImagePath);
                        // Scales the full decode by integer division, e.g. 4000x3000 with a sample
                        // size of 4 gives 1000x750.
                        bMap = Bitmap.createScaledBitmap(bMap, capturedBitmap.getWidth() / options.inSampleSize, capturedBitmap.getHeight() / options.inSampleSize, true);
                        Uri original = ImageCompressUtils.getImageUri(mImagePath);
                        // Orientation is corrected from the original temp file's URI, so this must
                        // run before that file is deleted.
                        bMap = ImageCompressUtils.rectifyImageOrientation(original, bMap);
                        // A null stream skips writing and deletion, yet the URI is still stored as
                        // the result.
                        out = context.getContentResolver().openOutputStream(uri);
                        if (out != null) {
                            // On a failed compress the temp file is kept and the open stream is
                            // closed by the finally block.
                            if (!bMap.compress(mOutputFormat, imageCompressionPercentage, out)) {
                                this.isErrored = true;
                                asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                                return asyncResult;
                            }
                            // The source copy is removed only once the compressed file has been
                            // written.
                            mFileTemp.delete();
                        }
                    } else {
                        return null;
                    }
                }
                asyncResult.mCompressedImageUri = uri;
            } else {
                return null;
            }
        } catch (Exception | OutOfMemoryError e) {
            // log the failure and report a readable error
            if (StringUtils.isNotEmpty(e.getMessage())) {
                L.e(e.getMessage());
            }
            // Any exception or OutOfMemoryError, such as one from decoding a very large image,
            // ends with the same generic message.
            this.isErrored = true;
            asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
        } finally {
            // close the compressed image output stream
            if (out != null) {
                ImageCompressUtils.closeSilently(out);
            }
        }
        return asyncResult;
    }

    @Override
    protected void onPostExecute(AsyncResult asyncResult) {
        // Runs on the main thread; a null result from a collected context is passed to onComplete
        // because isErrored is still false.
        super.onPostExecute(asyncResult);

        if (isErrored) {
            iImageCompress.onError(asyncResult);
        } else {
            iImageCompress.onComplete(asyncResult);
        }
    }
}
