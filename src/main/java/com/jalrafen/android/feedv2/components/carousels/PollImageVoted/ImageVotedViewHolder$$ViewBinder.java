/*
 * Binds the view fields of ImageVotedViewHolder by id and clears them again. bind creates an
 * InnerUnbinder, whose constructor looks up each view in the source and assigns it to the target.
 * unbind nulls those fields and drops the target.
 */
package com.jalrafen.android.feedv2.components.carousels.PollImageVoted;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ImageVotedViewHolder$$ViewBinder<T extends ImageVotedViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ImageVotedViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is required, so an id missing from the inflated layout fails at bind time.
      // The quoted text names the field in that error.
      target.hero = finder.findRequiredViewAsType(source, R.id.hero, "field 'hero'", SimpleDraweeView.class);
      target.voteCount = finder.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TypefaceTextView.class);
      target.noVotes = finder.findRequiredViewAsType(source, R.id.no_votes, "field 'noVotes'", TypefaceTextView.class);
      target.progressLayout = finder.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
      target.voteLayout = finder.findRequiredViewAsType(source, R.id.vote_layout, "field 'voteLayout'", LinearLayout.class);
      target.topLabel = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'topLabel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds the target already cleared and throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.hero = null;
      target.voteCount = null;
      target.noVotes = null;
      target.progressLayout = null;
      target.voteLayout = null;
      target.topLabel = null;

      // Dropping the target marks these bindings as cleared for the check above.
      this.target = null;
    }
  }
}
