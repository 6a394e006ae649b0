/*
 * Connects the seven view fields of ShotsProductViewHolder to their layout views, and later clears
 * them. bind passes the work to InnerUnbinder, whose constructor finds each view by id in the
 * source and assigns it to the target. unbind sets all seven to null and drops the target, and it
 * throws if called again.
 */
package com.jalrafen.android.shots.adapters.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ShotsProductViewHolder$$ViewBinder<T extends ShotsProductViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShotsProductViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Typed lookups fail at bind time if the id is missing or the view is not of the given
      // class. The quoted field name identifies the failing binding.
      target.mBrand = finder.findRequiredViewAsType(source, R.id.styleBrand, "field 'mBrand'", TypefaceTextView.class);
      target.mDescription = finder.findRequiredViewAsType(source, R.id.styleDesc, "field 'mDescription'", TypefaceTextView.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.pdp_price_apex, "field 'mPrice'", TypefaceTextView.class);
      target.mImage = finder.findRequiredViewAsType(source, R.id.styleImage, "field 'mImage'", MYNDraweeView.class);
      // These three are fetched as plain View, with no type check, to match their View-typed
      // fields.
      target.mOutOfStock = finder.findRequiredView(source, R.id.pdp_colors_clippedImg, "field 'mOutOfStock'");
      target.mContainer = finder.findRequiredView(source, R.id.product_container, "field 'mContainer'");
      target.mListGridOptions = finder.findRequiredView(source, R.id.list_grid_options, "field 'mListGridOptions'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBrand = null;
      target.mDescription = null;
      target.mPrice = null;
      target.mImage = null;
      target.mOutOfStock = null;
      target.mContainer = null;
      target.mListGridOptions = null;

      // Clearing the target lets the holder be collected and arms the check above.
      this.target = null;
    }
  }
}
