/*
 * Binds the ten views of SearchSortDialogFragment's sort dialog and later releases them. bind
 * hands the lookup to InnerUnbinder, whose constructor resolves every id against the given source
 * and writes the typed view into the matching fragment field. unbind reverses this by nulling
 * those same fields. The unbinder holds the target only between the two calls, so each unbinder
 * can be released once.
 */
package com.jalrafen.android.fragments;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class SearchSortDialogFragment$$ViewBinder<T extends SearchSortDialogFragment> implements ViewBinder<T> {
  /**
   * Returns a new unbinder on every call, so each binding has to be released through its own
   * unbinder.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchSortDialogFragment> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required: a missing id or a view of another class makes the finder fail, and
     * the quoted field name appears in that error. Binding stops at the first such view rather
     * than leaving that field null.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mSortPriceAscLayout = finder.findRequiredViewAsType(source, R.id.sort_price_asc_layout, "field 'mSortPriceAscLayout'", LinearLayout.class);
      target.mSortPriceAsc = finder.findRequiredViewAsType(source, R.id.sort_price_asc, "field 'mSortPriceAsc'", TypefaceTextView.class);
      target.mSortPriceDescLayout = finder.findRequiredViewAsType(source, R.id.sort_price_desc_layout, "field 'mSortPriceDescLayout'", LinearLayout.class);
      target.mSortPriceDesc = finder.findRequiredViewAsType(source, R.id.sort_price_desc, "field 'mSortPriceDesc'", TypefaceTextView.class);
      target.mSortDiscountLayout = finder.findRequiredViewAsType(source, R.id.sort_discount_layout, "field 'mSortDiscountLayout'", LinearLayout.class);
      target.mSortDiscount = finder.findRequiredViewAsType(source, R.id.sort_discount, "field 'mSortDiscount'", TypefaceTextView.class);
      target.mSortPopularityLayout = finder.findRequiredViewAsType(source, R.id.sort_popularity_layout, "field 'mSortPopularityLayout'", LinearLayout.class);
      target.mSortPopularity = finder.findRequiredViewAsType(source, R.id.sort_popularity, "field 'mSortPopularity'", TypefaceTextView.class);
      target.mSortWhatsNewLayout = finder.findRequiredViewAsType(source, R.id.sort_whats_new_layout, "field 'mSortWhatsNewLayout'", LinearLayout.class);
      target.mSortWhatsNew = finder.findRequiredViewAsType(source, R.id.sort_whats_new, "field 'mSortWhatsNew'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      // Reading target into a local first lets the null check detect a second unbind, which throws
      // instead of silently doing nothing.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSortPriceAscLayout = null;
      target.mSortPriceAsc = null;
      target.mSortPriceDescLayout = null;
      target.mSortPriceDesc = null;
      target.mSortDiscountLayout = null;
      target.mSortDiscount = null;
      target.mSortPopularityLayout = null;
      target.mSortPopularity = null;
      target.mSortWhatsNewLayout = null;
      target.mSortWhatsNew = null;

      // Dropping the reference last both marks the bindings as cleared and stops this unbinder
      // from keeping the fragment reachable.
      this.target = null;
    }
  }
}
