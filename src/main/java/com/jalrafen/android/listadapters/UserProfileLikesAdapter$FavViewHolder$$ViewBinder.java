package com.jalrafen.android.listadapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Binds each FavViewHolder field by view id; every lookup is required, so a layout lacking any of
 * these ids fails when the holder is created.
 */
public class UserProfileLikesAdapter$FavViewHolder$$ViewBinder<T extends UserProfileLikesAdapter.FavViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfileLikesAdapter.FavViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mBrand = finder.findRequiredViewAsType(source, 2131691437, "field 'mBrand'", TypefaceTextView.class);
      target.mDescription = finder.findRequiredViewAsType(source, 2131691438, "field 'mDescription'", TypefaceTextView.class);
      target.mPrice = finder.findRequiredViewAsType(source, 2131691440, "field 'mPrice'", TypefaceTextView.class);
      target.mMrp = finder.findRequiredViewAsType(source, 2131691441, "field 'mMrp'", TypefaceTextView.class);
      target.mDiscountPercent = finder.findRequiredViewAsType(source, 2131691442, "field 'mDiscountPercent'", TypefaceTextView.class);
      target.mImage = finder.findRequiredViewAsType(source, 2131691435, "field 'mImage'", MYNDraweeView.class);
      target.mOutOfStock = finder.findRequiredView(source, 2131691436, "field 'mOutOfStock'");
      target.mContainer = finder.findRequiredView(source, 2131691946, "field 'mContainer'");
      target.mFavGridOptions = finder.findRequiredView(source, 2131691947, "field 'mFavGridOptions'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws, because the first call clears target.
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

      // Dropping target both releases the holder and marks the bindings as cleared.
      this.target = null;
    }
  }
}
