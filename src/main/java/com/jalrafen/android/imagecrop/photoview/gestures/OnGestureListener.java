/*
 * Empty marker type; the detectors cast their listener to PhotoViewAttacher for callbacks.
 */
package com.jalrafen.android.imagecrop.photoview.gestures;

public interface OnGestureListener {
}
