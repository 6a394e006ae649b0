/*
 * Animates a view's height between zero and its content height to reveal or hide it. expand
 * measures the target at the parent's width, starts from 0 and ends by restoring WRAP_CONTENT.
 * collapse starts from the last measured height and ends with the view GONE. Both write each
 * animated value into the layout params, request a layout, and call the optional listener when
 * done.
 */
package com.jalrafen.cortexlib.renderers.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

public class ExpandUtils {

    public interface IOnAnimatorFinished {
        void onAnimatorFinished();
    }

    public static void expand(final View v, final IOnAnimatorFinished animatorFinishedListener, Integer durationInMs) {
        // The parent's current width is used, so the parent must already be laid out; unbounded
        // height yields the full content height.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Zeroing the height before making the view visible keeps it from showing at full size
        // before the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        ValueAnimator animation = ValueAnimator.ofInt(0, targetHeight);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                v.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restoring WRAP_CONTENT lets the view follow later content changes instead of
                // keeping the last animated pixel height.
                v.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                if (animatorFinishedListener != null) {
                    animatorFinishedListener.onAnimatorFinished();
                }
            }
        });
        // Expansion speed of 1dp/ms
        animation.setDuration((durationInMs != null) ? durationInMs : (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Example of the default duration: 300 px at density 2.0 animates over 150 ms.
        animation.start();
    }

    public static void collapse(final View v, final IOnAnimatorFinished animatorFinishedListener, Integer durationInMs) {
        // A view that was never measured has a measured height of 0 and so does not visibly
        // collapse.
        final int initialHeight = v.getMeasuredHeight();

        ValueAnimator animation = ValueAnimator.ofInt(initialHeight, 0);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                v.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is the state CMLNavi checks to choose expand on the next tap.
                v.setVisibility(View.GONE);
                if (animatorFinishedListener != null) {
                    animatorFinishedListener.onAnimatorFinished();
                }
            }
        });

        // Collapse speed of 1dp/ms
        animation.setDuration((durationInMs != null) ? durationInMs : (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        animation.start();
    }
}
