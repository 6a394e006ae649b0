/*
 * Wraps a given delegate as a Detector that yields Barcode results, and offers a Builder that
 * creates its own fresh zzk instance.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

/**
 * Detector that yields {@link Barcode} results.
 */

public final class BarcodeDetector extends Detector<Barcode> {
    public final com.google.android.gms.internal.vision.zzm c;

    /**
     * Stores the delegate in c without checking it.
     */
    public BarcodeDetector(com.google.android.gms.internal.vision.zzm delegate) {
        this.c = delegate;
    }
    /**
     * Builder for a {@link BarcodeDetector}.
     */
    public static class Builder {

        public final com.google.android.gms.internal.vision.zzk a;

        /**
         * Each Builder makes its own new zzk in a, so separate builders share no state.
         */
        public Builder(final Context context) {
            a = new com.google.android.gms.internal.vision.zzk();
        }
    }
}
