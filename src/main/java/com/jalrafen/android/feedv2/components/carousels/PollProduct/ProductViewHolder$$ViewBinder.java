/*
 * Connects ProductViewHolder's four view fields to their views in an inflated item and clears them
 * again. bind returns an InnerUnbinder whose constructor looks up each id as its required view
 * type, and unbind sets the fields back to null.
 */
package com.jalrafen.android.feedv2.components.carousels.PollProduct;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ProductViewHolder$$ViewBinder<T extends ProductViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ProductViewHolder> implements Unbinder {
        protected T target;

            protected InnerUnbinder(T target, Finder finder, Object source) {
                this.target = target;

                // findRequiredViewAsType fails if the id is absent or the view is not of the given
                // class; the quoted field name identifies the field in that error.
                target.hero = finder.findRequiredViewAsType(source, R.id.hero, "field 'hero'", SimpleDraweeView.class);
              target.productFacet = finder.findRequiredViewAsType(source, R.id.product_facet, "field 'productFacet'", TypefaceTextView.class);
                target.price = finder.findRequiredViewAsType(source, R.id.product_price, "field 'price'", TypefaceTextView.class);
                target.voteButton = finder.findRequiredViewAsType(source, R.id.vote_button, "field 'voteButton'", TypefaceTextView.class);
            }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one clears target at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

                target.hero = null;
                target.productFacet = null;
                target.price = null;
                target.voteButton = null;

            this.target = null;
        }
    }
}
