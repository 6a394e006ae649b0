/*
 * Adapts an OverScroller to the ScrollerProxy interface, forwarding position, finish and
 * animation-step queries straight to it.
 */
package com.jalrafen.android.imagecrop.photoview.scrollerproxy;

import android.content.Context;
import android.widget.OverScroller;

public class GingerScroller extends ScrollerProxy {

	private boolean mFirstScroll = false;
	public final OverScroller scroller;

	public GingerScroller(Context context) {
		scroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		if (mFirstScroll) {
			scroller.computeScrollOffset();
			mFirstScroll = false;
		}
		// Returns true while the animation is still running, after advancing it to the current
		// time.
		return scroller.computeScrollOffset();
	}

	@Override
	public final void forceFinished() {
		// Stops the animation at once and leaves the current position where it is.
		scroller.forceFinished(true);
	}

	@Override
	public final int getCurrentX() {
		return scroller.getCurrX();
	}

	@Override
	public final int getCurrentY() {
		return scroller.getCurrY();
	}

	@Override
	public final boolean isFinished() {
		return scroller.isFinished();
	}
}
