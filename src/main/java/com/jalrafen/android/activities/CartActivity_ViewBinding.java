/*
 * Wires CartActivity's four views from the given source view and connects the reload button to
 * reload() and the nav image to setBackPress(). findRequiredView fails with the quoted field name
 * when a view is missing from the layout. unbind clears the fields and both click listeners, and
 * may be called only once.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class CartActivity_ViewBinding implements Unbinder {
  private CartActivity target;

  /**
   * Holds the reload button so unbind can remove its listener.
   */
  private View view7f090098;

  /**
   * Holds the nav image so unbind can remove its listener.
   */
  private View view7f090277;

  public CartActivity_ViewBinding(final CartActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", CircularProgressBar.class);
    target.mTVCartError = Utils.findRequiredViewAsType(source, R.id.tv_cart_error, "field 'mTVCartError'", TypefaceTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cart_reload, "field 'mReloadButton' and method 'reload'");
    target.mReloadButton = Utils.castView(view, R.id.btn_cart_reload, "field 'mReloadButton'", TypefaceButton.class);
    view7f090098 = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current one has been
    // handled, so a double tap triggers reload only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav, "field 'mNavigationView' and method 'setBackPress'");
    target.mNavigationView = Utils.castView(view, R.id.nav, "field 'mNavigationView'", ImageView.class);
    view7f090277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBackPress();
      }
    });
  }

  @Override
  public final void unbind() {
    CartActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTVCartError = null;
    target.mReloadButton = null;
    target.mNavigationView = null;

    view7f090098.setOnClickListener(null);
    view7f090098 = null;
    view7f090277.setOnClickListener(null);
    view7f090277 = null;
  }
}
