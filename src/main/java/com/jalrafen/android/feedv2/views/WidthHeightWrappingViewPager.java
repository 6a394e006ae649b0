/*
 * A ViewPager that sizes itself to its first child when its height is not fixed, and whose swiping
 * can be switched off. onMeasure measures normally, then measures child 0 within those bounds,
 * then measures again using that child's size as exact dimensions.
 */
package com.jalrafen.android.feedv2.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WidthHeightWrappingViewPager extends ViewPager {

  /**
   * True from both constructors; when false, touches are neither handled nor intercepted.
   */
  private boolean mIsPagingEnabled;

  public WidthHeightWrappingViewPager(Context context) {
    super(context);
    this.mIsPagingEnabled = true;
  }

  public WidthHeightWrappingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mIsPagingEnabled = true;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Wrapping applies only to an AT_MOST height; EXACTLY and UNSPECIFIED keep the first
    // measurement.
    boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;

    if (wrapHeight) {
      int height = getMeasuredHeight();
      int origWidth = getMeasuredWidth();
      int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

      int newWidth = origWidth;
      int newHeight = height;

      // Only child 0 counts. With an 800px limit and a 300px-tall child, the pager becomes exactly
      // 300px tall, and its width shrinks to the child's width too.
      if (getChildCount() > 0) {
        View child = getChildAt(0);

        child.measure(MeasureSpec.makeMeasureSpec(origWidth, MeasureSpec.AT_MOST), childHeightSpec);

        newWidth = child.getMeasuredWidth();
        newHeight = child.getMeasuredHeight();
      }

      super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    return this.mIsPagingEnabled && super.onTouchEvent(e);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    return this.mIsPagingEnabled && super.onInterceptTouchEvent(e);
  }

  public void setPagingEnabled(boolean enabled) {
    this.mIsPagingEnabled = enabled;
  }
}
