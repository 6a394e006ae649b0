/*
 * Sets the four view fields of a ProductOutOfStockHolder from views found by id and clears them on
 * unbind. bind returns an InnerUnbinder that keeps the target; its constructor does the lookups,
 * and unbind nulls the same four fields.
 */
package com.jalrafen.android.feedv2.components.product.outofstock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductOutOfStockHolder$$ViewBinder<T extends ProductOutOfStockHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductOutOfStockHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if the id is missing or the view is not of the stated class,
      // and the field is named in the error.
      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
      target.productName = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.product_name, "field 'productName'", TypefaceTextView.class);
      target.productPriceDetails = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.product_price_details, "field 'productPriceDetails'", TypefaceTextView.class);
      target.buyNow = finder.findRequiredViewAsType(source, com.jalrafen.android.R.id.buy_now, "field 'buyNow'", TypefaceButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind again after the target is cleared throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.productName = null;
      target.productPriceDetails = null;
      target.buyNow = null;

      // Clearing the target is what makes the check above fail on a repeat call.
      this.target = null;
    }
  }
}
