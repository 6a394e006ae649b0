/*
 * Draws a like star tinted red or grey and, when a tap turns it liked, plays an animation across
 * the icon, a CircleView and a DotsView inflated from one layout. Touch handling shrinks the icon
 * while pressed; a release inside the bounds sends guests straight to the listener and calls
 * performClick for everyone else, which reaches onClick. onClick flips isChecked, shows a freshly
 * tinted star, cancels any running AnimatorSet and then notifies the LikeClickListener.
 * setClickListener must be called before any click, since every click path calls that listener.
 */
package com.jalrafen.android.feedv2.views.likeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

public class LikeButtonView extends FrameLayout implements View.OnClickListener {

    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    /**
     * Tension 4 makes the icon scale overshoot past its target before settling.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * Notified after each click, and in place of any toggle when the user is a guest.
     */
    public interface LikeClickListener{
        void onClick();
    }

    ImageView likeIcon;
    DotsView dotsView;
    CircleView circle;
    private boolean isChecked;
    /**
     * Kept so a new tap can cancel an animation still running.
     */
    private AnimatorSet animatorSet;
    LikeClickListener likeClickListener;
    Drawable iconDrawable;

    public LikeButtonView(Context context) {
        super(context);
        init();
    }

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Tints the shared iconDrawable without animating, for setting state from outside rather than
     * from a tap.
     */
    public void setChecked(boolean isChecked){
        this.isChecked = isChecked;
        iconDrawable.setColorFilter(getResources().getColor(isChecked ? R.color.text_red : R.color.light_grey_text_color),
                PorterDuff.Mode.MULTIPLY);
        likeIcon.setImageDrawable(iconDrawable);
    }

    public void setClickListener(LikeClickListener likeClickListener){
        this.likeClickListener = likeClickListener;
    }

    @TargetApi(21)
    public LikeButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // inflate with attachToRoot returns this view itself, so click sounds are turned off for
        // the whole button.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.circle_layout, this, true);
        view.setSoundEffectsEnabled(false);
        likeIcon = (ImageView) view.findViewById(R.id.ivStar);
        dotsView = (DotsView) view.findViewById(R.id.vDotsView);
        circle = (CircleView) view.findViewById(R.id.vCircle);
        setOnClickListener(this);
        // mutate gives this view its own drawable state, so the color filter does not tint other
        // uses of the star_on resource.
        iconDrawable = getResources().getDrawable(R.drawable.star_on).mutate();
        if(isChecked){
            iconDrawable.setColorFilter(getResources().getColor(R.color.text_red),
                    PorterDuff.Mode.MULTIPLY);
        }
        else{
            iconDrawable.setColorFilter(getResources().getColor(R.color.light_grey_text_color),
                    PorterDuff.Mode.MULTIPLY);
        }
        likeIcon.setImageDrawable(iconDrawable);
    }



    @Override
    public void onClick(View v) {
        // Guests do not toggle or animate; the listener alone handles the tap.
        if(UserProfileManager.getInstance().isGuest()){
            likeClickListener.onClick();
            return;
        }
        isChecked = !isChecked;
        Drawable drawable = getResources().getDrawable(R.drawable.star_on).mutate();
        if(isChecked){
            drawable.setColorFilter(getResources().getColor(R.color.text_red),
                    PorterDuff.Mode.MULTIPLY);
        }
        else{
            drawable.setColorFilter(getResources().getColor(R.color.light_grey_text_color),
                    PorterDuff.Mode.MULTIPLY);
        }
        likeIcon.setImageDrawable(drawable);


        // An animation still running from a previous tap is cancelled first, so its cancel
        // listener resets circle, dots and scale before any new run.
        if(animatorSet != null){
            animatorSet.cancel();
        }

        // Only a change to liked animates; unliking just shows the grey star.
        if (isChecked) {
            // Stops the press-scale animation started in onTouchEvent so it does not fight the
            // animator set, then hides the icon and resets the effects to their start.
            likeIcon.animate().cancel();
            likeIcon.setScaleX(0);
            likeIcon.setScaleY(0);
            circle.setInnerCircleRadiusProgress(0);
            circle.setOuterCircleRadiusProgress(0);
            dotsView.setCurrentProgress(0);

            animatorSet = new AnimatorSet();

            // Timeline, all started together: the icon shrinks from 0.7 to 0 over 0-200 ms, the
            // outer circle grows over 50-200 ms, the inner circle over 150-250 ms, the icon
            // regrows from 0.2 to 1 over 300-500 ms and the dots run over 50-1000 ms.
            ObjectAnimator outerYInWard = ObjectAnimator.ofFloat(likeIcon, ImageView.SCALE_Y, 0.7f, 0f);
            outerYInWard.setDuration(200);
            outerYInWard.setInterpolator(OVERSHOOT_INTERPOLATOR);

            ObjectAnimator outerXInWard = ObjectAnimator.ofFloat(likeIcon, ImageView.SCALE_X, 0.7f, 0f);
            outerXInWard.setDuration(200);
            outerXInWard.setInterpolator(OVERSHOOT_INTERPOLATOR);


            ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(circle, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
            outerCircleAnimator.setDuration(150);
            outerCircleAnimator.setStartDelay(50);
            outerCircleAnimator.setInterpolator(DECCELERATE_INTERPOLATOR);

            ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(circle, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
            innerCircleAnimator.setDuration(100);
            innerCircleAnimator.setStartDelay(150);
            innerCircleAnimator.setInterpolator(DECCELERATE_INTERPOLATOR);

            // Starts at 300 ms, after the inward scale ends at 200 ms, so the two pairs of
            // animators on SCALE_X and SCALE_Y never run at once.
            ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(likeIcon, ImageView.SCALE_Y, 0.2f, 1f);
            starScaleYAnimator.setDuration(200);
            starScaleYAnimator.setStartDelay(300);
            starScaleYAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

            ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(likeIcon, ImageView.SCALE_X, 0.2f, 1f);
            starScaleXAnimator.setDuration(200);
            starScaleXAnimator.setStartDelay(300);
            starScaleXAnimator.setInterpolator(OVERSHOOT_INTERPOLATOR);

            ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(dotsView, DotsView.DOTS_PROGRESS, 0, 1f);
            dotsAnimator.setDuration(950);
            dotsAnimator.setStartDelay(50);
            dotsAnimator.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);

            animatorSet.playTogether(outerXInWard, outerYInWard, outerCircleAnimator, innerCircleAnimator, starScaleYAnimator, starScaleXAnimator, dotsAnimator);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    circle.setInnerCircleRadiusProgress(0);
                    circle.setOuterCircleRadiusProgress(0);
                    dotsView.setCurrentProgress(0);
                    likeIcon.setScaleX(1);
                    likeIcon.setScaleY(1);
                }
            });

            animatorSet.start();
        }

        // Reached for both liking and unliking, after the visual state is updated.
        likeClickListener.onClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Shrinks the icon to 70% as press feedback; ACTION_UP scales it back to full
                // size.
                likeIcon.animate().scaleX(0.7f).scaleY(0.7f).setDuration(150).setInterpolator(DECCELERATE_INTERPOLATOR);
                setPressed(true);
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // Strict bounds: a point exactly on the edge, such as x equal to 0, counts as
                // outside.
                boolean isInside = (x > 0 && x < getWidth() && y > 0 && y < getHeight());
                if (isPressed() != isInside) {
                    setPressed(isInside);
                }
                break;

            }
            case MotionEvent.ACTION_UP: {
                likeIcon.animate().scaleX(1).scaleY(1).setInterpolator(DECCELERATE_INTERPOLATOR);
                // Only a release still inside the bounds counts; guests bypass performClick and so
                // never reach onClick.
                if (isPressed()) {
                    if(UserProfileManager.getInstance().isGuest()) {
                        likeClickListener.onClick();
                        setPressed(false);
                    }
                    else {
                        performClick();
                        setPressed(false);
                    }
                } else {
                        setPressed(false);
                }
                break;

            }
        }
        // Returning true for every action keeps this view receiving the whole gesture.
        return true;

    }

    /**
     * Linear remap: value 0.5 from 0..1 to 10..20 gives 10 + 10 * 0.5 = 15; values outside the
     * input range extrapolate, and equal inLow and inHigh divide by zero.
     */
    public static double mapValueFromRangeToRange(double value, double inLow, double inHigh, double outLow, double outHigh) {
        return outLow + (outHigh - outLow) * ((value - inLow) / (inHigh - inLow));
    }


    /**
     * Bounds a value: clamp(1.3, 0, 1) gives max(1.3, 0) = 1.3, then min(1.3, 1) = 1.
     */
    public static double clamp(double value, double low, double high) {
        return Math.min(Math.max(value, low), high);
    }
}
