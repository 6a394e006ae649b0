/*
 * Connects a ContactSellerHalfCardFragment to its inflated view. The constructor looks up the
 * title and both buttons and routes button clicks to the fragment's handlers. unbind undoes all of
 * it and may run only once per binding.
 */
package com.jalrafen.android.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class ContactSellerHalfCardFragment_ViewBinding implements Unbinder {
  private ContactSellerHalfCardFragment target;

  private View cancelView;

   private View acceptView;

  public ContactSellerHalfCardFragment_ViewBinding(final ContactSellerHalfCardFragment target, View source) {
    this.target = target;

    // Throws if title_text is missing from the layout or is not a MyntraTextView.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", MyntraTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    cancelView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clickedView) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "method 'onClickYes'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_clickedView) {
        target.onClickYes();
      }
    });
  }

  @Override
  public void unbind() {
    ContactSellerHalfCardFragment target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it alive.
    cancelView.setOnClickListener(null);
    cancelView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
