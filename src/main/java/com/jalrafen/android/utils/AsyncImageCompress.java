/*
 * Copies each source image into a temp file, checks its size, scales it down to a maximum side,
 * applies orientation and compresses it into its destination file, all off the main thread. The
 * list constructor handles many images with a 1024 px limit and a 300 px minimum; the Uri
 * constructor handles one image with 800 and 100. An error sets isErrored and an errorMessage and
 * ends the run early, and onPostExecute then routes the shared AsyncResult to onError or
 * onSuccess. setImageCompressCallback must be called before the task finishes, since the callback
 * is used without a null check.
 */
package com.jalrafen.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalrafen.android.misc.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compresses one or more images with the given format and quality and writes each into
 * its temp file, in which the compressed image resides.
 */
public class AsyncImageCompress extends AsyncTask<Void, Void, AsyncResult> {

    private List<Uri> imageUriList;
    private Uri URI;
    public final int quality;
    private File mFileTemp;
    private List<File> mCompressedFileTempList;
    public final Bitmap.CompressFormat compressFormat;
    public AsyncResult asyncResult = new AsyncResult();
    /**
     * Read in onPostExecute to choose the callback method.
     */
    public boolean isErrored = false;
    /**
     * True skips the minimum-size check; the unreadable-file check still runs.
     */
    public boolean shouldNotValidateImageDimensions = false;
    /**
     * Limits on the longer side; both constructors keep width and height equal, which the sample
     * size step relies on.
     */
    private int REQUIRED_MAX_WIDTH = 1024;
    private int REQUIRED_MAX_HEIGHT = 1024;
    private boolean isVisualSearch = false;
    private WeakReference<Context> contextWeakReference;
    private int minImageSize = 300;
    private IImageCompress iImageCompress;
    private File mCompressedFileTemp;
    private boolean isMultiFileCompress = false;

    public interface IImageCompress {
        void onSuccess(AsyncResult result);

        void onError(AsyncResult result);
    }

    /**
     * @param mFileTemp             This is the file which copies data from the source uri ( URI - used in constructor )
     * @param mCompressedFileTempList Temp file in which compressed elements get stored
     * @param compressFormat        Compression format
     * @param quality               Compression quality
     */
    public AsyncImageCompress(ArrayList imageUriList, File mFileTemp, ArrayList mCompressedFileTempList, Bitmap.CompressFormat compressFormat, int quality, Context context) {
        this.imageUriList = imageUriList;
        this.mFileTemp = mFileTemp;
        this.mCompressedFileTempList = mCompressedFileTempList;
        this.contextWeakReference = new WeakReference<>(context);
        this.compressFormat = compressFormat;
        this.quality = quality;
        asyncResult.isExternalShare = false;
        // The two lists pair by index: the i-th uri is written to the i-th compressed file, so the
        // second list needs at least as many entries as the first.
        this.isMultiFileCompress = true;

    }


    public AsyncImageCompress(Uri sourceUri, File mFileTemp, File mCompressedFileTemp, Bitmap.CompressFormat compressFormat, int quality, Context context) {
        this.URI = sourceUri;
        this.contextWeakReference = new WeakReference<>(context);
        this.mFileTemp = mFileTemp;
        this.compressFormat = compressFormat;
        this.quality = quality;
        this.mCompressedFileTemp = mCompressedFileTemp;
        asyncResult.isExternalShare = false;
        isVisualSearch = true;
        REQUIRED_MAX_WIDTH = 800;
        REQUIRED_MAX_HEIGHT = 800;
        minImageSize = 100;
    }

    @Override
    protected void onPostExecute(AsyncResult asyncResult) {
        super.onPostExecute(asyncResult);
        if (isErrored) {
            iImageCompress.onError(asyncResult);
        } else {
            iImageCompress.onSuccess(asyncResult);
        }
    }

    @Override
    protected AsyncResult doInBackground(Void... voids) {
        OutputStream outputStream = null;
        Bitmap bitmap;
        Bitmap bitmaptemp;
        try {
            if (contextWeakReference.get() == null) {
                // When the context is gone, null is returned, and the callback then receives null.
                return null;
            }
            Context context = contextWeakReference.get();

            if (!isMultiFileCompress) {
                // Wraps the single uri and its destination in one-element lists so that one loop
                // serves both modes.
                imageUriList = Collections.singletonList(URI);
                mCompressedFileTempList = Collections.singletonList(mCompressedFileTemp);
            }

            if (imageUriList == null) {
                // A null list in list mode falls back to a one-element list holding URI.
                imageUriList = Collections.singletonList(URI);
            }

            for (int i = 0; i < imageUriList.size(); i++) {

                Uri imageUri = imageUriList.get(i);
                InputStream imageInputStream = null;

                // All images share this one temp file, which is rewritten for each image, so it
                // must be set even when copying is skipped.
                if (mFileTemp == null) {
                    isErrored = true;
                    asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                    return asyncResult;
                }

                // With no uri, nothing is copied, and whatever the temp file already holds is
                // decoded.
                if (imageUri != null) {
                    imageInputStream = context.getContentResolver().openInputStream(imageUri);
                    if (imageInputStream == null) {
                        isErrored = true;
                        asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                        return asyncResult;
                    }
                    //Writing

                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(mFileTemp);
                        // Transfer bytes from in to out
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = imageInputStream.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (Throwable throwable) {
                        }

                        try {
                            // Close errors are swallowed so that a failed close does not abort a
                            // copy that has already finished.
                            imageInputStream.close();
                        } catch (Throwable throwable) {
                        }
                    }

                }

                String filePath = mFileTemp.getPath();
                bitmap = ImageCompressUtils.decodeBitmap(filePath);
                //Image dimensions scaling
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight, or -1 for both when the file cannot be decoded.
                options.inJustDecodeBounds = true;
                bitmaptemp = BitmapFactory.decodeFile(filePath, options);
                // Rejects when the shorter side is under minImageSize: at 300, 1000x250 and 250x250
                // fail. An undecodable file reports -1 for both sides, which is left to the next
                // check.
                if (shouldNotValidateImageDimensions == false && ((options.outWidth >= options.outHeight && options.outHeight != -1 && options.outHeight < minImageSize)
                        || options.outHeight > options.outWidth && options.outWidth < minImageSize)) {
                    isErrored = true;
                    asyncResult.errorMessage = "Shot must at least be 300x300 px.";
                    ImageCompressUtils.recycleBitmap(bitmaptemp);
                    ImageCompressUtils.recycleBitmap(bitmap);
                    return asyncResult;
                }
                if (options.outWidth == -1 || options.outHeight == -1) {
                    isErrored = true;
                    asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                    ImageCompressUtils.recycleBitmap(bitmaptemp);
                    ImageCompressUtils.recycleBitmap(bitmap);
                    return asyncResult;
                }
                ImageCompressUtils.recycleBitmap(bitmaptemp);
                int imageHeight = bitmap.getHeight();
                int imageWidth = bitmap.getWidth();
                if (imageHeight <= REQUIRED_MAX_HEIGHT && imageWidth <= REQUIRED_MAX_WIDTH) {
                    options.inSampleSize = 1;
                } else {
                    // At the 1024 limit, a 4000x3000 image gives ratio 1024/4000 = 0.256, and log
                    // base 0.5 of that is about 1.97, which rounds to 2, so inSampleSize is 4 and
                    // the output is 1000x750. Rounding can leave an image above the limit: a 1400
                    // px side gives about 0.45, which rounds to 0, so the image is kept at 1400.
                    double ratio = (double) REQUIRED_MAX_HEIGHT / Math.max(imageHeight, imageWidth);
                    options.inSampleSize = (int) Math.pow(2D, (int) Math.round(Math.log(ratio) / Math.log(0.5D)));
                }

                String destinationFilePath = mCompressedFileTempList.get(i).getPath();
                Uri destinationUri = Uri.fromFile(new File(destinationFilePath));

                if (destinationUri != null) {
                    if (contextWeakReference.get() == null) {
                        return null;
                    }
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath);
                    // The file is decoded a second time at full size and scaled to the first
                    // decode's dimensions divided by inSampleSize, with filtering on.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, bitmap.getWidth() / options.inSampleSize, bitmap.getHeight() / options.inSampleSize, true);
                    // Orientation is applied to the already scaled bitmap, read from the temp
                    // file, which still exists at this point.
                    Bitmap unrotatedBitmap = ImageCompressUtils.applyOrientation(Uri.fromFile(new File(filePath)), resizedBitmap);

                    outputStream = context.getContentResolver().openOutputStream(destinationUri);

                    if (outputStream != null) {
                        // A false return ends the run; the stream that is still open is closed by
                        // the finally block.
                        if (!unrotatedBitmap.compress(compressFormat, quality, outputStream)) {
                            isErrored = true;
                            asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
                            return asyncResult;
                        }
                        try {
                            outputStream.close();
                        } catch (Throwable throwable) {
                        }
                        // Cleared so that the finally block does not close the stream a second
                        // time.
                        outputStream = null;
                        // The temp file is deleted only after a successful write, ready to be
                        // filled again for the next image.
                        mFileTemp.delete();

                    }
                }

                // mCompressedImageUri ends up as the last image's destination, while the list
                // holds every destination in input order.
                asyncResult.mCompressedImageUri = destinationUri;
                asyncResult.mCompressedImageUriList.add(asyncResult.mCompressedImageUri);

            }

        } catch (Exception | OutOfMemoryError e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                L.logError(e.getMessage());
            }
            isErrored = true;
            asyncResult.errorMessage = "Not able to read the image. Choose a different one.";
            return asyncResult;

        } finally {
            // Closes a stream left open by an early return or an exception after it was opened.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable throwable) {
                }
            }
        }
        return asyncResult;
    }

    //Use this to set the callback.
    public void setImageCompressCallback(IImageCompress iImageCompress) {
        this.iImageCompress = iImageCompress;
    }

}
