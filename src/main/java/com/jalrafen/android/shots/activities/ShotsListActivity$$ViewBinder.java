/*
 * Binds ShotsListActivity's four required views by id: the title layout, the toolbar shadow, and
 * the name and count labels, the last two cast to TypefaceTextView. No click listeners are
 * attached, so unbind only clears the fields and the target. A second unbind throws
 * IllegalStateException.
 */
package com.jalrafen.android.shots.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class ShotsListActivity$$ViewBinder<T extends ShotsListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ShotsListActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws with its description if the id is missing from the bound layout, so all
      // four ids must exist there.
      target.titleLayout = finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbarShadow, "field 'toolbarShadow'");
      target.shotName = finder.findRequiredViewAsType(source, R.id.shot_name, "field 'shotName'", TypefaceTextView.class);
      target.shotCount = finder.findRequiredViewAsType(source, R.id.shot_count, "field 'shotCount'", TypefaceTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleLayout = null;
      target.toolbarShadow = null;
      target.shotName = null;
      target.shotCount = null;

      this.target = null;
    }
  }
}
