/*
 * Binds and later releases the eight views of RightNavMenuItemViewHolder by id, writing them into
 * its package-private fields; unbind nulls those fields and may run only once.
 */
package com.jalrafen.android.listadapters.viewholders;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class RightNavMenuItemViewHolder$$ViewBinder<T extends RightNavMenuItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder is the only handle for clearing these fields later.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RightNavMenuItemViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Fields typed as plain View use findRequiredView with no cast, while the rest are looked up
      // with their class; a missing or mismatched view fails with the field description in the
      // message.
      target.menuText = finder.findRequiredViewAsType(source, R.id.menu_text, "field 'menuText'", TypefaceTextView.class);
      target.menuCount = finder.findRequiredViewAsType(source, R.id.menu_count, "field 'menuCount'", TypefaceTextView.class);
      target.menuSeparatorBottom = finder.findRequiredView(source, R.id.menu_separator_bottom, "field 'menuSeparatorBottom'");
      target.menuSeparatorTop = finder.findRequiredView(source, R.id.menu_separator_top, "field 'menuSeparatorTop'");
      target.menuContainer = finder.findRequiredViewAsType(source, R.id.menu_container, "field 'menuContainer'", LinearLayout.class);
      target.bottomPadding = finder.findRequiredView(source, R.id.bottom_padding_view, "field 'bottomPadding'");
      target.badgeLayout = finder.findRequiredViewAsType(source, R.id.badge_container, "field 'badgeLayout'", LinearLayout.class);
      target.badgeText = finder.findRequiredViewAsType(source, R.id.badge_text, "field 'badgeText'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.menuText = null;
      target.menuCount = null;
      target.menuSeparatorBottom = null;
      target.menuSeparatorTop = null;
      target.menuContainer = null;
      target.bottomPadding = null;
      target.badgeLayout = null;
      target.badgeText = null;

      // Clearing the target last arms the check above for any later call.
      this.target = null;
    }
  }
}
