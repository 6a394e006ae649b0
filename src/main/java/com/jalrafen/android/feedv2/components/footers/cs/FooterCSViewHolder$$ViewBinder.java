/*
 * Looks up the footer's five views in the given source and assigns them to the holder's fields,
 * then clears those fields again on unbind.
 */
package com.jalrafen.android.feedv2.components.footers.cs;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterCSViewHolder$$ViewBinder<T extends FooterCSViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder keeps the target so the same fields can be cleared later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FooterCSViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The comment area is kept as a plain View, while the other four are checked against their
      // declared types.
      target.comment = finder.findRequiredView(source, R.id.comment, "field 'comment'");
      target.commentIcon = finder.findRequiredViewAsType(source, R.id.comment_icon, "field 'commentIcon'", ImageView.class);
      target.commentText = finder.findRequiredViewAsType(source, R.id.comment_text, "field 'commentText'", TypefaceTextView.class);
      target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
      target.overflowMenu = finder.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Unbinding works once only; a second call throws because the target was already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.comment = null;
      target.commentIcon = null;
      target.commentText = null;
      target.share = null;
      target.overflowMenu = null;

      this.target = null;
    }
  }
}
