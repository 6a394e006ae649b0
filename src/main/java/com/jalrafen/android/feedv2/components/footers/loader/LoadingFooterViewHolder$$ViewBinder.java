/*
 * Finds the loading footer's six views in the given source by resource id and stores them in the
 * holder's public fields, then clears those fields again on unbind. bind returns an unbinder that
 * keeps the target until unbind runs.
 */
package com.jalrafen.android.feedv2.components.footers.loader;

import com.jalrafen.android.R;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class LoadingFooterViewHolder$$ViewBinder<T extends LoadingFooterViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoadingFooterViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with an error naming the quoted field when the view is absent,
      // so a layout without one of these ids cannot be bound.
      target.footer = finder.findRequiredViewAsType(source, R.id.recyclerview_loading_layout, "field 'footer'", LinearLayout.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.cpb_footer, "field 'progressBar'", CircularProgressBar.class);
      // The separator is stored as a plain View, so no type check is passed.
      target.searchQuoteSeparator = finder.findRequiredView(source, R.id.v_search_quote_separator, "field 'searchQuoteSeparator'");
      target.searchQuote = finder.findRequiredViewAsType(source, R.id.tv_search_quote, "field 'searchQuote'", MyntraTextView.class);
      target.searchQuoteAuthor = finder.findRequiredViewAsType(source, R.id.tv_search_quote_author, "field 'searchQuoteAuthor'", MyntraTextView.class);
      target.loadMoreButton = finder.findRequiredViewAsType(source, R.id.tv_btn_load_more, "field 'loadMoreButton'", MyntraButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one nulls the target below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.footer = null;
      target.progressBar = null;
      target.searchQuoteSeparator = null;
      target.searchQuote = null;
      target.searchQuoteAuthor = null;
      target.loadMoreButton = null;

      this.target = null;
    }
  }
}
