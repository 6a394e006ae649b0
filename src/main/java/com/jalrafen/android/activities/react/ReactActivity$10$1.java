/*
 * Runs at the first pre-draw of a page root: records the React-loaded launch metric, then, if the
 * splash anchor exists, plays the splash zoom animation, whose listener hides the anchor and
 * reveals the React container at its end.
 */
package com.jalrafen.android.activities.react;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.external.AppPerformanceManager;

import unnamed.ViewAnimationRunnable;

    class ReactActivity$10$1 implements ViewTreeObserver.OnPreDrawListener {
        public ReactActivity$10$1(ReactActivity$10 outer, View animationTarget) {
            this.outer = outer;
            this.anchorView = animationTarget;
        }

        @Override
        public final boolean onPreDraw() {
            // Removing itself first makes the metric and animation happen only once, not on every
            // frame.
            anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
            AppPerformanceManager.getInstance().recordLaunchMetric("React Loaded", System.currentTimeMillis() - ReactActivity.getReactLoadingTime(this.outer.reactActivity));
            // this.outer.anchorView is the splash anchor, while this.anchorView is the page root
            // this listener was attached to.
            if (!(this.outer.anchorView == null)) {
                ReactActivity reactActivity = this.outer.reactActivity;
                View anchorView = this.outer.anchorView;
                View view = this.outer.contentView;
                Animation anim = AnimationUtils.loadAnimation(reactActivity, R.anim.splash_zoom);
                anim.setAnimationListener(new ReactActivity$11(reactActivity, anchorView));
                reactActivity.runOnUiThread(new ViewAnimationRunnable(2, view, anchorView, anim));
            }
            // Returning true lets the pending draw go ahead.
            return true;
        }

        public final ReactActivity$10 outer;
        public final View anchorView;
    }
