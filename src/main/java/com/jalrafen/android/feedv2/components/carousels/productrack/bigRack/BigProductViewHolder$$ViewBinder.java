/*
 * Binds the four views of a big product holder by id and clears them again. bind creates an
 * InnerUnbinder whose constructor looks up hero, productFacet, priceListing and priceStrike in the
 * source and assigns them to the holder's fields. unbind sets those fields back to null.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.bigRack;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class BigProductViewHolder$$ViewBinder<T extends BigProductViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BigProductViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when an id is missing or has another view type, so the
      // layout must hold all four ids with these types.
      target.hero = finder.findRequiredViewAsType(source, R.id.hero, "field 'hero'", SimpleDraweeView.class);
      target.productFacet = finder.findRequiredViewAsType(source, R.id.product_facet, "field 'productFacet'", TypefaceTextView.class);
      target.priceListing = finder.findRequiredViewAsType(source, R.id.price_listing, "field 'priceListing'", TypefaceTextView.class);
      target.priceStrike = finder.findRequiredViewAsType(source, R.id.price_strike, "field 'priceStrike'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.hero = null;
      target.productFacet = null;
      target.priceListing = null;
      target.priceStrike = null;

      this.target = null;
    }
  }
}
