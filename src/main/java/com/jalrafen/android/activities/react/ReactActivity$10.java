/*
 * Carries the activity, splash anchor and content view into the React-loaded hand-off: b records
 * the V2 launch metric and defers the splash animation to a one-shot pre-draw listener on
 * pageRoot.
 */
package com.jalrafen.android.activities.react;

import android.view.View;

import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.jalrafen.android.analytics.external.AppPerformanceManager;

class ReactActivity$10 implements ReactFindViewUtil.OnViewFoundListener {
    public ReactActivity$10(ReactActivity activity, View anchorView, View contentView) {
        this.reactActivity = activity;
        this.anchorView = anchorView;
        this.contentView = contentView;
    }

    @Override
    public final void b(View pageRoot) {
        // This V2 metric is taken before the pre-draw one, so it excludes the wait until the page
        // root is about to draw.
        AppPerformanceManager.getInstance().recordLaunchMetricV2("React Loaded", System.currentTimeMillis() - ReactActivity.getReactLoadingTime(this.reactActivity));

        pageRoot.getViewTreeObserver().addOnPreDrawListener(new ReactActivity$10$1(this, pageRoot));
    }

    public final ReactActivity reactActivity;
    public final View anchorView;
    public final View contentView;

    @Override
    public final void a() {
    }
}
