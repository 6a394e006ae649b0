/*
 * Binds the eight view fields of a FooterLCSViewHolder (like, comment, share, overflow) to views
 * found by ID in a source object, and can clear them again. bind hands the work to an
 * InnerUnbinder, whose constructor does every lookup at once, so a missing or wrongly typed view
 * fails during binding. unbind nulls each field and then its own target, so a second call throws.
 */
package com.jalrafen.android.feedv2.components.footers.lcs;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLCSViewHolder$$ViewBinder<T extends FooterLCSViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind; a null target marks bindings that were already
   * cleared.
   */
  protected static class InnerUnbinder<T extends FooterLCSViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // like and comment are fetched as plain View with no type check; the quoted label names the
      // field in the error thrown when the ID is absent.
      target.like = finder.findRequiredView(source, R.id.like, "field 'like'");
      // The like icon must be a LikeButtonView in the layout, not a plain ImageView, or this typed
      // lookup fails.
      target.likeIcon = finder.findRequiredViewAsType(source, R.id.like_icon, "field 'likeIcon'", LikeButtonView.class);
      target.likeText = finder.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TypefaceTextView.class);
      target.comment = finder.findRequiredView(source, R.id.comment, "field 'comment'");
      target.commentIcon = finder.findRequiredViewAsType(source, R.id.comment_icon, "field 'commentIcon'", ImageView.class);
      target.commentText = finder.findRequiredViewAsType(source, R.id.comment_text, "field 'commentText'", TypefaceTextView.class);
      target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
      target.overflowMenu = finder.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, so release code must call it only once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.like = null;
      target.likeIcon = null;
      target.likeText = null;
      target.comment = null;
      target.commentIcon = null;
      target.commentText = null;
      target.share = null;
      target.overflowMenu = null;

      // Clearing the reference lets the holder be collected even if this unbinder is kept.
      this.target = null;
    }
  }
}
