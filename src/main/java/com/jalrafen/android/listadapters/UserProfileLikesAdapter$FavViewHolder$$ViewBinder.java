/*
 * Connects a FavViewHolder to the product-cell views in its layout and later disconnects it. bind
 * hands the holder and the root to InnerUnbinder, whose constructor looks up nine views by
 * resource id and stores them in the holder's fields; unbind sets the same fields back to null.
 */
package com.jalrafen.android.listadapters;

import com.jalrafen.android.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class UserProfileLikesAdapter$FavViewHolder$$ViewBinder<T extends UserProfileLikesAdapter.FavViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfileLikesAdapter.FavViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: ButterKnife's Finder throws when an id is not found under source,
      // and the AsType variant also casts the view, so the quoted field name only serves the error
      // text.
      target.mBrand = finder.findRequiredViewAsType(source, R.id.sl_category_row_text2, "field 'mBrand'", TypefaceTextView.class);
      target.mDescription = finder.findRequiredViewAsType(source, R.id.sl_category_row_text3, "field 'mDescription'", TypefaceTextView.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.sl_product_price, "field 'mPrice'", TypefaceTextView.class);
      target.mMrp = finder.findRequiredViewAsType(source, R.id.mrp, "field 'mMrp'", TypefaceTextView.class);
      target.mDiscountPercent = finder.findRequiredViewAsType(source, R.id.discountOff, "field 'mDiscountPercent'", TypefaceTextView.class);
      target.mImage = finder.findRequiredViewAsType(source, R.id.sl_category_row_image, "field 'mImage'", MYNDraweeView.class);
      target.mOutOfStock = finder.findRequiredView(source, R.id.out_of_stock, "field 'mOutOfStock'");
      target.mContainer = finder.findRequiredView(source, R.id.parentContainer, "field 'mContainer'");
      target.mFavGridOptions = finder.findRequiredView(source, R.id.favlikeOptionsContainer, "field 'mFavGridOptions'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding is one-shot: target is nulled at the end, so a second call lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBrand = null;
      target.mDescription = null;
      target.mPrice = null;
      target.mMrp = null;
      target.mDiscountPercent = null;
      target.mImage = null;
      target.mOutOfStock = null;
      target.mContainer = null;
      target.mFavGridOptions = null;

      // Dropping the reference lets the holder be collected even if this unbinder object is kept.
      this.target = null;
    }
  }
}
