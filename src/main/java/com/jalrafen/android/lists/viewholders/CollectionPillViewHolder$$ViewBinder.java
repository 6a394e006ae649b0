/*
 * Binds and unbinds the view fields of a CollectionPillViewHolder. bind wraps the target in an
 * InnerUnbinder whose constructor looks up each of the thirteen views by id in the source and
 * assigns it to the matching public field. unbind later clears the same fields and forgets the
 * target, so a second unbind fails.
 */
package com.jalrafen.android.lists.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.common.MyntraTextView;

/**
 * Generic over the holder type, so subclasses of the holder bind with the same lookups.
 */
public class CollectionPillViewHolder$$ViewBinder<T extends com.jalrafen.android.lists.viewholders.CollectionPillViewHolder> implements ViewBinder<T> {
  /**
   * All binding happens in the InnerUnbinder constructor. The returned object is the only handle
   * for releasing the views again.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.lists.viewholders.CollectionPillViewHolder> implements Unbinder {
    /**
     * Holds the bound holder until unbind. Null afterwards marks the bindings as cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is required. A missing id or a view of another type throws, and the quoted
      // string names the field in that error. A layout change that drops any of these ids
      // therefore breaks binding when the holder is built.
      target.container = finder.findRequiredViewAsType(source, R.id.collection_container, "field 'container'", LinearLayout.class);
      target.emptyCollectionPlaceholder = finder.findRequiredViewAsType(source, R.id.collection_empty_placeholder, "field 'emptyCollectionPlaceholder'", RelativeLayout.class);
      target.userContainer = finder.findRequiredViewAsType(source, R.id.collection_user_container, "field 'userContainer'", RelativeLayout.class);
      target.imagesContainer = finder.findRequiredViewAsType(source, R.id.collection_images, "field 'imagesContainer'", LinearLayout.class);
      target.primaryImage = finder.findRequiredViewAsType(source, R.id.collection_primary_image, "field 'primaryImage'", MYNDraweeView.class);
      target.secondaryImageTop = finder.findRequiredViewAsType(source, R.id.collection_secondary_image_top, "field 'secondaryImageTop'", MYNDraweeView.class);
      target.secondaryImageBottom = finder.findRequiredViewAsType(source, R.id.collection_secondary_image_bottom, "field 'secondaryImageBottom'", MYNDraweeView.class);
      target.countTag = finder.findRequiredViewAsType(source, R.id.collection_count_tag, "field 'countTag'", LinearLayout.class);
      target.countText = finder.findRequiredViewAsType(source, R.id.collection_count_text, "field 'countText'", MyntraTextView.class);
      target.userPic = finder.findRequiredViewAsType(source, R.id.collection_user_img, "field 'userPic'", ProfilePicView.class);
      target.collectionName = finder.findRequiredViewAsType(source, R.id.collection_name, "field 'collectionName'", MyntraTextView.class);
      target.userName = finder.findRequiredViewAsType(source, R.id.collection_user_name, "field 'userName'", MyntraTextView.class);
      target.collectionAccess = finder.findRequiredViewAsType(source, R.id.collection_access, "field 'collectionAccess'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against unbinding twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing every field lets the holder stop referencing the bound views.
      target.container = null;
      target.emptyCollectionPlaceholder = null;
      target.userContainer = null;
      target.imagesContainer = null;
      target.primaryImage = null;
      target.secondaryImageTop = null;
      target.secondaryImageBottom = null;
      target.countTag = null;
      target.countText = null;
      target.userPic = null;
      target.collectionName = null;
      target.userName = null;
      target.collectionAccess = null;

      // Dropping the target last makes any later unbind hit the guard above.
      this.target = null;
    }
  }
}
