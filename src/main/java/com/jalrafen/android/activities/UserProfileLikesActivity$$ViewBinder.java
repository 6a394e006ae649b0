/*
 * Looks up the likes screen's title bar, toolbar shadow, title and count views in the source and
 * stores them in the activity's fields, failing if any of them is missing. unbind nulls the same
 * four fields and drops the target, and a second unbind throws IllegalStateException.
 */
package com.jalrafen.android.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class UserProfileLikesActivity$$ViewBinder<T extends UserProfileLikesActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfileLikesActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These two fields are plain View, so no cast is needed.
      target.titleLayout = finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbarShadow, "field 'toolbarShadow'");
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TypefaceTextView.class);
      target.count = finder.findRequiredViewAsType(source, R.id.count, "field 'count'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is null only after an earlier unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleLayout = null;
      target.toolbarShadow = null;
      target.title = null;
      target.count = null;

      this.target = null;
    }
  }
}
