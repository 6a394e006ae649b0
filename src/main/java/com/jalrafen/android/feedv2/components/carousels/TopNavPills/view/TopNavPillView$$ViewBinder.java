/*
 * Looks up the six child views of a TopNavPillView by id and stores them in its fields, then
 * clears them again on unbind. Each lookup goes through findRequiredViewAsType, which fails with a
 * message naming the field when the view is missing or has the wrong type. The unbinder holds the
 * target until unbind is called.
 */
package com.jalrafen.android.feedv2.components.carousels.TopNavPills.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.feedv2.views.AspectLinearLayout;
import com.jalrafen.android.views.TypefaceTextView;

public class TopNavPillView$$ViewBinder<T extends TopNavPillView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TopNavPillView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TypefaceTextView.class);
      target.subTitle = finder.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TypefaceTextView.class);
      target.pillContainer = finder.findRequiredViewAsType(source, R.id.pillContainer, "field 'pillContainer'", LinearLayout.class);
      target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", AspectLinearLayout.class);
      target.altH1Text = finder.findRequiredViewAsType(source, R.id.altH1Text, "field 'altH1Text'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A cleared target means unbind already ran, so a second call throws instead of nulling the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.image = null;
      target.title = null;
      target.subTitle = null;
      target.pillContainer = null;
      target.container = null;
      target.altH1Text = null;

      this.target = null;
    }
  }
}
