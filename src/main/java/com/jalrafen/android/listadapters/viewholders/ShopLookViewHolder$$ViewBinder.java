/*
 * Fills a ShopLookViewHolder's seven view fields by looking up each view by id in a source, and
 * later clears them. bind hands the work to a new InnerUnbinder whose constructor does every
 * lookup, so the fields are set by the time bind returns. The returned Unbinder is the only handle
 * for undoing the binding: unbind nulls every field and then its own target reference.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ShopLookViewHolder$$ViewBinder<T extends com.jalrafen.android.listadapters.viewholders.ShopLookViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.listadapters.viewholders.ShopLookViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.hero = finder.findRequiredViewAsType(source, R.id.hero, "field 'hero'", MYNDraweeView.class);
      target.productFacet = finder.findRequiredViewAsType(source, R.id.productFacet, "field 'productFacet'", TypefaceTextView.class);
      target.priceListing = finder.findRequiredViewAsType(source, R.id.priceListing, "field 'priceListing'", TypefaceTextView.class);
      // buyNow uses the untyped lookup because its field is declared as a plain View, so no cast
      // type is needed.
      target.buyNow = finder.findRequiredView(source, R.id.buy_now, "field 'buyNow'");
      target.bagIcon = finder.findRequiredViewAsType(source, R.id.bag_icon, "field 'bagIcon'", ImageView.class);
      target.arrowIcon = finder.findRequiredViewAsType(source, R.id.arrow_icon, "field 'arrowIcon'", ImageView.class);
      target.textBuy = finder.findRequiredViewAsType(source, R.id.text_buy, "field 'textBuy'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; a second call fails loudly rather than doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.hero = null;
      target.productFacet = null;
      target.priceListing = null;
      target.buyNow = null;
      target.bagIcon = null;
      target.arrowIcon = null;
      target.textBuy = null;

      this.target = null;
    }
  }
}
