/*
 * Connects AskQuestionProductViewHolder's four view fields to the views in its layout. bind()
 * returns an InnerUnbinder whose constructor finds each required view by resource id, checks its
 * type and stores it on the holder. unbind() sets those fields to null and then clears its own
 * reference to the holder. A second unbind() on the same unbinder throws, because the cleared
 * reference shows the work is done.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class AskQuestionProductViewHolder$$ViewBinder<T extends AskQuestionProductViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AskQuestionProductViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A missing view or a view of the wrong type fails here, and the quoted field name is used
      // in the error message.
      target.productImage = finder.findRequiredViewAsType(source, R.id.product_img, "field 'productImage'", MYNDraweeView.class);
      target.removeProduct = finder.findRequiredViewAsType(source, R.id.remove_product, "field 'removeProduct'", ImageView.class);
      target.brandText = finder.findRequiredViewAsType(source, R.id.brandText, "field 'brandText'", TypefaceTextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price_text, "field 'price'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // The target is null only after an earlier unbind(), so a repeated call is reported instead
      // of ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.productImage = null;
      target.removeProduct = null;
      target.brandText = null;
      target.price = null;

      // Clearing the reference lets the holder be released and arms the check above.
      this.target = null;
    }
  }
}
