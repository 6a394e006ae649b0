/*
 * Finds each view a product row needs by id, stores it in the holder's fields, and clears those
 * fields again on unbind. bind hands back an unbinder whose constructor has already done every
 * lookup. The unbinder keeps the target so that unbind can null the same eight fields. Every
 * lookup is required, so a row layout missing any of these ids, or holding a view of another type,
 * fails as soon as it is bound.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProductVoted;

import com.jalrafen.android.R;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductVotedViewHolder$$ViewBinder<T extends ProductVotedViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductVotedViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted field name goes into the error message raised when the id is missing or the
      // view has the wrong type.
      target.hero = finder.findRequiredViewAsType(source, R.id.hero, "field 'hero'", SimpleDraweeView.class);
      target.productFacet = finder.findRequiredViewAsType(source, R.id.product_facet, "field 'productFacet'", TypefaceTextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TypefaceTextView.class);
      target.voteCount = finder.findRequiredViewAsType(source, R.id.vote_count, "field 'voteCount'", TypefaceTextView.class);
      target.noVotes = finder.findRequiredViewAsType(source, R.id.no_votes, "field 'noVotes'", TypefaceTextView.class);
      target.progressLayout = finder.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
      target.voteLayout = finder.findRequiredViewAsType(source, R.id.vote_layout, "field 'voteLayout'", LinearLayout.class);
      target.topLabel = finder.findRequiredViewAsType(source, R.id.top_label, "field 'topLabel'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target is nulled at the end of the first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.hero = null;
      target.productFacet = null;
      target.price = null;
      target.voteCount = null;
      target.noVotes = null;
      target.progressLayout = null;
      target.voteLayout = null;
      target.topLabel = null;

      this.target = null;
    }
  }
}
