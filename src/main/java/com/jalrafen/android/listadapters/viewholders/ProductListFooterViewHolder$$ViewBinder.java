/*
 * Fills the four view fields of a ProductListFooterViewHolder: the footer container, a circular
 * progress bar and two quote text views. bind creates an InnerUnbinder whose constructor looks up
 * and casts each view by resource id, failing with the quoted field name when one is missing;
 * unbind nulls the fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.jalrafen.android.listadapters.viewholders;

import com.jalrafen.android.R;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.views.common.MyntraTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ProductListFooterViewHolder$$ViewBinder<T extends ProductListFooterViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductListFooterViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.footer = finder.findRequiredViewAsType(source, R.id.footer, "field 'footer'", LinearLayout.class);
      // The cast succeeds only if the layout uses the castorflex CircularProgressBar class for
      // this id.
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircularProgressBar.class);
      target.searchQuote = finder.findRequiredViewAsType(source, R.id.search_quote, "field 'searchQuote'", MyntraTextView.class);
      target.searchQuoteAuthor = finder.findRequiredViewAsType(source, R.id.search_quote_author, "field 'searchQuoteAuthor'", MyntraTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      target.footer = null;
      target.progressBar = null;
      target.searchQuote = null;
      target.searchQuoteAuthor = null;

      this.target = null;
    }
  }
}
