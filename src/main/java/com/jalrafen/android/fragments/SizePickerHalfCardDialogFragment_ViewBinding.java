/*
 * Binds SizePickerHalfCardDialogFragment's fields to views in its layout. It routes clicks on the
 * size-chart link and the Done button through debouncing listeners to showSizeChart and
 * onClickDone. unbind clears every bound field, detaches both listeners, and throws if called a
 * second time.
 */
package com.jalrafen.android.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

public class SizePickerHalfCardDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  private SizePickerHalfCardDialogFragment target;

  private View view2131296375;

  private View view2131297296;

  @UiThread
  public SizePickerHalfCardDialogFragment_ViewBinding(final SizePickerHalfCardDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, naming the field in the
    // message.
    target.mSizeSelectorListView = Utils.findRequiredViewAsType(source, R.id.rv_pdp_sizeselector, "field 'mSizeSelectorListView'", RecyclerView.class);
    // The size-chart view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.ttv_size_chart, "field 'mSizeChartLink' and method 'showSizeChart'");
    target.mSizeChartLink = Utils.castView(view, R.id.ttv_size_chart, "field 'mSizeChartLink'", TypefaceTextView.class);
    view2131297296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSizeChart();
      }
    });
    target.mSelectSizeText = Utils.findRequiredViewAsType(source, R.id.tv_select_size_text, "field 'mSelectSizeText'", TypefaceTextView.class);
    target.mNoOfItemRemaining = Utils.findRequiredViewAsType(source, R.id.tv_item_remaining_text, "field 'mNoOfItemRemaining'", TypefaceTextView.class);
    // The Done button is found and cast the same way, and its debounced click drops rapid repeat
    // taps.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mDoneButton' and method 'onClickDone'");
    target.mDoneButton = Utils.castView(view, R.id.btn_done, "field 'mDoneButton'", TypefaceButton.class);
    view2131296375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDone();
      }
    });
    target.mUnifiedSizeScaleTxt = Utils.findRequiredViewAsType(source, R.id.tv_unified_size_scale, "field 'mUnifiedSizeScaleTxt'", TypefaceTextView.class);
  }

  /**
   * Clears every bound field so the dialog stops holding its views, then removes the listeners
   * from the two kept views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SizePickerHalfCardDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSizeSelectorListView = null;
    target.mSizeChartLink = null;
    target.mSelectSizeText = null;
    target.mNoOfItemRemaining = null;
    target.mDoneButton = null;
    target.mUnifiedSizeScaleTxt = null;

    view2131297296.setOnClickListener(null);
    view2131297296 = null;
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
  }
}
