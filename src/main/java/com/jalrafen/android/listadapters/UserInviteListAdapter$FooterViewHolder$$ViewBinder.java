/*
 * Wires the footer holder's five view fields to views found by id in a source view, and clears
 * them again. bind returns an InnerUnbinder whose constructor does every lookup through the
 * Finder. The progress bar and both quote text views are asked for as their concrete classes,
 * while the two containers stay plain Views. unbind nulls the same fields and then drops its own
 * target, so it can run only once.
 */
package com.jalrafen.android.listadapters;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class UserInviteListAdapter$FooterViewHolder$$ViewBinder<T extends UserInviteListAdapter.FooterViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends UserInviteListAdapter.FooterViewHolder>
            implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The quoted field name is only text for the error ButterKnife's Finder raises when
            // the id is absent from the source view.
            target.mContainer =
                    finder.findRequiredView(source, R.id.container, "field 'mContainer'");
            target.mProgressBar =
                    finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'",
                            ProgressBar.class);
            target.quoteTV = finder.findRequiredViewAsType(source, R.id.tv_quote,
                    "field 'quoteTV'", MyntraTextView.class);
            target.quoteAuthorTV = finder.findRequiredViewAsType(source, R.id.tv_quote_author,
                    "field 'quoteAuthorTV'", MyntraTextView.class);
            target.mQuoteContainer = finder.findRequiredView(source,
                    R.id.container_category_quote, "field 'mQuoteContainer'");
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a second call fails here instead of
            // silently doing nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.mContainer = null;
            target.mProgressBar = null;
            target.quoteTV = null;
            target.quoteAuthorTV = null;
            target.mQuoteContainer = null;

            this.target = null;
        }
    }
}
