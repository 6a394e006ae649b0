/*
 * Fills the view fields of a ShareGroupsAdapter.ShareHalfCardViewHolder from an inflated item view
 * and empties them again. The constructor looks up each of the holder's fourteen views by resource
 * id in source and stores it with the expected type. unbind then drops the holder reference and
 * sets every one of those fields back to null. The two calls pair up: unbind is valid once per
 * binding, after the constructor has run.
 */
package com.jalrafen.android.listadapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.views.common.MyntraTextView;

public class ShareGroupsAdapter$ShareHalfCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, and that is how a second unbind
   * call is detected.
   */
  private ShareGroupsAdapter.ShareHalfCardViewHolder target;

  public ShareGroupsAdapter$ShareHalfCardViewHolder_ViewBinding(ShareGroupsAdapter.ShareHalfCardViewHolder target,
      View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType fails with an exception naming the quoted field if the
    // id is absent from source or the view cannot be cast, so a layout missing any of these
    // fourteen views fails at binding time rather than later when the field is used.
    target.groupContainer = Utils.findRequiredViewAsType(source, R.id.groupContainer, "field 'groupContainer'", LinearLayout.class);
    target.topLeftItem = Utils.findRequiredViewAsType(source, R.id.topLeftItem, "field 'topLeftItem'", RelativeLayout.class);
    target.topRightItem = Utils.findRequiredViewAsType(source, R.id.topRightItem, "field 'topRightItem'", RelativeLayout.class);
    target.bottomLeftItem = Utils.findRequiredViewAsType(source, R.id.bottomLeftItem, "field 'bottomLeftItem'", RelativeLayout.class);
    target.bottomRightItem = Utils.findRequiredViewAsType(source, R.id.bottomRightItem, "field 'bottomRightItem'", RelativeLayout.class);
    target.topLeftIcon = Utils.findRequiredViewAsType(source, R.id.topLeftIcon, "field 'topLeftIcon'", MYNDraweeView.class);
    target.topRightIcon = Utils.findRequiredViewAsType(source, R.id.topRightIcon, "field 'topRightIcon'", MYNDraweeView.class);
    target.bottomLeftIcon = Utils.findRequiredViewAsType(source, R.id.bottomLeftIcon, "field 'bottomLeftIcon'", MYNDraweeView.class);
    target.bottomRightIcon = Utils.findRequiredViewAsType(source, R.id.bottomRightIcon, "field 'bottomRightIcon'", MYNDraweeView.class);
    target.topLeftText = Utils.findRequiredViewAsType(source, R.id.topLeftText, "field 'topLeftText'", MyntraTextView.class);
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.topRightText, "field 'topRightText'", MyntraTextView.class);
    target.bottomLeftText = Utils.findRequiredViewAsType(source, R.id.bottomLeftText, "field 'bottomLeftText'", MyntraTextView.class);
    target.bottomRightText = Utils.findRequiredViewAsType(source, R.id.bottomRightText, "field 'bottomRightText'", MyntraTextView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", MyntraTextView.class);
  }

  @Override
  public final void unbind() {
    ShareGroupsAdapter.ShareHalfCardViewHolder target = this.target;
    // Clearing target before nulling the fields makes any later unbind throw here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupContainer = null;
    target.topLeftItem = null;
    target.topRightItem = null;
    target.bottomLeftItem = null;
    target.bottomRightItem = null;
    target.topLeftIcon = null;
    target.topRightIcon = null;
    target.bottomLeftIcon = null;
    target.bottomRightIcon = null;
    target.topLeftText = null;
    target.topRightText = null;
    target.bottomLeftText = null;
    target.bottomRightText = null;
    target.groupName = null;
  }
}
