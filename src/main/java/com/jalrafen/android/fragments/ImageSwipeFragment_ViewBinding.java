/*
 * Binds the view with id pager inside the source view to the fragment's mViewPager field when
 * constructed, and clears it again on unbind; the binding keeps a reference to the fragment until
 * then.
 */
package com.jalrafen.android.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ImageSwipeFragment_ViewBinding implements Unbinder {
  private ImageSwipeFragment target;

  @UiThread
  public ImageSwipeFragment_ViewBinding(ImageSwipeFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageSwipeFragment target = this.target;
    // Unbinding twice throws, because the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
