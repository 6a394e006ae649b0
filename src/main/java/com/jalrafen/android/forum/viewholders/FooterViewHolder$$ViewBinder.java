/*
 * Binds the five views of a FooterViewHolder by resource id for ButterKnife and later clears them.
 * bind returns an InnerUnbinder that assigns the fields in its constructor. Its unbind nulls those
 * fields and the target, so it can succeed only once.
 */
package com.jalrafen.android.forum.viewholders;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class FooterViewHolder$$ViewBinder<T extends FooterViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /** Simple unbinding Unbinder. */
  protected static class InnerUnbinder<T extends FooterViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The two containers use untyped findRequiredView and are held as plain View fields; the
      // other three views are checked against their declared classes.
      target.mContainer = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
      target.quoteTV = finder.findRequiredViewAsType(source, R.id.quote, "field 'quoteTV'", MyntraTextView.class);
      target.quoteAuthorTV = finder.findRequiredViewAsType(source, R.id.author, "field 'quoteAuthorTV'", MyntraTextView.class);
      target.mQuoteContainer = finder.findRequiredView(source, R.id.quote_container, "field 'mQuoteContainer'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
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
