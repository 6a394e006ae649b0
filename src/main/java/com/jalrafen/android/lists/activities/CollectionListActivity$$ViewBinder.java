/*
 * Binds CollectionListActivity's title bar views (the title layout, the toolbar shadow, and the
 * name and count text views) from the given source, and clears them on unbind. All lookups run in
 * the InnerUnbinder constructor, and any id missing from the layout fails binding at once.
 */
package com.jalrafen.android.lists.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class CollectionListActivity$$ViewBinder<T extends CollectionListActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectionListActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, final Object source) {
      this.target = target;
      // titleLayout and toolbarShadow are only moved by translation in the activity, so they are
      // taken as plain Views with no type check.
      target.titleLayout = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");

      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");

      target.collectionName = finder.findRequiredViewAsType(source, R.id.title, "field 'collectionName'",
          MyntraTextView.class);

      target.collectionCount = finder.findRequiredViewAsType(source, R.id.collection_count, "field 'collectionCount'",
          MyntraTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind works once: it nulls the four fields and the stored activity, so a second call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleLayout = null;
      target.toolbarShadow = null;
      target.collectionName = null;
      target.collectionCount = null;
      this.target = null;
    }
  }
}
