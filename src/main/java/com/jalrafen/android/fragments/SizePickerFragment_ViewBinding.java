/*
 * Connects SizePickerFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields, and hooks the size-chart and similar-items views to
 * showSizeChart and showSkuSimilar through debouncing listeners. unbind undoes all of this and may
 * run only once. The two clicked views are kept in fields only so their listeners can be removed.
 */
package com.jalrafen.android.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class SizePickerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private SizePickerFragment target;

  private View view2131297296;

  private View view2131297297;

  @UiThread
  public SizePickerFragment_ViewBinding(final SizePickerFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, naming the field in the
    // message.
    target.mSizeSelectorListView = Utils.findRequiredViewAsType(source, R.id.rv_pdp_sizeselector, "field 'mSizeSelectorListView'", RecyclerView.class);
    // The size-chart view is both a field and a click target, so it is found once and then cast to
    // its field type.
    view = Utils.findRequiredView(source, R.id.ttv_size_chart, "field 'mSizeChartLink' and method 'showSizeChart'");
    target.mSizeChartLink = Utils.castView(view, R.id.ttv_size_chart, "field 'mSizeChartLink'", TypefaceTextView.class);
    view2131297296 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap asks for the chart once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSizeChart();
      }
    });
    target.mSelectSizeText = Utils.findRequiredViewAsType(source, R.id.tv_select_size_text, "field 'mSelectSizeText'", TypefaceTextView.class);
    target.mNoOfItemRemaining = Utils.findRequiredViewAsType(source, R.id.tv_item_remaining_text, "field 'mNoOfItemRemaining'", TypefaceTextView.class);
    target.mUnifiedSizeScaleTxt = Utils.findRequiredViewAsType(source, R.id.tv_unified_size_scale, "field 'mUnifiedSizeScaleTxt'", TypefaceTextView.class);
    target.llSkuSimilar = Utils.findRequiredViewAsType(source, R.id.ll_sku_similar, "field 'llSkuSimilar'", LinearLayout.class);
    target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
    // The similar-items view is bound only for its click and has no field on the fragment.
    view = Utils.findRequiredView(source, R.id.ttv_sku_similar, "method 'showSkuSimilar'");
    view2131297297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSkuSimilar();
      }
    });
  }

  /**
   * Clears every bound field so the fragment stops holding the views, then removes both click
   * listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    SizePickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSizeSelectorListView = null;
    target.mSizeChartLink = null;
    target.mSelectSizeText = null;
    target.mNoOfItemRemaining = null;
    target.mUnifiedSizeScaleTxt = null;
    target.llSkuSimilar = null;
    target.mViewSwitcher = null;

    view2131297296.setOnClickListener(null);
    view2131297296 = null;
    view2131297297.setOnClickListener(null);
    view2131297297 = null;
  }
}
