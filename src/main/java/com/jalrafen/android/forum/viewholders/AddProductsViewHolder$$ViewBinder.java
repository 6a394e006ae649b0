/*
 * Connects AddProductsViewHolder's view fields to the views in its layout. bind() creates an
 * InnerUnbinder whose constructor looks up each view by resource id in the source and assigns it
 * to the holder's matching field. unbind() later sets those same seven fields back to null and
 * then drops its reference to the holder. Each unbinder can clear its bindings once; a second
 * unbind() throws.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class AddProductsViewHolder$$ViewBinder<T extends AddProductsViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All of the binding happens in the InnerUnbinder constructor, so the returned object is both
    // the result of binding and the handle that undoes it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddProductsViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the quoted field name is the label used in the error if the view
      // is missing or has the wrong type.
      target.productImage = finder.findRequiredViewAsType(source, R.id.product_img, "field 'productImage'", MYNDraweeView.class);
      target.brand = finder.findRequiredViewAsType(source, R.id.brandText, "field 'brand'", TypefaceTextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price_text, "field 'price'", TypefaceTextView.class);
      target.mrp = finder.findRequiredViewAsType(source, R.id.mrp_text, "field 'mrp'", TypefaceTextView.class);
      // The separator and the container are bound as plain View with no type cast, which matches
      // their declared field types.
      target.rightSeparator = finder.findRequiredView(source, R.id.right_separator, "field 'rightSeparator'");
      target.selectedProduct = finder.findRequiredViewAsType(source, R.id.selected_overlay, "field 'selectedProduct'", LinearLayout.class);
      target.productContainer = finder.findRequiredView(source, R.id.product_layout, "field 'productContainer'");
    }

    @Override public void unbind() {
      T target = this.target;
      // The null target marks bindings that have already been cleared, so a second unbind() fails
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.productImage = null;
      target.brand = null;
      target.price = null;
      target.mrp = null;
      target.rightSeparator = null;
      target.selectedProduct = null;
      target.productContainer = null;

      // Dropping the holder reference releases it and arms the check above for any later call.
      this.target = null;
    }
  }
}
