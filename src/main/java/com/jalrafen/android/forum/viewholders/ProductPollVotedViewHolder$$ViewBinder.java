/*
 * Connects the eight views of a voted product poll option to a ProductPollVotedViewHolder and
 * releases them. bind returns an InnerUnbinder that does every lookup in its constructor and
 * remembers the target. unbind nulls all eight fields and then forgets the target.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductPollVotedViewHolder$$ViewBinder<T extends ProductPollVotedViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductPollVotedViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The lookups are required: a layout lacking any of these ids, or holding a different view
      // type under one, fails at bind time with the field name in the message.
      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", MYNDraweeView.class);
      target.productName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TypefaceTextView.class);
      target.productPrice = finder.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TypefaceTextView.class);
      target.voteCount = finder.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TypefaceTextView.class);
      target.noVotes = finder.findRequiredViewAsType(source, R.id.no_votes, "field 'noVotes'", TypefaceTextView.class);
      target.progressLayout = finder.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
      target.voteLayout = finder.findRequiredViewAsType(source, R.id.vote_layout, "field 'voteLayout'", LinearLayout.class);
      target.topLabel = finder.findRequiredViewAsType(source, R.id.top_label, "field 'topLabel'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Once the target is forgotten the bindings cannot be cleared again; a second call throws
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.productName = null;
      target.productPrice = null;
      target.voteCount = null;
      target.noVotes = null;
      target.progressLayout = null;
      target.voteLayout = null;
      target.topLabel = null;

      // Cleared last, so the check above catches any later unbind.
      this.target = null;
    }
  }
}
