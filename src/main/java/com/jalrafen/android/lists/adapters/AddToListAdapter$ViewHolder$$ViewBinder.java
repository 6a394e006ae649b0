/*
 * Looks up each view of an AddToListAdapter.ViewHolder in the given source by resource id and
 * stores it in the matching holder field. It then returns an unbinder that later clears those
 * fields. findRequiredViewAsType fails when a view is absent or has the wrong type, and the quoted
 * field text names the field in that error. unbind may run only once per bind.
 */
package com.jalrafen.android.lists.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class AddToListAdapter$ViewHolder$$ViewBinder<T extends AddToListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call binds the target immediately inside the InnerUnbinder constructor and hands back
    // that unbinder.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound holder so that unbind can null the same fields it filled.
   */
  protected static class InnerUnbinder<T extends AddToListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.listLeftImage = finder.findRequiredViewAsType(source, R.id.list_left_image, "field 'listLeftImage'", MYNDraweeView.class);
      target.listTopRightImage = finder.findRequiredViewAsType(source, R.id.list_top_right_image, "field 'listTopRightImage'", MYNDraweeView.class);
      target.listBottomRightImage = finder.findRequiredViewAsType(source, R.id.list_bottom_right_image, "field 'listBottomRightImage'", MYNDraweeView.class);
      target.listCount = finder.findRequiredViewAsType(source, R.id.list_count, "field 'listCount'", TypefaceTextView.class);
      target.listName = finder.findRequiredViewAsType(source, R.id.list_name, "field 'listName'", TypefaceTextView.class);
      target.itemAddedContainer = finder.findRequiredViewAsType(source, R.id.item_added_container, "field 'itemAddedContainer'", LinearLayout.class);
      target.listContainer = finder.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", LinearLayout.class);
      target.listCountContainer = finder.findRequiredViewAsType(source, R.id.list_count_container, "field 'listCountContainer'", LinearLayout.class);
      target.imagesContainer = finder.findRequiredViewAsType(source, R.id.images_container, "field 'imagesContainer'", RelativeLayout.class);
      target.emptyListPlaceholder = finder.findRequiredViewAsType(source, R.id.empty_list_placeholder, "field 'emptyListPlaceholder'", RelativeLayout.class);
      target.accessIcon = finder.findRequiredViewAsType(source, R.id.access_icon, "field 'accessIcon'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call lands here and throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listLeftImage = null;
      target.listTopRightImage = null;
      target.listBottomRightImage = null;
      target.listCount = null;
      target.listName = null;
      target.itemAddedContainer = null;
      target.listContainer = null;
      target.listCountContainer = null;
      target.imagesContainer = null;
      target.emptyListPlaceholder = null;
      target.accessIcon = null;

      // Dropping the reference releases the holder and marks this unbinder as spent for the check
      // above.
      this.target = null;
    }
  }
}
