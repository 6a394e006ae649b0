/*
 * Binds the five view fields of the adapter's footer holder from its inflated layout and later
 * clears them, in the form ButterKnife uses. bind only builds an InnerUnbinder. Its constructor
 * looks up each view by id, and its unbind nulls those same fields on the same target.
 */
package com.jalrafen.android.listadapters;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class UserListSuggestionAdapter$FooterViewHolder$$ViewBinder<T extends UserListSuggestionAdapter.FooterViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserListSuggestionAdapter.FooterViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView and findRequiredViewAsType fail, quoting the given field name, when the
      // id is absent or has the wrong type, so the footer layout must contain all five ids.
      target.mContainer = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
      target.quoteTV = finder.findRequiredViewAsType(source, R.id.quote_footer_tv, "field 'quoteTV'", MyntraTextView.class);
      target.quoteAuthorTV = finder.findRequiredViewAsType(source, R.id.quote_author_footer_tv, "field 'quoteAuthorTV'", MyntraTextView.class);
      target.mQuoteContainer = finder.findRequiredView(source, R.id.quote_container, "field 'mQuoteContainer'");
    }

    @Override public void unbind() {
      T target = this.target;
      // The first unbind nulls target, so a second call on the same unbinder throws instead of
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mContainer = null;
      target.mProgressBar = null;
      target.quoteTV = null;
      target.quoteAuthorTV = null;
      target.mQuoteContainer = null;

      this.target = null;
    }
  }
}
