/*
 * Finds the activity's follow button, its icon, spinner and label, the toolbar shadow and title,
 * and the feed container in the given source, and stores them in the target's fields. It also
 * routes the follow button's clicks to the target's followTopic. bind passes the work to an
 * InnerUnbinder: its constructor does the lookups, and its unbind clears them again.
 */
package com.jalrafen.android.feedv2;

import com.jalrafen.android.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class FilteredFeedActivity$$ViewBinder<T extends FilteredFeedActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FilteredFeedActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps its own reference to the follow button, so unbind can still detach the click listener
     * after the target's field is nulled.
     */
    private View view2131689751;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent. The message names both the field and the
      // click method that rely on this view.
      view = finder.findRequiredView(source, R.id.feed_follow_button, "field 'topicFollowButton' and method 'followTopic'");
      target.topicFollowButton = view;
      view2131689751 = view;
      // ButterKnife's debouncing listener filters rapid repeat clicks before calling followTopic.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.followTopic(p0);
        }
      });
      target.followBtnIcon = finder.findRequiredViewAsType(source, R.id.feed_follow_button_icon, "field 'followBtnIcon'", ImageView.class);
      target.followBtnPB = finder.findRequiredView(source, R.id.feed_follow_button_pb, "field 'followBtnPB'");
      target.followBtnText = finder.findRequiredViewAsType(source, R.id.feed_follow_button_text, "field 'followBtnText'", TextView.class);
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
      target.mToolBarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolBarTitle'", TextView.class);
      target.feedFragmentContainer = finder.findRequiredViewAsType(source, R.id.filtered_feed_fragment_holder, "field 'feedFragmentContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding twice throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.topicFollowButton = null;
      target.followBtnIcon = null;
      target.followBtnPB = null;
      target.followBtnText = null;
      target.toolbarShadow = null;
      target.mToolBarTitle = null;
      target.feedFragmentContainer = null;

      // Removes the listener, whose anonymous class captures the target, so the button no longer
      // refers to the activity.
      view2131689751.setOnClickListener(null);
      view2131689751 = null;

      this.target = null;
    }
  }
}
