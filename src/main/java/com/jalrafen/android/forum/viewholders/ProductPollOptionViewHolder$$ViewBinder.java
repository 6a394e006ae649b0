/*
 * Connects the four views of a product poll option card to a ProductPollOptionViewHolder and
 * disconnects them. bind returns an InnerUnbinder whose constructor performs the lookups and keeps
 * the target. unbind nulls the four fields and then drops the target, so a second unbind throws.
 */
package com.jalrafen.android.forum.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductPollOptionViewHolder$$ViewBinder<T extends ProductPollOptionViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductPollOptionViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so a missing view or one of another type fails at once, naming
      // the field.
      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", MYNDraweeView.class);
      target.productName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TypefaceTextView.class);
      target.productPrice = finder.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TypefaceTextView.class);
      target.voteButton = finder.findRequiredViewAsType(source, R.id.vote_button, "field 'voteButton'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means this unbinder has already run; the check turns a repeat call into a
      // clear error.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.productName = null;
      target.productPrice = null;
      target.voteButton = null;

      this.target = null;
    }
  }
}
