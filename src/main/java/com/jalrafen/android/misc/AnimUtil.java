/*
 * Expands a view to its wrapped-content height, collapses it to gone, or plays a brief tap pulse.
 * The expand and collapse animations both rewrite the layout height on every frame and request
 * layout. Their duration is the distance in pixels divided by the screen density.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class AnimUtil {
    /**
     * Precondition: the parent is a laid-out ViewGroup, since the cast fails for any other parent.
     * The context is used only to load the interpolator.
     */
    public static void expandView(Context context, final View expandingView) {
        // Measures at the parent's width with unbounded height, so the measured height is the
        // height the view wants when wrapping its content.
        int parentWidth = ((ViewGroup) expandingView.getParent()).getWidth();
        expandingView.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int targetHeight = expandingView.getMeasuredHeight();
        // Height drops to zero before the view turns visible, so the first frame never shows it at
        // full size.
        expandingView.getLayoutParams().height = 0;
        expandingView.setVisibility(View.VISIBLE);
        Animation expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT rather than a fixed pixel
                // count, so the view can still resize when its content changes later.
                expandingView.getLayoutParams().height
                        = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                expandingView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        expandAnimation.setInterpolator(context, android.R.interpolator.decelerate_quint);
        // One millisecond per density-independent pixel: a 300 px target at density 2.0 runs for
        // 150 ms.
        expandAnimation.setDuration((int) (targetHeight / expandingView.getContext().getResources().getDisplayMetrics().density));
        expandingView.startAnimation(expandAnimation);
    }

    public static void collapseView(Context context, final View collapsingView) {

        // Reads the height from the view's last measure pass, so an unmeasured view gives 0 px and
        // a zero duration.
        final int initialHeight = collapsingView.getMeasuredHeight();
        Animation collapseAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view. Earlier frames subtract the completed fraction:
                // 200 px at 0.25 gives 200 - 50 = 150 px.
                if (interpolatedTime == 1) {
                    collapsingView.setVisibility(View.GONE);
                } else {
                    collapsingView.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    collapsingView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        collapseAnimation.setInterpolator(context, android.R.interpolator.decelerate_quint);
        collapseAnimation.setDuration((int) (initialHeight / collapsingView.getContext().getResources().getDisplayMetrics().density));
        collapsingView.startAnimation(collapseAnimation);
    }


    /**
     * Analogous to tap gesture that can be assigned to any View - use sparingly
     *
     * @param view view to animate
     */
    public static void animateViewClick(View view) {
        // Scales from 99% to full size around the centre over 50 ms, a barely visible press pulse.
        ScaleAnimation scale = new ScaleAnimation(.99f, 1.f, .99f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(50);
        scale.setInterpolator(new AccelerateInterpolator());

        view.startAnimation(scale);
    }
}
