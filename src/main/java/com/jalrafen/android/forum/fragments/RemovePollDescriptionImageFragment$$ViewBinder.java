/*
 * Binds the seven LinearLayouts of the poll edit options dialog into a
 * RemovePollDescriptionImageFragment and clears them again. There are two option groups, one for a
 * product and one for an image, and the rows inside each. bind delegates to InnerUnbinder: its
 * constructor performs the lookups by id, and its unbind nulls every field and then its own target
 * reference.
 */
package com.jalrafen.android.forum.fragments;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

public class RemovePollDescriptionImageFragment$$ViewBinder<T extends RemovePollDescriptionImageFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RemovePollDescriptionImageFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The two group containers are looked up first, then their rows. Every lookup is required,
      // so the layout must contain both groups even though the fragment shows only one of them.
      target.removeProductOptions = finder.findRequiredViewAsType(source, R.id.remove_product_options, "field 'removeProductOptions'", LinearLayout.class);
      target.removeImageDescription = finder.findRequiredViewAsType(source, R.id.remove_image_description, "field 'removeImageDescription'", LinearLayout.class);
      target.removeProduct = finder.findRequiredViewAsType(source, R.id.remove_product, "field 'removeProduct'", LinearLayout.class);
      target.replaceProduct = finder.findRequiredViewAsType(source, R.id.replace_product, "field 'replaceProduct'", LinearLayout.class);
      target.removeImage = finder.findRequiredViewAsType(source, R.id.remove_image, "field 'removeImage'", LinearLayout.class);
      target.replaceImageFromCamera = finder.findRequiredViewAsType(source, R.id.replace_image_from_camera, "field 'replaceImageFromCamera'", LinearLayout.class);
      target.replaceImageFromGallery = finder.findRequiredViewAsType(source, R.id.replace_image_from_gallery, "field 'replaceImageFromGallery'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same unbinder reaches this throw, because target was cleared at the
      // end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.removeProductOptions = null;
      target.removeImageDescription = null;
      target.removeProduct = null;
      target.replaceProduct = null;
      target.removeImage = null;
      target.replaceImageFromCamera = null;
      target.replaceImageFromGallery = null;

      // Dropping the target reference keeps the unbinder from holding on to the fragment after its
      // views are released.
      this.target = null;
    }
  }
}
