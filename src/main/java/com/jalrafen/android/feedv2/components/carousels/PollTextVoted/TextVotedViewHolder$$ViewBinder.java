/*
 * Looks up the five views of a TextVotedViewHolder row by id and stores them in its fields, then
 * clears them on unbind. ButterKnife calls bind with the holder as target and the row view as
 * source.
 */
package com.jalrafen.android.feedv2.components.carousels.PollTextVoted;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class TextVotedViewHolder$$ViewBinder<T extends TextVotedViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TextVotedViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing id or a view of another type fails here, and the
      // quoted field name goes into that error.
      target.textView = finder.findRequiredViewAsType(source, R.id.text, "field 'textView'", TypefaceTextView.class);
      target.voteCount = finder.findRequiredViewAsType(source, R.id.voted_votecount, "field 'voteCount'", TypefaceTextView.class);
      target.noVotes = finder.findRequiredViewAsType(source, R.id.voted_no_votes, "field 'noVotes'", TypefaceTextView.class);
      target.progressLayout = finder.findRequiredViewAsType(source, R.id.voted_progress_view, "field 'progressLayout'", LinearLayout.class);
      target.voteLayout = finder.findRequiredViewAsType(source, R.id.voted_layout, "field 'voteLayout'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields lets the views be released while the holder object lives on.
      target.textView = null;
      target.voteCount = null;
      target.noVotes = null;
      target.progressLayout = null;
      target.voteLayout = null;

      this.target = null;
    }
  }
}
