/*
 * Binds the views of a UserStyleForum layout into its package-visible fields, and later undoes
 * that binding. bind hands all the work to InnerUnbinder, whose constructor looks up each view by
 * id in the given source, assigns it to the target and wires the one click handler. unbind clears
 * the same fields and that handler. A binding can be undone only once: the second unbind call
 * finds target already null and throws.
 */
package com.jalrafen.android.forum;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * Each bind call returns a new InnerUnbinder, so each binding of a target gets its own unbinder,
 * and the caller must keep it in order to unbind.
 */
public class UserStyleForum$$ViewBinder<T extends UserStyleForum> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserStyleForum> implements Unbinder {
    protected T target;

    /**
     * Holds the clicked view apart from the target field, so unbind can still detach its listener
     * after openStyleForum has been nulled.
     */
    private View view2131689990;

    /**
     * Each findRequired call fails with the quoted field description when the id is absent or the
     * view has another type. A layout missing any of these ids therefore fails at bind time, not
     * at first use.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_feed, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      target.forumFeed = finder.findRequiredViewAsType(source, R.id.forum_feed, "field 'forumFeed'", RecyclerView.class);
      target.mForumViewSwitcher = finder.findRequiredViewAsType(source, R.id.view_switcher, "field 'mForumViewSwitcher'", ViewSwitcher.class);
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.community_items_pb, "field 'mProgressBar'", CircularProgressBar.class);
      target.emptyForumHeader = finder.findRequiredViewAsType(source, R.id.tv_empty_forum_header, "field 'emptyForumHeader'", TypefaceTextView.class);
      target.emptyForumDescription = finder.findRequiredViewAsType(source, R.id.tv_empty_forum_description, "field 'emptyForumDescription'", TypefaceTextView.class);
      // A single lookup serves both the field and the click method, which is why the description
      // names both.
      View view = finder.findRequiredView(source, R.id.tv_open_style_forum, "field 'openStyleForum' and method 'openStyleForum'");
      target.openStyleForum = (TypefaceTextView) finder.castView(view, R.id.tv_open_style_forum, "field 'openStyleForum'");
      view2131689990 = view;
      // Clicks pass through DebouncingOnClickListener, which drops rapid repeats, and are then
      // forwarded to target.openStyleForum with the clicked view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openStyleForum(p0);
        }
      });
      target.floatingActionsMenu = finder.findRequiredViewAsType(source, R.id.fab_forum, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
      target.titleLayout = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TypefaceTextView.class);
      target.count = finder.findRequiredViewAsType(source, R.id.count, "field 'count'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target field doubles as the "still bound" flag: it is non-null from construction until
      // the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRefreshLayout = null;
      target.forumFeed = null;
      target.mForumViewSwitcher = null;
      target.mProgressBar = null;
      target.emptyForumHeader = null;
      target.emptyForumDescription = null;
      target.openStyleForum = null;
      target.floatingActionsMenu = null;
      target.titleLayout = null;
      target.toolbarShadow = null;
      target.title = null;
      target.count = null;

      // Removing the listener drops the view's hold on the anonymous class, which captured target.
      view2131689990.setOnClickListener(null);
      view2131689990 = null;

      this.target = null;
    }
  }
}
