/*
 * Binds each view field of a StoreBrandViewHolder to its layout view by resource id and later
 * clears those fields again. bind hands the work to an InnerUnbinder, whose constructor looks up
 * all fourteen views through the Finder on the given source and writes them straight into the
 * holder's fields. The returned Unbinder keeps the holder until unbind nulls every field and drops
 * its own reference. unbind therefore works once, and a second call throws.
 */
package com.jalrafen.android.feedv2.components.heroes.storebrand;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.views.TypefaceTextView;

public class StoreBrandViewHolder$$ViewBinder<T extends StoreBrandViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder between bind and unbind; a null target marks the bindings as already
   * cleared.
   */
  protected static class InnerUnbinder<T extends StoreBrandViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent or the view is not of the requested
      // class, and the quoted field name appears in that error, so a layout missing any of these
      // ids fails while the holder is being built.
      target.storeImagesContainer = finder.findRequiredViewAsType(source, R.id.store_images_container, "field 'storeImagesContainer'", LinearLayout.class);
      target.image1 = finder.findRequiredViewAsType(source, R.id.image_1, "field 'image1'", SimpleDraweeView.class);
      target.image2 = finder.findRequiredViewAsType(source, R.id.image_2, "field 'image2'", SimpleDraweeView.class);
      target.image3 = finder.findRequiredViewAsType(source, R.id.image_3, "field 'image3'", SimpleDraweeView.class);
      target.image4 = finder.findRequiredViewAsType(source, R.id.image_4, "field 'image4'", SimpleDraweeView.class);
      target.title1 = finder.findRequiredViewAsType(source, R.id.title_1, "field 'title1'", TypefaceTextView.class);
      target.title2 = finder.findRequiredViewAsType(source, R.id.title_2, "field 'title2'", TypefaceTextView.class);
      target.title3 = finder.findRequiredViewAsType(source, R.id.title_3, "field 'title3'", TypefaceTextView.class);
      target.title4 = finder.findRequiredViewAsType(source, R.id.title_4, "field 'title4'", TypefaceTextView.class);
      target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
      target.captionHolder = finder.findRequiredViewAsType(source, R.id.caption_holder, "field 'captionHolder'", LinearLayout.class);
      target.iconImage = finder.findRequiredViewAsType(source, R.id.icon_image, "field 'iconImage'", SimpleDraweeView.class);
      target.titleText = finder.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
      target.descriptionText = finder.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind nulls this.target at the end, so any later call lands here and throws
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Fields are cleared in the same order they were bound, and each is set to null so the
      // holder stops referencing views of a layout that may be discarded.
      target.storeImagesContainer = null;
      target.image1 = null;
      target.image2 = null;
      target.image3 = null;
      target.image4 = null;
      target.title1 = null;
      target.title2 = null;
      target.title3 = null;
      target.title4 = null;
      target.image = null;
      target.captionHolder = null;
      target.iconImage = null;
      target.titleText = null;
      target.descriptionText = null;

      // Dropping the reference is what makes a repeated unbind detectable and lets the holder be
      // collected independently of this unbinder.
      this.target = null;
    }
  }
}
