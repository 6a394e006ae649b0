/*
 * Wires ProductDetailViewHolder's five view fields to views found in a source by resource id, and
 * clears them again. bind hands the work to an InnerUnbinder: its constructor looks up each view
 * through the Finder and assigns it to the holder. unbind nulls those fields and then drops its
 * own target reference. A holder's fields are therefore only usable between construction of the
 * unbinder and its single unbind call.
 */
package com.jalrafen.android.feedv2.components.carousels.productrack.detaildialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductDetailViewHolder$$ViewBinder<T extends ProductDetailViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductDetailViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.hero = finder.findRequiredViewAsType(source, R.id.hero, "field 'hero'", SimpleDraweeView.class);
      target.productFacet = finder.findRequiredViewAsType(source, R.id.product_facet, "field 'productFacet'", TypefaceTextView.class);
      target.priceListing = finder.findRequiredViewAsType(source, R.id.price_listing, "field 'priceListing'", TypefaceTextView.class);
      target.priceStrike = finder.findRequiredViewAsType(source, R.id.price_strike, "field 'priceStrike'", TypefaceTextView.class);
      // buyNow is fetched as a plain View with no type check, matching its View field type.
      target.buyNow = finder.findRequiredView(source, R.id.product_detail_buy_now, "field 'buyNow'");
    }

    @Override public void unbind() {
      T target = this.target;
      // Because target is nulled last, a second unbind call on the same unbinder reaches this
      // check and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.hero = null;
      target.productFacet = null;
      target.priceListing = null;
      target.priceStrike = null;
      target.buyNow = null;

      this.target = null;
    }
  }
}
