/*
 * Binds ForumLandingActivity's view fields and two click handlers through ButterKnife's Finder,
 * then releases them on unbind. bind creates an InnerUnbinder whose constructor looks up each
 * required view by id from the source, casts it and stores it on the target. Two of those views
 * also get debounced click listeners that call openModeration and refreshFeed. The unbinder keeps
 * the target and both clickable views so unbind can null every field and detach the listeners, and
 * a second unbind call throws.
 */
package com.jalrafen.android.forum;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ForumLandingActivity$$ViewBinder<T extends ForumLandingActivity> implements ViewBinder<T> {
  /**
   * The returned Unbinder is the only handle for releasing these bindings, so callers must keep it
   * and call unbind once.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ForumLandingActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the filter container view so unbind can remove its click listener.
     */
    private View view2131689769;

    /**
     * Holds the empty-feed text view so unbind can remove its click listener.
     */
    private View view2131689773;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.forum_swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      target.forumFeed = finder.findRequiredViewAsType(source, R.id.forum_feed, "field 'forumFeed'", RecyclerView.class);
      target.mForumViewSwitcher = finder.findRequiredViewAsType(source, R.id.forum_viewSwitcher, "field 'mForumViewSwitcher'", ViewSwitcher.class);
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.forum_progressbar, "field 'mProgressBar'", CircularProgressBar.class);
      // findRequiredView followed by castView is used because this one view is both stored in a
      // field and given a listener, and the description names both uses if the id is missing.
      View view = finder.findRequiredView(source, R.id.filter_forums_container, "field 'filterContainer' and method 'openModeration'");
      target.filterContainer = finder.castView(view, R.id.filter_forums_container, "field 'filterContainer'");
      view2131689769 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openModeration();
        }
      });
      target.floatingActionsMenu = finder.findRequiredViewAsType(source, R.id.fp_icon, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
      target.layoutSpinner = finder.findRequiredViewAsType(source, R.id.layout_spinner, "field 'layoutSpinner'", LinearLayout.class);
      target.spinnerTrending = finder.findRequiredViewAsType(source, R.id.spinner_trending, "field 'spinnerTrending'", AppCompatSpinner.class);
      target.spinnerTopics = finder.findRequiredViewAsType(source, R.id.spinner_topics, "field 'spinnerTopics'", AppCompatSpinner.class);
      target.shimView = finder.findRequiredView(source, R.id.shimView, "field 'shimView'");
      // No field receives this view; it is looked up only to wire refreshFeed, which is passed the
      // tapped view.
      view = finder.findRequiredView(source, R.id.textViewNoFeeds, "method 'refreshFeed'");
      view2131689773 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.refreshFeed(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a repeated call fails here instead of touching
      // views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRefreshLayout = null;
      target.forumFeed = null;
      target.mForumViewSwitcher = null;
      target.mProgressBar = null;
      target.filterContainer = null;
      target.floatingActionsMenu = null;
      target.layoutSpinner = null;
      target.spinnerTrending = null;
      target.spinnerTopics = null;
      target.shimView = null;

      // The anonymous listeners capture target, so clearing them stops the views from keeping the
      // activity reachable.
      view2131689769.setOnClickListener(null);
      view2131689769 = null;
      view2131689773.setOnClickListener(null);
      view2131689773 = null;

      this.target = null;
    }
  }
}
