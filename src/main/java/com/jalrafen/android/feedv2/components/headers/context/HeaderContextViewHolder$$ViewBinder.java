/*
 * Binds and unbinds HeaderContextViewHolder's text field: bind returns an InnerUnbinder whose
 * constructor fills the field from source, and whose unbind clears it once.
 */
package com.jalrafen.android.feedv2.components.headers.context;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

/**
 * Binder for HeaderContextViewHolder (in the form of the tree's generated X$$ViewBinder classes),
 * which HeaderContextTimerViewHolder$$ViewBinder extends.
 */
public class HeaderContextViewHolder$$ViewBinder<T extends HeaderContextViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Protected and generic so a subclass binder can extend it and bind further fields.
   */
  protected static class InnerUnbinder<T extends HeaderContextViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;
      // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
      target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.text = null;
      this.target = null;
    }
  }
}
