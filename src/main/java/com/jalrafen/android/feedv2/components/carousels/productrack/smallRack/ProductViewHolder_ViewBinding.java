package com.jalrafen.android.feedv2.components.carousels.productrack.smallRack;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * The view binding of ProductViewHolder (ButterKnife's generated form; the tree has none for it).
 */
public class ProductViewHolder_ViewBinding implements Unbinder {
  private ProductViewHolder target;

  @UiThread
  public ProductViewHolder_ViewBinding(ProductViewHolder target, View source) {
    this.target = target;

    target.hero = Utils.findRequiredViewAsType(source, R.id.hero, "field 'hero'", SimpleDraweeView.class);
    target.productFacet = Utils.findRequiredViewAsType(source, R.id.product_facet, "field 'productFacet'", TypefaceTextView.class);
    target.priceListing = Utils.findRequiredViewAsType(source, R.id.price_listing, "field 'priceListing'", TypefaceTextView.class);
    target.priceStrike = Utils.findRequiredViewAsType(source, R.id.price_strike, "field 'priceStrike'", com.jalrafen.android.views.TypefaceTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hero = null;
    target.productFacet = null;
    target.priceListing = null;
    target.priceStrike = null;
  }
}
