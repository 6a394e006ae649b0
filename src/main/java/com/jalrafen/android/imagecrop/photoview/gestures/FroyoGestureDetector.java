package com.jalrafen.android.imagecrop.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.jalrafen.android.imagecrop.photoview.PhotoViewAttacher;

/**
 * Adds pinch scaling on top of multi-touch dragging. Each event goes to a ScaleGestureDetector
 * first and then to the drag logic, and isInProgress reports whether a scale is underway.
 */
public class FroyoGestureDetector extends EclairGestureDetector {

	public final ScaleGestureDetector mDetector;

	public FroyoGestureDetector(Context context) {
		super(context);
		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();

				// Returning false skips the callback for a NaN or infinite factor, and the
				// detector keeps measuring from the last accepted span.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
					return false;

				((PhotoViewAttacher) listener).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};
		mDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public final void onTouchEvent(MotionEvent ev) {
		// The scale detector sees each event before the drag path does.
		mDetector.onTouchEvent(ev);
		super.onTouchEvent(ev);
	}

	/**
	 * Return true if the event is currently a scale rather than a drag event
	 */
	@Override
	public final boolean isInProgress() {
		return mDetector.isInProgress();
	}
}
