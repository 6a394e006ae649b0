/*
 * Extends dragging to multi-touch by following one active pointer. Before each event reaches the
 * parent, this class updates the active pointer id and turns it into an index for that event. The
 * overridden getPointerX and getPointerY read that index, so the parent's drag math follows
 * whichever finger is active.
 */
package com.jalrafen.android.imagecrop.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;

public class EclairGestureDetector extends CupcakeGestureDetector {

	private static final int INVALID_POINTER_ID = -1;
	private int mActivePointerId = INVALID_POINTER_ID;
	private int mActivePointerIndex = 0;

	public EclairGestureDetector(Context context) {
		super(context);
	}

	@Override
	public void onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mActivePointerId = ev.getPointerId(0);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mActivePointerId = INVALID_POINTER_ID;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Example: when pointer index 1 lifts, the masked and shifted bits give 1, so
				// index 0 takes over; lastX and lastY move to it so the next delta does not jump.
				final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mActivePointerId = ev.getPointerId(newPointerIndex);
					lastX = ev.getX(newPointerIndex);
					lastY = ev.getY(newPointerIndex);
				}
				break;
		}
		// This is -1 when the id is absent from the event, and the getters then fall back to the
		// first pointer.
		mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
		super.onTouchEvent(ev);
	}

	@Override
	public final float getPointerX(MotionEvent ev) {
		try {
			return ev.getX(mActivePointerIndex);
		} catch (Exception e) {
		}
		return ev.getX();
	}

	@Override
	public final float getPointerY(MotionEvent ev) {
		try {
			return ev.getY(mActivePointerIndex);
		} catch (Exception e) {
		}
		return ev.getY();
	}
}
