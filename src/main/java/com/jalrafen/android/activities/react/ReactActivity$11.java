/*
 * Ends the splash zoom: when the animation finishes, the splash view is removed and the activity's
 * React container is shown, so the two swap only after the animation has played.
 */
package com.jalrafen.android.activities.react;

import android.view.View;
import android.view.animation.Animation;

    class ReactActivity$11 implements Animation.AnimationListener {
        public ReactActivity$11(ReactActivity activity, View rootView) {
            this.activity = activity;
            this.view = rootView;
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so the splash no longer takes up layout space.
            view.setVisibility(View.GONE);
            ReactActivity.getReactContainer(activity).setVisibility(View.VISIBLE);
        }

        public final ReactActivity activity;
        public final View view;
    }
