/*
 * Wires a FooterViewHolder to its five footer views: bind passes the holder and root to
 * InnerUnbinder, which looks each view up by id and writes it to the matching field, and unbind
 * clears those fields again.
 */
package com.jalrafen.android.listadapters;

import com.jalrafen.android.R;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.views.common.MyntraTextView;

public class UserProfileLikesAdapter$FooterViewHolder$$ViewBinder<T extends UserProfileLikesAdapter.FooterViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfileLikesAdapter.FooterViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Lookups fail with an exception if an id is absent; the quoted name only labels that error,
      // and the progress bar and two quote texts are also cast to their declared types.
      target.mContainer = finder.findRequiredView(source, R.id.likes_footer_container, "field 'mContainer'");
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
      target.quoteTV = finder.findRequiredViewAsType(source, R.id.quoteMessage, "field 'quoteTV'", MyntraTextView.class);
      target.quoteAuthorTV = finder.findRequiredViewAsType(source, R.id.quoteAuthor, "field 'quoteAuthorTV'", MyntraTextView.class);
      target.mQuoteContainer = finder.findRequiredView(source, R.id.quoteContainer, "field 'mQuoteContainer'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so calling it twice throws.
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
