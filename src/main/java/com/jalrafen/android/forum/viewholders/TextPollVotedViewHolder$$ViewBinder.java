/*
 * Looks up the five views a voted poll option row needs by id, assigns them to the holder's
 * fields, and clears those fields again when unbound.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class TextPollVotedViewHolder$$ViewBinder<T extends TextPollVotedViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TextPollVotedViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: ButterKnife throws, naming the field, if the view is missing or
      // of another type, so the layout must contain all five ids.
      target.optionDescription = finder.findRequiredViewAsType(source, R.id.optionDescription, "field 'optionDescription'", TypefaceTextView.class);
      target.voteCount = finder.findRequiredViewAsType(source, R.id.voteCount, "field 'voteCount'", TypefaceTextView.class);
      target.progressLayout = finder.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
      target.noVotes = finder.findRequiredViewAsType(source, R.id.noVotes, "field 'noVotes'", TypefaceTextView.class);
      target.voteLayout = finder.findRequiredViewAsType(source, R.id.voteLayout, "field 'voteLayout'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.optionDescription = null;
      target.voteCount = null;
      target.progressLayout = null;
      target.noVotes = null;
      target.voteLayout = null;

      // Dropping the reference lets the holder be collected and marks this unbinder as used.
      this.target = null;
    }
  }
}
