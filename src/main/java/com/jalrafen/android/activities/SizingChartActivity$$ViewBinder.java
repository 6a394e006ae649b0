/*
 * Binds the size-chart screen's views into the activity's fields and routes clicks on the reload
 * button to the activity's reload method. bind creates an InnerUnbinder, and its constructor looks
 * up each required view in the source and assigns it to the target. unbind nulls those same
 * fields, removes the click listener and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class SizingChartActivity$$ViewBinder<T extends SizingChartActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SizingChartActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the reload button view so unbind can remove the click listener it was given here.
     */
    private View view2131689971;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", CircularProgressBar.class);
      target.mViewSwitcherCart = finder.findRequiredViewAsType(source, R.id.viewSwitcherCart, "field 'mViewSwitcherCart'", ViewSwitcher.class);
      target.mTVCartError = finder.findRequiredViewAsType(source, R.id.tv_cart_error, "field 'mTVCartError'", TypefaceTextView.class);
      // The view is looked up once and used for both the field and the click handler, so the error
      // text names both uses.
      View view = finder.findRequiredView(source, R.id.button_reload, "field 'mReloadButton' and method 'reload'");
      target.mReloadButton = (TypefaceButton) finder.castView(view, R.id.button_reload, "field 'mReloadButton'");
      view2131689971 = view;
      // Butter Knife's debouncing listener ignores a click that arrives in the same burst as the
      // one before it, so a fast double tap calls reload once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.reload();
        }
      });
      target.mSizeChartImage = finder.findRequiredViewAsType(source, R.id.ivSizeChartTable, "field 'mSizeChartImage'", MYNDraweeView.class);
      target.mSizeChartTable = finder.findRequiredViewAsType(source, R.id.tlSizeChart, "field 'mSizeChartTable'", TableLayout.class);
      target.mTableContainer = finder.findRequiredViewAsType(source, R.id.table_container, "field 'mTableContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is null only after an earlier unbind, so calling unbind twice fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProgressBar = null;
      target.mViewSwitcherCart = null;
      target.mTVCartError = null;
      target.mReloadButton = null;
      target.mSizeChartImage = null;
      target.mSizeChartTable = null;
      target.mTableContainer = null;

      // The anonymous listener captures the target, so detaching it stops the button from keeping
      // the activity reachable after unbinding.
      view2131689971.setOnClickListener(null);
      view2131689971 = null;

      this.target = null;
    }
  }
}
