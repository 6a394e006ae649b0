/*
 * A ViewPager whose measured size can follow a fixed aspect ratio: onMeasure passes its specs
 * through Fresco's AspectRatioMeasure, then lets ViewPager measure with the result.
 */
package com.jalrafen.android.feedv2.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

import com.facebook.drawee.view.AspectRatioMeasure;

public class AspectViewPager extends ViewPager {
  /**
   * Zero, the default, means no ratio is applied.
   */
  private float aspectRatio = 0;
  private final AspectRatioMeasure.Spec measureSpec = new AspectRatioMeasure.Spec();

  public AspectViewPager(Context context) {
    this(context, null);
  }

  public AspectViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public float getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(float aspectRatio) {
    if (aspectRatio != this.aspectRatio) {
      this.aspectRatio = aspectRatio;
      // A new ratio makes the current size stale, so a fresh measure pass is requested.
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    measureSpec.width = widthMeasureSpec;
    measureSpec.height = heightMeasureSpec;

    AspectRatioMeasure.updateMeasureSpec(
            measureSpec,
            aspectRatio,
            getLayoutParams(),
            getPaddingLeft() + getPaddingRight(),
            getPaddingTop() + getPaddingBottom());

    // ViewPager measures with the adjusted specs, so its own size follows the ratio.
    super.onMeasure(measureSpec.width, measureSpec.height);
  }
}
