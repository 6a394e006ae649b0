/*
 * Binds the views of UserTimelineFragment's layout to its package-visible fields and clears them
 * again. bind creates an InnerUnbinder whose constructor looks up each required view by id in
 * source and casts it to the field's type. unbind nulls the same six fields and then its own
 * target, so a second call throws IllegalStateException.
 */
package com.jalrafen.android.feedv2;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.swiperefresh.SwipeRefreshLayout;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class UserTimelineFragment$$ViewBinder<T extends UserTimelineFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Each bind returns a new unbinder holding the target, so every bind needs its own unbind.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends UserTimelineFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The field name is passed so that a missing or wrongly typed view can be reported
            // against it; the ids match the @BindView ids on the fields.
            target.loginContainer = finder.findRequiredViewAsType(source, R.id.login_container,
                    "field 'loginContainer'", FrameLayout.class);
            target.timelineContainer = finder.findRequiredViewAsType(source, R.id.timeline_container,
                    "field 'timelineContainer'", FrameLayout.class);
            target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout,
                    "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
            target.feedRecyclerView = finder.findRequiredViewAsType(source, R.id.feed_recycler_view,
                    "field 'feedRecyclerView'", RecyclerView.class);
            target.circularProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar,
                    "field 'circularProgressBar'", CircularProgressBar.class);
            target.layoutFeed = finder.findRequiredViewAsType(source, R.id.layout_feed, "field 'layoutFeed'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound flag: it is null only after a completed unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.loginContainer = null;
            target.timelineContainer = null;
            target.swipeRefreshLayout = null;
            target.feedRecyclerView = null;
            target.circularProgressBar = null;
            target.layoutFeed = null;

            this.target = null;
        }
    }
}
