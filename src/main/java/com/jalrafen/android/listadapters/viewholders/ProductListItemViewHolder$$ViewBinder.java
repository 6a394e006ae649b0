/*
 * Binds and releases the thirteen views that ProductListItemViewHolder reads. Each view is looked
 * up by layout id and written straight into the holder's package-private fields. bind creates an
 * InnerUnbinder, whose constructor does all the lookups at once. unbind later nulls the same
 * fields so the holder no longer references the views. The two must run in that order, and unbind
 * succeeds only once.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;

public class ProductListItemViewHolder$$ViewBinder<T extends ProductListItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder is the only handle for clearing these fields later, so the caller must
    // keep it.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductListItemViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup requires a view under source with the given id and of the given class; if either
     * is missing, the lookup fails and the quoted string names the field in the error.
     * productItemPrice is read from the productDiscountedPrice id, and productDiscount from
     * productDiscountPercentage.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.productItemImage = finder.findRequiredViewAsType(source, R.id.productItemImage, "field 'productItemImage'", MYNDraweeView.class);
      target.productBrand = finder.findRequiredViewAsType(source, R.id.productBrand, "field 'productBrand'", TypefaceTextView.class);
      target.productItemPrice = finder.findRequiredViewAsType(source, R.id.productDiscountedPrice, "field 'productItemPrice'", TypefaceTextView.class);
      target.productMrp = finder.findRequiredViewAsType(source, R.id.productMrp, "field 'productMrp'", TypefaceTextView.class);
      target.productDiscount = finder.findRequiredViewAsType(source, R.id.productDiscountPercentage, "field 'productDiscount'", TypefaceTextView.class);
      target.shimAddToWishlistImg = finder.findRequiredViewAsType(source, R.id.shimAddToWishlist, "field 'shimAddToWishlistImg'", ImageView.class);
      target.mProductItemContainer = finder.findRequiredViewAsType(source, R.id.productItemContainer, "field 'mProductItemContainer'", RelativeLayout.class);
      target.additionalInfo = finder.findRequiredViewAsType(source, R.id.additional_info, "field 'additionalInfo'", TypefaceTextView.class);
      target.llPostsale = finder.findRequiredViewAsType(source, R.id.ll_postsale, "field 'llPostsale'", LinearLayout.class);
      target.postSaleText = finder.findRequiredViewAsType(source, R.id.tv_postsale_text, "field 'postSaleText'", TypefaceTextView.class);
      target.postSalePrice = finder.findRequiredViewAsType(source, R.id.tv_postsale_price, "field 'postSalePrice'", TypefaceTextView.class);
      target.llAdvancedOptionTag = finder.findRequiredViewAsType(source, R.id.ll_advanced_option_tag, "field 'llAdvancedOptionTag'", RelativeLayout.class);
      target.tvPreOrderTagText = finder.findRequiredViewAsType(source, R.id.tv_preorder_tag_text, "field 'tvPreOrderTagText'", MyntraTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.productItemImage = null;
      target.productBrand = null;
      target.productItemPrice = null;
      target.productMrp = null;
      target.productDiscount = null;
      target.shimAddToWishlistImg = null;
      target.mProductItemContainer = null;
      target.additionalInfo = null;
      target.llPostsale = null;
      target.postSaleText = null;
      target.postSalePrice = null;
      target.llAdvancedOptionTag = null;
      target.tvPreOrderTagText = null;

      // Dropping the target last arms the null check above for any later call.
      this.target = null;
    }
  }
}
