package com.jalrafen.android.feedv2.components.product.productv2;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

/**
 * Binding class in the ButterKnife style, with one InnerUnbinder created per bind call.
 */
public class ProductCardV2Viewholder$$ViewBinder<T extends ProductCardV2Viewholder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ProductCardV2Viewholder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, so a layout missing any of these ids fails at bind time,
            // not later.
            target.productName = finder.findRequiredViewAsType(source, R.id.product_name, "field 'productName'", TypefaceTextView.class);
            target.brandName = finder.findRequiredViewAsType(source, R.id.brand_name, "field 'brandName'", TypefaceTextView.class);
            target.productPriceDetails = finder.findRequiredViewAsType(source, R.id.product_price_details, "field 'productPriceDetails'", TypefaceTextView.class);
            target.buyNow = finder.findRequiredViewAsType(source, R.id.buy_now, "field 'buyNow'", TypefaceButton.class);
            target.productImages = finder.findRequiredViewAsType(source, R.id.product_images, "field 'productImages'", RecyclerView.class);
            // The shadow view is looked up without a type check because the holder only needs a
            // plain View.
            target.shadowView = finder.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
        }

        @Override
        public void unbind() {
            // Unbinding a second time throws; the first call nulls the target so that the repeat
            // can be detected.
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.productName = null;
            target.brandName = null;
            target.productPriceDetails = null;
            target.buyNow = null;
            target.productImages = null;
            target.shadowView = null;

            this.target = null;
        }
    }
}
