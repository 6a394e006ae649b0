/*
 * Fills a FooterFASViewHolder's eight view fields with views looked up by ID in a source object,
 * and can later clear them again. bind does no lookups itself. It creates an InnerUnbinder, and
 * that constructor finds every view at once, so a missing ID or a wrong view type fails at bind
 * time rather than on first use. unbind nulls every field and then drops its own reference to the
 * holder, so each bind can be undone only once.
 */
package com.jalrafen.android.feedv2.components.footers.fas;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterFASViewHolder$$ViewBinder<T extends FooterFASViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound holder from bind until unbind; a null target is the sign that the bindings
   * were already cleared.
   */
  protected static class InnerUnbinder<T extends FooterFASViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // follow and answer are fetched as plain View because only their clicks or visibility
      // matter; the quoted label names the field in the error ButterKnife raises when the ID is
      // absent from source.
      target.follow = finder.findRequiredView(source, R.id.follow, "field 'follow'");
      // findRequiredViewAsType also checks the view's class, so the layout must really use an
      // ImageView here and a TypefaceTextView for the text fields.
      target.followIcon = finder.findRequiredViewAsType(source, R.id.follow_icon, "field 'followIcon'", ImageView.class);
      target.followText = finder.findRequiredViewAsType(source, R.id.follow_text, "field 'followText'", TypefaceTextView.class);
      target.answer = finder.findRequiredView(source, R.id.answer, "field 'answer'");
      target.answerIcon = finder.findRequiredViewAsType(source, R.id.answer_icon, "field 'answerIcon'", ImageView.class);
      target.answerText = finder.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TypefaceTextView.class);
      target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
      target.overflowMenu = finder.findRequiredViewAsType(source, R.id.overflow_menu, "field 'overflowMenu'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind twice throws instead of quietly doing nothing, which exposes a double
      // release.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.follow = null;
      target.followIcon = null;
      target.followText = null;
      target.answer = null;
      target.answerIcon = null;
      target.answerText = null;
      target.share = null;
      target.overflowMenu = null;

      // Dropping the reference lets the holder be collected even if the unbinder itself is kept.
      this.target = null;
    }
  }
}
