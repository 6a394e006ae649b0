/*
 * Fills the four view fields of an InterestViewHolder from a view tree and clears them again. bind
 * hands off to InnerUnbinder, whose constructor looks up each view by resource id and casts it to
 * the field's type, and whose unbind nulls the same fields; one unbinder allows one unbind only.
 */
package com.jalrafen.android.listadapters.viewholders;

import com.jalrafen.android.R;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class InterestViewHolder$$ViewBinder<T extends InterestViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target so unbind can release it; a null target marks the bindings as already
   * cleared, and a second unbind then throws IllegalStateException.
   */
  protected static class InnerUnbinder<T extends InterestViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The quoted text names the field in the error raised when a required view is missing or has
      // the wrong type.
      target.topicImage = finder.findRequiredViewAsType(source, R.id.topicimage, "field 'topicImage'", MYNDraweeView.class);
      target.gradient = finder.findRequiredViewAsType(source, R.id.gradient, "field 'gradient'", LinearLayout.class);
      target.topicName = finder.findRequiredViewAsType(source, R.id.topic, "field 'topicName'", TypefaceTextView.class);
      target.removetopic = finder.findRequiredViewAsType(source, R.id.d5_removetopic, "field 'removetopic'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      target.topicImage = null;
      target.gradient = null;
      target.topicName = null;
      target.removetopic = null;

      this.target = null;
    }
  }
}
