/*
 * ButterKnife view binder for the timer header holder. It reuses the context holder's binding and
 * adds the timestamp view: bind builds an InnerUnbinder whose constructor binds the parent views
 * first and then looks up the timestamp. unbind clears in the reverse layer order.
 */
package com.jalrafen.android.feedv2.components.headers.contexttimer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.headers.context.HeaderContextViewHolder$$ViewBinder;
import com.jalrafen.android.views.TypefaceTextView;

public class HeaderContextTimerViewHolder$$ViewBinder<T extends HeaderContextTimerViewHolder> extends HeaderContextViewHolder$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends HeaderContextTimerViewHolder> extends HeaderContextViewHolder$$ViewBinder.InnerUnbinder<T> {

    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // A required lookup: the layout must have a TypefaceTextView with id timestamp, or binding
      // fails.
      target.timestamp = finder.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      final T target = this.target;

      // Parent views are released first, then this class's own field is cleared.
      super.unbind();

      target.timestamp = null;
    }
  }
}
