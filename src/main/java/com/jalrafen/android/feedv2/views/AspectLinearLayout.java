/*
 * Measures like a LinearLayout, except that a positive aspect ratio lets Fresco's
 * AspectRatioMeasure rewrite the incoming specs, deriving one side from the other before normal
 * measuring runs.
 */
package com.jalrafen.android.feedv2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.AspectRatioMeasure;

public class AspectLinearLayout extends LinearLayout {
  /**
   * Width over height; the default 0 leaves the measure specs untouched.
   */
  private float aspectRatio;
  /**
   * Reused by every onMeasure call so layout allocates nothing.
   */
  private final AspectRatioMeasure.Spec measureSpec = new AspectRatioMeasure.Spec();

  public AspectLinearLayout(Context context) {
    this(context, null);
  }

  public AspectLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AspectLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public float getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(float aspectRatio) {
    // Only a changed ratio requests a new layout pass.
    if (aspectRatio != this.aspectRatio) {
      this.aspectRatio = aspectRatio;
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

    super.onMeasure(measureSpec.width, measureSpec.height);
  }
}
