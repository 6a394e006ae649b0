/*
 * Connects the six view fields of ShotsPillViewHolder to their layout views, and later clears
 * them. bind passes the work to InnerUnbinder. Its constructor looks up each view by id in the
 * source and stores it on the target. unbind sets the same fields to null and drops the target, so
 * it can run only once per bind.
 */
package com.jalrafen.android.shots.adapters.viewholders;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;

public class ShotsPillViewHolder$$ViewBinder<T extends ShotsPillViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target between binding and unbinding. A null target means the bindings were already
   * cleared.
   */
  protected static class InnerUnbinder<T extends ShotsPillViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed. A missing id, or a view of another class, fails here,
      // and the quoted field name identifies which binding failed.
      target.container = finder.findRequiredViewAsType(source, R.id.shots_item_container, "field 'container'", LinearLayout.class);
      target.shotsItemImage = finder.findRequiredViewAsType(source, R.id.shots_item_image, "field 'shotsItemImage'", MYNDraweeView.class);
      target.shotsItemDesc = finder.findRequiredViewAsType(source, R.id.shots_item_desc, "field 'shotsItemDesc'", TypefaceTextView.class);
      target.userPic = finder.findRequiredViewAsType(source, R.id.user_pic, "field 'userPic'", ProfilePicView.class);
      target.userName = finder.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TypefaceTextView.class);
      target.userContainer = finder.findRequiredViewAsType(source, R.id.user_container, "field 'userContainer'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind, after target was set to null, throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.container = null;
      target.shotsItemImage = null;
      target.shotsItemDesc = null;
      target.userPic = null;
      target.userName = null;
      target.userContainer = null;

      // Dropping the reference lets the holder be collected. It also makes any later unbind hit
      // the check above.
      this.target = null;
    }
  }
}
