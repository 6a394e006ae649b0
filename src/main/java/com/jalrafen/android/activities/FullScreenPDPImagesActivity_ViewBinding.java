/*
 * Connects FullScreenPDPImagesActivity's bound fields to the views found by id in a given root
 * view, and routes back-button clicks to its back method. The constructor fails when a required
 * view is missing or has the wrong type. unbind nulls the fields and detaches the click listener,
 * and it may run only once.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.FullScreenImageViewPager;

public class FullScreenPDPImagesActivity_ViewBinding implements Unbinder {
  private FullScreenPDPImagesActivity target;

  private View backButtonView;

  @UiThread
  public FullScreenPDPImagesActivity_ViewBinding(final FullScreenPDPImagesActivity target,
      View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager2, "field 'mViewPager'", FullScreenImageViewPager.class);
    target.imageButtonPrev = Utils.findRequiredViewAsType(source, R.id.btn_pdp_previous_image, "field 'imageButtonPrev'", ImageButton.class);
    target.imageButtonNext = Utils.findRequiredViewAsType(source, R.id.btn_pdp_next_image, "field 'imageButtonNext'", ImageButton.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.containerRelativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.imagesRecyclerView, "field 'recyclerView'", RecyclerView.class);
    // The back button is both a field and a click target, so it is looked up once, cast, and kept
    // in backButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.btn_pdp_fs_back, "field 'backButton' and method 'back'");
    target.backButton = Utils.castView(view, R.id.btn_pdp_fs_back, "field 'backButton'", ImageButton.class);
    backButtonView = view;
    // The debouncing listener filters rapid repeated clicks before calling back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    FullScreenPDPImagesActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.imageButtonPrev = null;
    target.imageButtonNext = null;
    target.relativeLayout = null;
    target.recyclerView = null;
    target.backButton = null;

    // Detaching the listener drops the click handler's reference to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
