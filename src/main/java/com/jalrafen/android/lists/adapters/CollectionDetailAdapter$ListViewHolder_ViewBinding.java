/*
 * Sets the fourteen view fields of a CollectionDetailAdapter.ListViewHolder from the source view
 * by id, and nulls them in unbind. The lookups run top to bottom, and the first missing id or
 * mismatched class throws, with the fields before it already set on the target. Only mOutOfStock
 * and mContainer are bound as plain Views; each of the others is checked against the class named
 * in its call.
 */
package com.jalrafen.android.lists.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** ButterKnife's binding for CollectionDetailAdapter.ListViewHolder (the generated one is not in the tree): its bound views and clicks. */
public class CollectionDetailAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private CollectionDetailAdapter.ListViewHolder target;

  public CollectionDetailAdapter$ListViewHolder_ViewBinding(CollectionDetailAdapter.ListViewHolder target, View source) {
    this.target = target;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImage'", MYNDraweeView.class);
    // Bound as a plain View, so any view type with this id satisfies it.
    target.mOutOfStock = Utils.findRequiredView(source, R.id.mOutOfStock, "field 'mOutOfStock'");
    target.mBrand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'mBrand'", MyntraTextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", MyntraTextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", MyntraTextView.class);
    target.mMrp = Utils.findRequiredViewAsType(source, R.id.mrp, "field 'mMrp'", MyntraTextView.class);
    target.mDiscountPercent = Utils.findRequiredViewAsType(source, R.id.discountPercent, "field 'mDiscountPercent'", MyntraTextView.class);
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.buttonContainer, "field 'buttonContainer'", LinearLayout.class);
    target.moveToBag_vs_similarButton = Utils.findRequiredViewAsType(source, R.id.moveToBag_vs_similarButton, "field 'moveToBag_vs_similarButton'", MyntraButton.class);
    target.removeItemContainer = Utils.findRequiredViewAsType(source, R.id.removeItemContainer, "field 'removeItemContainer'", RelativeLayout.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.removeButton, "field 'removeButton'", ImageView.class);
    // Field names and ids differ here, llAdvancedOptionTag with llGenericTag and tvPreOrderTagText
    // with tvGenericTagText, so renaming a layout id means changing the id in these lookups, not
    // the field name.
    target.llAdvancedOptionTag = Utils.findRequiredViewAsType(source, R.id.llGenericTag, "field 'llAdvancedOptionTag'", RelativeLayout.class);
    target.tvPreOrderTagText = Utils.findRequiredViewAsType(source, R.id.tvGenericTagText, "field 'tvPreOrderTagText'", MyntraTextView.class);
  }

  @Override public void unbind() {
    // Copying to a local and nulling this.target first makes any later unbind throw rather than
    // clear the fields twice.
    CollectionDetailAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // After these fields are nulled the holder no longer references the row's views, so it must
    // not use them after unbind.
    target.mImage = null;
    target.mOutOfStock = null;
    target.mBrand = null;
    target.mDescription = null;
    target.mPrice = null;
    target.mMrp = null;
    target.mDiscountPercent = null;
    target.mContainer = null;
    target.buttonContainer = null;
    target.moveToBag_vs_similarButton = null;
    target.removeItemContainer = null;
    target.removeButton = null;
    target.llAdvancedOptionTag = null;
    target.tvPreOrderTagText = null;
  }
}
