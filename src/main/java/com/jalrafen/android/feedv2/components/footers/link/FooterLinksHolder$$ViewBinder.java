/*
 * Binds FooterLinksHolder's four view fields (the two slot containers and their texts) to views
 * found by ID in a source object, and can clear them again. bind creates an InnerUnbinder, whose
 * constructor does every lookup at once, so a missing view fails at bind time. unbind nulls the
 * fields and then the target reference, and it throws if called twice.
 */
package com.jalrafen.android.feedv2.components.footers.link;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class FooterLinksHolder$$ViewBinder<T extends FooterLinksHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FooterLinksHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The slot containers are plain Views with no type check; FooterLinksBinder sets their click
      // listeners and visibility.
      target.leftAlign = finder.findRequiredView(source, R.id.left_align, "field 'leftAlign'");
      target.rightAlign = finder.findRequiredView(source, R.id.right_align, "field 'rightAlign'");
      // linkText is read from the privacy_text ID, so renaming either the field or the layout ID
      // must keep this pairing.
      target.linkText = finder.findRequiredViewAsType(source, R.id.privacy_text, "field 'linkText'", TypefaceTextView.class);
      target.helpText = finder.findRequiredViewAsType(source, R.id.help_text, "field 'helpText'", TypefaceTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws instead of silently repeating the clear.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.leftAlign = null;
      target.rightAlign = null;
      target.linkText = null;
      target.helpText = null;

      this.target = null;
    }
  }
}
