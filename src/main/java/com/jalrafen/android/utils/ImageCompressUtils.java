package com.jalrafen.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.jalrafen.android.misc.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decoding, compressing, rotating and releasing of picked and captured images.
 */
public class ImageCompressUtils {

    /**
     * JPEG quality used when a bitmap is compressed in memory.
     */
    private static final int COMPRESS_QUALITY = 80;

    /**
     * The image file as a bitmap, or null when it cannot be decoded.
     */
    public static Bitmap decodeBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap decodeBitmapFromPath(String filePath) {
        return decodeBitmap(filePath);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The forms the shot image compression and upload call: recycleBitmap, decodeBitmap,
     * applyOrientation; a stream closed ignoring errors; a file path as a file Uri; the power of two
     * a bitmap of this size is sampled down by to fit reqWidth x reqHeight.
     */
    public static void recycleSilently(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    public static Bitmap returnBitmapFromPath(String filePath) {
        return decodeBitmap(filePath);
    }

    public static Bitmap rectifyImageOrientation(Uri fileUri, Bitmap bitmap) {
        return applyOrientation(fileUri, bitmap);
    }

    public static void closeSilently(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static Uri getImageUri(String path) {
        return Uri.fromFile(new java.io.File(path));
    }

    public static int calculateInSampleSize(int height, int width, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The bitmap as it looks after a JPEG round trip at COMPRESS_QUALITY, which keeps it small.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The bitmap turned upright by the EXIF orientation of the file it came from. Without an
     * orientation, or when the file cannot be read, it is returned as it is.
     */
    public static Bitmap applyOrientation(Uri fileUri, Bitmap bitmap) {
        int orientation;
        try {
            orientation = new ExifInterface(fileUri.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            L.logThrowable(e);
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
