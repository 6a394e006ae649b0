/*
 * Connects a SnippetViewHolder to its layout. bind returns an unbinder whose constructor looks up
 * the image and three text views by id and stores them on the holder; its unbind clears them
 * again.
 */
package com.jalrafen.android.feedv2.components.snippet;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class SnippetViewHolder$$ViewBinder<T extends SnippetViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SnippetViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed, so a missing id or a view of another class fails here
      // rather than at first use.
      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TypefaceTextView.class);
      target.description = finder.findRequiredViewAsType(source, R.id.description, "field 'description'", TypefaceTextView.class);
      target.site = finder.findRequiredViewAsType(source, R.id.site, "field 'site'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.title = null;
      target.description = null;
      target.site = null;

      this.target = null;
    }
  }
}
