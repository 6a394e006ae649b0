/*
 * Connects a SkuSimilarDialogFragment to the views inside a given root. The constructor looks up
 * seven views by resource id and stores each one in a field of the fragment, and unbind later sets
 * those same fields back to null, so the fields can be used only between the two calls.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class SkuSimilarDialogFragment_ViewBinding implements Unbinder {
  private SkuSimilarDialogFragment target;

  /**
   * Each lookup throws, naming the field, if the id is absent or the view has another type, so a
   * layout missing any of these seven views cannot be bound.
   */
  public SkuSimilarDialogFragment_ViewBinding(SkuSimilarDialogFragment target, View source) {
    this.target = target;

    target.mVSSimilarProducts = Utils.findRequiredViewAsType(source, R.id.vs_similar_products, "field 'mVSSimilarProducts'", ViewSwitcher.class);
    target.mRVSizeSelector = Utils.findRequiredViewAsType(source, R.id.rv_pdp_sizeselector, "field 'mRVSizeSelector'", RecyclerView.class);
    target.mRVSimilarProducts = Utils.findRequiredViewAsType(source, R.id.rv_similar_products, "field 'mRVSimilarProducts'", RecyclerView.class);
    target.rlSku = Utils.findRequiredViewAsType(source, R.id.rl_sku, "field 'rlSku'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TypefaceTextView.class);
    target.tvNoSimilar = Utils.findRequiredViewAsType(source, R.id.tv_no_similar, "field 'tvNoSimilar'", TypefaceTextView.class);
    target.mSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.snack_container, "field 'mSnackbarContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SkuSimilarDialogFragment target = this.target;
    // A second unbind throws because target was cleared by the first one. Nulling the fields stops
    // the fragment from holding on to views that are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVSSimilarProducts = null;
    target.mRVSizeSelector = null;
    target.mRVSimilarProducts = null;
    target.rlSku = null;
    target.tvTitle = null;
    target.tvNoSimilar = null;
    target.mSnackbarContainer = null;
  }
}
