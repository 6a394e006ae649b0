package com.jalrafen.android.imagecrop.photoview.scrollerproxy;

/**
 * The scroller a fling runs on (GingerScroller wraps OverScroller).
 */
public abstract class ScrollerProxy {

	public abstract boolean computeScrollOffset();

	public abstract void forceFinished();

	public abstract int getCurrentX();

	public abstract int getCurrentY();

	public abstract boolean isFinished();
}
