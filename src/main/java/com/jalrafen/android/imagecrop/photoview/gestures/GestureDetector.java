/*
 * Contract for touch detectors: events go in, and callers can ask whether scaling is underway.
 */
package com.jalrafen.android.imagecrop.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	void onTouchEvent(MotionEvent ev);

	boolean isInProgress();

}
