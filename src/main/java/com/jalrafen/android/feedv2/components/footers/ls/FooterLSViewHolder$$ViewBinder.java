/*
 * Implements ButterKnife's ViewBinder for FooterLSViewHolder. bind looks up the five footer views
 * in the source by resource id and stores them in the holder's fields, and the returned Unbinder
 * clears them again. All lookups run in the InnerUnbinder constructor, so binding and creating the
 * unbinder happen in one step.
 */
package com.jalrafen.android.feedv2.components.footers.ls;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLSViewHolder$$ViewBinder<T extends FooterLSViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends FooterLSViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The findRequired variants fail when an id is missing from the source, and the quoted
            // field name labels that failure. The typed variants also cast the view to the given
            // class.
            target.like = finder.findRequiredView(source, R.id.like, "field 'like'");
            target.likeIcon = finder.findRequiredViewAsType(source, R.id.like_icon, "field 'likeIcon'", LikeButtonView.class);
            target.likeText = finder.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TypefaceTextView.class);
            target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
            target.overflowMenu = finder.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind throws, because the first one sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.like = null;
            target.likeIcon = null;
            target.likeText = null;
            target.share = null;
            target.overflowMenu = null;

            this.target = null;
        }
    }
}
