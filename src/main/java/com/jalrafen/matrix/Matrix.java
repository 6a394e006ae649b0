/*
 * Keeps one shared Matrix, created on the first getInstance call, which builds a single
 * MediaResourceManager on first request and holds an info callback for other code to read.
 */
package com.jalrafen.matrix;

import android.content.Context;

import com.jalrafen.android.matrix.MatrixInfoManager;
import com.jalrafen.matrix.analytics.MatrixInfoCallback;

public class Matrix {


    private static Matrix sMatrix;
    private MediaResourceManager mMediaResourceManager;
    private MatrixInfoCallback matrixInfoCallback;
    public static Matrix getInstance() {
        if (sMatrix == null) {
            sMatrix = new Matrix();
        }
        return sMatrix;
    }

    public final MediaResourceManager getMediaResourceManager(Context context) {
        if (mMediaResourceManager == null) {
            // Later calls return this first manager whatever context they pass; it is built from
            // the application context, not the caller's.
            mMediaResourceManager = new MediaResourceManager(context.getApplicationContext());
        }
        return mMediaResourceManager;
    }

    public final MatrixInfoCallback getMatrixInfoCallback() {
        return matrixInfoCallback;
    }

    /**
     * Only a MatrixInfoManager can be set; getMatrixInfoCallback returns null until then.
     */
    public final void setMatrixInfoCallback(MatrixInfoManager matrixInfoCallback) {
        this.matrixInfoCallback = matrixInfoCallback;
    }
}
