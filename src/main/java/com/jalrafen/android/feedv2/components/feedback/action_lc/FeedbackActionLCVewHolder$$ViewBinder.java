/*
 * Connects the views of a FeedbackActionLCVewHolder to its fields and clears them again. bind
 * creates an InnerUnbinder, whose constructor looks up each view by id and assigns it, typed where
 * the field needs a subclass; unbind sets every field back to null and can run only once.
 */
package com.jalrafen.android.feedv2.components.feedback.action_lc;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class FeedbackActionLCVewHolder$$ViewBinder<T extends FeedbackActionLCVewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FeedbackActionLCVewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a layout lacking one of these ids fails at bind time rather
      // than leaving a null field.
      target.feedbackLikes = finder.findRequiredViewAsType(source, R.id.feedbackLikes, "field 'feedbackLikes'", TypefaceTextView.class);
      target.feedbackComments = finder.findRequiredViewAsType(source, R.id.feedbackComments, "field 'feedbackComments'", TypefaceTextView.class);
      target.like = finder.findRequiredView(source, R.id.like, "field 'like'");
      target.likeIcon = finder.findRequiredViewAsType(source, R.id.likeIcon, "field 'likeIcon'", ImageView.class);
      target.likeText = finder.findRequiredViewAsType(source, R.id.likeText, "field 'likeText'", TypefaceTextView.class);
      target.comment = finder.findRequiredViewAsType(source, R.id.comment, "field 'comment'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.feedbackLikes = null;
      target.feedbackComments = null;
      target.like = null;
      target.likeIcon = null;
      target.likeText = null;
      target.comment = null;

      this.target = null;
    }
  }
}
