/*
 * Binds the four view fields of a CollectionDetailAdapter.MoreViewHolder from the source view and
 * clears them on unbind: a nested RecyclerView, a ViewSwitcher, and a title with its container.
 * Each lookup checks both that the id exists and that the view is of the named class, and
 * otherwise throws an IllegalStateException that names the field.
 */
package com.jalrafen.android.lists.adapters;

import android.widget.LinearLayout;
import android.widget.ViewSwitcher;
import androidx.recyclerview.widget.RecyclerView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** ButterKnife's binding for CollectionDetailAdapter.MoreViewHolder (the generated one is not in the tree): its bound views and clicks. */
public class CollectionDetailAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private CollectionDetailAdapter.MoreViewHolder target;

  public CollectionDetailAdapter$MoreViewHolder_ViewBinding(CollectionDetailAdapter.MoreViewHolder target, View source) {
    this.target = target;
    // Only the reference to the nested RecyclerView is stored; its adapter and layout manager are
    // not set here.
    target.mFeaturedCollectionsRV = Utils.findRequiredViewAsType(source, R.id.mFeaturedCollectionsRV, "field 'mFeaturedCollectionsRV'", RecyclerView.class);
    // Checked as a ViewSwitcher, so the layout must use that class or one of its subclasses for
    // this id.
    target.mFeaturedCollectionsViewSwitcher = Utils.findRequiredViewAsType(source, R.id.mFeaturedCollectionsViewSwitcher, "field 'mFeaturedCollectionsViewSwitcher'", ViewSwitcher.class);
    target.mFeaturedCollectionsTitleContainer = Utils.findRequiredViewAsType(source, R.id.mFeaturedCollectionsTitleContainer, "field 'mFeaturedCollectionsTitleContainer'", LinearLayout.class);
    target.mFeaturedCollectionsTitle = Utils.findRequiredViewAsType(source, R.id.mFeaturedCollectionsTitle, "field 'mFeaturedCollectionsTitle'", MyntraTextView.class);
  }

  @Override public void unbind() {
    CollectionDetailAdapter.MoreViewHolder target = this.target;
    // The target is already null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mFeaturedCollectionsRV = null;
    target.mFeaturedCollectionsViewSwitcher = null;
    target.mFeaturedCollectionsTitleContainer = null;
    target.mFeaturedCollectionsTitle = null;
  }
}
