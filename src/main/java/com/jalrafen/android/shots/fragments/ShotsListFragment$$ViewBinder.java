/*
 * Binds the twelve view fields of a ShotsListFragment from a layout source and clears them again
 * later. bind creates an InnerUnbinder, and its constructor looks up each view by resource id
 * through the Finder and assigns it to the target, so every field is set by the time bind returns.
 * unbind sets the same fields back to null and drops the target reference, so it can run only once
 * per binding.
 */
package com.jalrafen.android.shots.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;

public class ShotsListFragment$$ViewBinder<T extends ShotsListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound fragment until unbind runs; a null target means the bindings have already been
   * cleared.
   */
  protected static class InnerUnbinder<T extends ShotsListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed, and the quoted string names the field for the Finder's
      // error report. A layout that drops one of these ids, or gives it another view type, fails
      // at bind time instead of leaving a null field.
      target.shotsRV = finder.findRequiredViewAsType(source, R.id.shot_list_rv, "field 'shotsRV'", RecyclerView.class);
      target.shotsViewSwitcher = finder.findRequiredViewAsType(source, R.id.shots_view_switcher, "field 'shotsViewSwitcher'", ViewSwitcher.class);
      target.quote = finder.findRequiredViewAsType(source, R.id.quote_loader, "field 'quote'", MyntraTextView.class);
      target.quoteAuthor = finder.findRequiredViewAsType(source, R.id.quote_author, "field 'quoteAuthor'", MyntraTextView.class);
      target.shotsGetStartedContainer = finder.findRequiredViewAsType(source, R.id.shots_get_started_container, "field 'shotsGetStartedContainer'", LinearLayout.class);
      target.shotsGetStartedImageContainer = finder.findRequiredViewAsType(source, R.id.shots_get_started_image_container, "field 'shotsGetStartedImageContainer'", LinearLayout.class);
      target.noShotsCreatedContainer = finder.findRequiredViewAsType(source, R.id.no_shots_created_container, "field 'noShotsCreatedContainer'", LinearLayout.class);
      target.createShotTextView = finder.findRequiredViewAsType(source, R.id.create_shot_tv, "field 'createShotTextView'", TypefaceTextView.class);
      target.emptyShotHeader = finder.findRequiredViewAsType(source, R.id.empty_shot_headline, "field 'emptyShotHeader'", TypefaceTextView.class);
      target.emptyShotDescription = finder.findRequiredViewAsType(source, R.id.empty_shot_description, "field 'emptyShotDescription'", TypefaceTextView.class);
      target.getStartedImg = finder.findRequiredViewAsType(source, R.id.get_started_img, "field 'getStartedImg'", MYNDraweeView.class);
      target.floatingActionsMenu = finder.findRequiredViewAsType(source, R.id.shots_fab_nudge_menu, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws here, because the first call sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.shotsRV = null;
      target.shotsViewSwitcher = null;
      target.quote = null;
      target.quoteAuthor = null;
      target.shotsGetStartedContainer = null;
      target.shotsGetStartedImageContainer = null;
      target.noShotsCreatedContainer = null;
      target.createShotTextView = null;
      target.emptyShotHeader = null;
      target.emptyShotDescription = null;
      target.getStartedImg = null;
      target.floatingActionsMenu = null;

      // Dropping the reference releases the fragment and makes any later unbind call fail fast.
      this.target = null;
    }
  }
}
