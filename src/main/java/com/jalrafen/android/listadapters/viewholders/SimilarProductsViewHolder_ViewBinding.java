/*
 * Butter Knife binding for SimilarProductsViewHolder: the constructor finds five views in the item
 * view by id and assigns them to the holder's package-private fields, and unbind sets all five
 * back to null.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class SimilarProductsViewHolder_ViewBinding implements Unbinder {
  private SimilarProductsViewHolder target;

  public SimilarProductsViewHolder_ViewBinding(SimilarProductsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing from the item layout or the view is not of
    // the given type.
    target.searchList = Utils.findRequiredViewAsType(source, R.id.iv_search_list, "field 'searchList'", MYNDraweeView.class);
    target.searchListBrand = Utils.findRequiredViewAsType(source, R.id.tv_search_list_brand, "field 'searchListBrand'", TypefaceTextView.class);
    target.searchListPrice = Utils.findRequiredViewAsType(source, R.id.tv_search_list_price, "field 'searchListPrice'", TypefaceTextView.class);
    target.searchListAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.tv_search_list_additional_info, "field 'searchListAdditionalInfo'", TypefaceTextView.class);
    target.productGroupTitle = Utils.findRequiredViewAsType(source, R.id.product_group_title, "field 'productGroupTitle'", TypefaceTextView.class);
  }

  @Override
  public void unbind() {
    SimilarProductsViewHolder target = this.target;
    // target is cleared on the first call, so any later unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchList = null;
    target.searchListBrand = null;
    target.searchListPrice = null;
    target.searchListAdditionalInfo = null;
    target.productGroupTitle = null;
  }
}
