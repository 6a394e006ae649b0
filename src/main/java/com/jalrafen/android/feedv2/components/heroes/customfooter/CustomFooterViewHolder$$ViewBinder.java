/*
 * Looks up all six footer views in a source view as required, assigns them to the holder's fields,
 * and nulls them on unbind. A second unbind throws because the stored target has already been
 * cleared.
 */
package com.jalrafen.android.feedv2.components.heroes.customfooter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class CustomFooterViewHolder$$ViewBinder<T extends CustomFooterViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CustomFooterViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The two containers are fetched as plain Views, because they only need visibility and click
      // listeners.
      target.llLeftAlign = finder.findRequiredView(source, R.id.ll_left_align, "field 'llLeftAlign'");
      target.llRightAlign = finder.findRequiredView(source, R.id.ll_right_align, "field 'llRightAlign'");
      // The help_icon id feeds leftAlignIcon and the icon id feeds rightAlignIcon.
      target.leftAlignIcon = finder.findRequiredViewAsType(source, R.id.help_icon, "field 'leftAlignIcon'", ImageView.class);
      target.rightAlignIcon = finder.findRequiredViewAsType(source, R.id.icon, "field 'rightAlignIcon'", ImageView.class);
      target.linkText = finder.findRequiredViewAsType(source, R.id.link_text, "field 'linkText'", TypefaceTextView.class);
      target.helpText = finder.findRequiredViewAsType(source, R.id.help_text, "field 'helpText'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The null target marks that unbinding already happened.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.llLeftAlign = null;
      target.llRightAlign = null;
      target.leftAlignIcon = null;
      target.rightAlignIcon = null;
      target.linkText = null;
      target.helpText = null;

      this.target = null;
    }
  }
}
