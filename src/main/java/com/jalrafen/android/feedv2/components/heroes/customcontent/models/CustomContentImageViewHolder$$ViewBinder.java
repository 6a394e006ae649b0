/*
 * Looks up the custom-content image holder's views in a source view, assigns them to the holder's
 * fields, and clears those fields again on unbind. bind creates an InnerUnbinder, and its
 * constructor does the lookups. The image and description text use required lookups. The caption
 * holder, title and inline bottom text use optional lookups, so they can stay null when the layout
 * lacks them.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent.models;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CustomContentImageViewHolder$$ViewBinder<T extends CustomContentImageViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CustomContentImageViewHolder> implements Unbinder {
    protected T target;

    /**
     * Keeps the target so unbind can null the same fields that were assigned here.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
      target.captionHolder = finder.findOptionalViewAsType(source, R.id.baner_child_holder, "field 'captionHolder'", LinearLayout.class);
      target.titleText = finder.findOptionalViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
      target.descriptionText = finder.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
      target.inlineBottomText = finder.findOptionalViewAsType(source, R.id.inline_bottom_text, "field 'inlineBottomText'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The stored target also marks whether unbinding already happened, so a second call fails
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.captionHolder = null;
      target.titleText = null;
      target.descriptionText = null;
      target.inlineBottomText = null;

      // Dropping the reference lets the holder be collected and makes any later unbind call throw.
      this.target = null;
    }
  }
}
