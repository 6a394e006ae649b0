/*
 * Turns single-pointer touch events into drag and fling calls on the listener. A down event starts
 * a VelocityTracker and records the start point. Move events become a drag once total travel
 * reaches the touch slop, and each later move reports the delta since the last reported point. An
 * up event after a drag may report a fling, and up or cancel releases the tracker. Subclasses
 * share lastX and lastY and override getPointerX and getPointerY to choose which pointer is read.
 */
package com.jalrafen.android.imagecrop.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.jalrafen.android.imagecrop.photoview.PhotoViewAttacher;

/**
 * Detects single-finger drag and fling gestures.
 */
public class CupcakeGestureDetector implements GestureDetector {

	/**
	 * Must be a PhotoViewAttacher, because the drag and fling calls cast it; this class never
	 * assigns it.
	 */
	public OnGestureListener listener;
	private static final String LOG_TAG = "CupcakeGestureDetector";

	/**
	 * Last reported position; before a drag starts it stays at the down point, so the slop test
	 * measures total travel from there.
	 */
	public float lastX, lastY;

	public final float touchSlop;
	public final float minFlingVelocity;

	private boolean mIsDragging;
	private VelocityTracker mVelocityTracker;

	@Override
	public boolean isInProgress() {
		// Single-pointer detection never reports a scale in progress.
		return false;
	}

	public CupcakeGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Handles a touch event.
	 *
	 * @param ev the touch event
	 */
	@Override
	public void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mVelocityTracker = VelocityTracker.obtain();
				if (null != mVelocityTracker) {
					mVelocityTracker.addMovement(ev);
				}

				lastX = getPointerX(ev);
				lastY = getPointerY(ev);
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float x = getPointerX(ev);
				final float y = getPointerY(ev);
				final float dx = x - lastX, dy = y - lastY;

				// Example: with a slop of 8 px, a move of dx 6 and dy 6 gives about 8.49, so
				// dragging starts and the first onDrag gets the full (6, 6) from the down point.
				if (!mIsDragging) {
					// Use Pythagoras to see if drag length is larger than
					// touch slop
					mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (mIsDragging) {
					((PhotoViewAttacher) listener).onDrag(dx, dy);
					lastX = x;
					lastY = y;

					// Only moves made during a drag are added, so the velocity reflects drag
					// motion alone.
					if (null != mVelocityTracker) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (null != mVelocityTracker) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsDragging) {
					if (null != mVelocityTracker) {
						lastX = getPointerX(ev);
						lastY = getPointerY(ev);

						// Compute velocity in pixels per second
						mVelocityTracker.addMovement(ev);
						// Units of 1000 give pixels per second, the same unit as the fling
						// threshold.
						mVelocityTracker.computeCurrentVelocity(1000);

						final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
								.getYVelocity();

						// If the velocity is greater than minVelocity, call
						// listener
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							((PhotoViewAttacher) listener).onFling(-vX, -vY);
						}
					}
				}

				// Recycle Velocity Tracker
				if (null != mVelocityTracker) {
					// Recycled on every up, so the next down obtains a fresh tracker.
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
		}
	}

	public float getPointerX(MotionEvent ev) {
		return ev.getX();
	}

	public float getPointerY(MotionEvent ev) {
		return ev.getY();
	}

}
