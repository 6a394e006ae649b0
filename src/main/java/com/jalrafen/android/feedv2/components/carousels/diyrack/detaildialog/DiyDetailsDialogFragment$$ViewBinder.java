/*
 * Wires the dialog fragment's seven view fields to views looked up by id in the given source, and
 * clears them again on unbind. bind returns an InnerUnbinder whose constructor does every lookup,
 * so all fields are set by the time bind returns. findRequiredViewAsType receives a field
 * description that it can name in its error when a view is absent or has the wrong type. unbind
 * nulls the same seven fields and then its own target.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.detaildialog;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.PagerContainer;
import com.jalrafen.android.views.SwipeBackLayout;
import com.jalrafen.android.views.TypefaceTextView;

public class DiyDetailsDialogFragment$$ViewBinder<T extends DiyDetailsDialogFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound fragment until unbind; the target reference also records whether bindings are
   * still live.
   */
  protected static class InnerUnbinder<T extends DiyDetailsDialogFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.close = finder.findRequiredViewAsType(source, R.id.details_close, "field 'close'", ImageView.class);
      target.pagerContainer = finder.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", PagerContainer.class);
      target.swipeBackLayout = finder.findRequiredViewAsType(source, R.id.dragLayout, "field 'swipeBackLayout'", SwipeBackLayout.class);
      target.like = finder.findRequiredViewAsType(source, R.id.like, "field 'like'", ImageView.class);
      target.feedbackLikes = finder.findRequiredViewAsType(source, R.id.feedback_likes, "field 'feedbackLikes'", TypefaceTextView.class);
      target.feedbackViews = finder.findRequiredViewAsType(source, R.id.feedback_views, "field 'feedbackViews'", TypefaceTextView.class);
      target.feedbackComments = finder.findRequiredViewAsType(source, R.id.feedback_comments, "field 'feedbackComments'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is non-null from construction until the first unbind, so a second unbind fails with
      // IllegalStateException instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.close = null;
      target.pagerContainer = null;
      target.swipeBackLayout = null;
      target.like = null;
      target.feedbackLikes = null;
      target.feedbackViews = null;
      target.feedbackComments = null;

      this.target = null;
    }
  }
}
