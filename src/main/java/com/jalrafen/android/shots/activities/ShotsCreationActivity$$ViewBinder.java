/*
 * Wires the activity's layout views into its fields and its tag-items click handler, and later
 * undoes that wiring. bind hands everything to InnerUnbinder, whose constructor looks up each view
 * by id through the Finder and assigns it to the target. unbind nulls the same fields and detaches
 * the click listener. The unbinder keeps both the target and the clickable view so that unbind can
 * reach them. unbind must be called at most once, because a second call finds the target already
 * cleared and throws.
 */
package com.jalrafen.android.shots.activities;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceButton;

public class ShotsCreationActivity$$ViewBinder<T extends ShotsCreationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Binding happens at once in the constructor, and the returned Unbinder is the only handle for
    // releasing the views.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShotsCreationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener after the target's own field has been set
     * to null.
     */
    private View tagItemsLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mPublishShotBtn = finder.findRequiredViewAsType(source, R.id.publishShotBtn, "field 'mPublishShotBtn'", TypefaceButton.class);
      target.mShotsImage = finder.findRequiredViewAsType(source, R.id.shotsImage, "field 'mShotsImage'", MYNDraweeView.class);
      target.mProductsRecyclerView = finder.findRequiredViewAsType(source, R.id.products_recycler_view, "field 'mProductsRecyclerView'", RecyclerView.class);
      View view;
      // The view is looked up untyped first because it serves both the field and the click
      // listener, and the description string names both for the error raised when the view is
      // missing.
      view = finder.findRequiredView(source, R.id.tagItemsLayout, "field 'mTagItemsLayout' and method 'onClick'");
      target.mTagItemsLayout = finder.castView(view, R.id.tagItemsLayout, "field 'mTagItemsLayout'");
      tagItemsLayoutView = view;
      // DebouncingOnClickListener drops rapid repeat taps before forwarding the click to the
      // activity's onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.mShotDescription = finder.findRequiredViewAsType(source, R.id.shot_description, "field 'mShotDescription'", EditText.class);
      target.productRackLayout = finder.findRequiredViewAsType(source, R.id.product_rack_layout, "field 'productRackLayout'", LinearLayout.class);
      target.occasionsCard = finder.findRequiredViewAsType(source, R.id.occasions_card, "field 'occasionsCard'", LinearLayout.class);
      target.mOccasionRecyclerView = finder.findRequiredViewAsType(source, R.id.occasions_recycler_grid, "field 'mOccasionRecyclerView'", RecyclerView.class);
      target.coachmarkLayout = finder.findRequiredViewAsType(source, R.id.shot_coachmark_layout, "field 'coachmarkLayout'", LinearLayout.class);
      target.coachmarkTraingle = finder.findRequiredViewAsType(source, R.id.coachmark_triangle, "field 'coachmarkTraingle'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: null means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPublishShotBtn = null;
      target.mShotsImage = null;
      target.mProductsRecyclerView = null;
      target.mTagItemsLayout = null;
      target.mShotDescription = null;
      target.productRackLayout = null;
      target.occasionsCard = null;
      target.mOccasionRecyclerView = null;
      target.coachmarkLayout = null;
      target.coachmarkTraingle = null;

      tagItemsLayoutView.setOnClickListener(null);
      tagItemsLayoutView = null;

      this.target = null;
    }
  }
}
