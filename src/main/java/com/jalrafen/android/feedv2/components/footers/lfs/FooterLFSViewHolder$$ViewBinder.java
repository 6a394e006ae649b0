/*
 * Binds the eight view fields of a FooterLFSViewHolder (like, follow, share, overflow) to views
 * found by ID in a source object, and can clear them again. bind creates an InnerUnbinder, whose
 * constructor performs every lookup at once, so a missing ID or a mismatched type fails at bind
 * time. unbind nulls each field and then the target reference, and it throws if it is called
 * again.
 */
package com.jalrafen.android.feedv2.components.footers.lfs;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.views.likeview.LikeButtonView;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLFSViewHolder$$ViewBinder<T extends FooterLFSViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target between bind and unbind; when the target is null, the bindings have already
   * been cleared.
   */
  protected static class InnerUnbinder<T extends FooterLFSViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // like and follow are looked up as plain View; the quoted label names the field in the error
      // raised if the ID is missing.
      target.like = finder.findRequiredView(source, R.id.like, "field 'like'");
      // like_icon must be a LikeButtonView, while follow_icon below must be an ImageView, or these
      // typed lookups fail.
      target.likeIcon = finder.findRequiredViewAsType(source, R.id.like_icon, "field 'likeIcon'", LikeButtonView.class);
      target.likeText = finder.findRequiredViewAsType(source, R.id.like_text, "field 'likeText'", TypefaceTextView.class);
      target.follow = finder.findRequiredView(source, R.id.follow, "field 'follow'");
      target.followIcon = finder.findRequiredViewAsType(source, R.id.follow_icon, "field 'followIcon'", ImageView.class);
      target.followText = finder.findRequiredViewAsType(source, R.id.follow_text, "field 'followText'", TypefaceTextView.class);
      target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
      target.overflowMenu = finder.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A repeated unbind throws IllegalStateException rather than being ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.like = null;
      target.likeIcon = null;
      target.likeText = null;
      target.follow = null;
      target.followIcon = null;
      target.followText = null;
      target.share = null;
      target.overflowMenu = null;

      // Releasing the target lets the holder be collected even if this unbinder is kept.
      this.target = null;
    }
  }
}
