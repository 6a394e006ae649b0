/*
 * Connects each view field of a BrandProfileViewHolder to the view with the matching id inside the
 * source. Each lookup uses findRequiredViewAsType, which fails when the id is absent or the view
 * has another type, so the layout must hold all ten views. The returned Unbinder keeps the target,
 * and its unbind nulls every field. Calling unbind a second time throws IllegalStateException.
 */
package com.jalrafen.android.feedv2.components.brandprofile;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrafen.android.R;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TagView;
import com.jalrafen.android.views.TypefaceTextView;

public class BrandProfileViewHolder$$ViewBinder<T extends com.jalrafen.android.feedv2.components.brandprofile.BrandProfileViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the InnerUnbinder constructor, so binding and creating the unbinder
    // are one step.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.feedv2.components.brandprofile.BrandProfileViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The description string names the field in any error the finder raises.
      target.coverPic = finder.findRequiredViewAsType(source, R.id.coverPic, "field 'coverPic'", SimpleDraweeView.class);
      target.profilePic = finder.findRequiredViewAsType(source, R.id.profilePic, "field 'profilePic'", ProfilePicView.class);
      target.brandName = finder.findRequiredViewAsType(source, R.id.brandName, "field 'brandName'", TypefaceTextView.class);
      target.badge = finder.findRequiredViewAsType(source, R.id.badge, "field 'badge'", TagView.class);
      target.brandBio = finder.findRequiredViewAsType(source, R.id.brandBio, "field 'brandBio'", TypefaceTextView.class);
      target.brandFollowersCount = finder.findRequiredViewAsType(source, R.id.brandFollowersCount, "field 'brandFollowersCount'", TypefaceTextView.class);
      target.removeProfile = finder.findRequiredViewAsType(source, R.id.removeProfile, "field 'removeProfile'", ImageView.class);
      target.followProfile = finder.findRequiredViewAsType(source, R.id.followProfile, "field 'followProfile'", LinearLayout.class);
      target.followText = finder.findRequiredViewAsType(source, R.id.followText, "field 'followText'", TypefaceTextView.class);
      target.followIcon = finder.findRequiredViewAsType(source, R.id.followIcon, "field 'followIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.coverPic = null;
      target.profilePic = null;
      target.brandName = null;
      target.badge = null;
      target.brandBio = null;
      target.brandFollowersCount = null;
      target.removeProfile = null;
      target.followProfile = null;
      target.followText = null;
      target.followIcon = null;

      // Dropping the target reference marks the bindings as cleared for the check above.
      this.target = null;
    }
  }
}
