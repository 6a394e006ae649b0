/*
 * Fills each bound view field of a ShareHalfCardView by looking up its id in a source view, and
 * unbind clears those fields again.
 */
package com.jalrafen.android.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

public class ShareHalfCardView_ViewBinding implements Unbinder {
  private ShareHalfCardView target;

  public ShareHalfCardView_ViewBinding(ShareHalfCardView target, View source) {
    this.target = target;

    // Each lookup is required and typed, and the quoted text names the field when a lookup fails.
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.cardTitle, "field 'cardTitle'", TextView.class);
    target.newGroupAction = Utils.findRequiredViewAsType(source, R.id.newGroupAction, "field 'newGroupAction'", TextView.class);
    target.groupTitle = Utils.findRequiredViewAsType(source, R.id.groupTitle, "field 'groupTitle'", TextView.class);
    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.groupsRecyclerView, "field 'mGroupsRecyclerView'", RecyclerView.class);
    target.mAppsRecyclerView = Utils.findRequiredViewAsType(source, R.id.appsRecyclerView, "field 'mAppsRecyclerView'", RecyclerView.class);
    target.mAppsLayout = Utils.findRequiredViewAsType(source, R.id.appsLayout, "field 'mAppsLayout'", LinearLayout.class);
    target.groupsLayout = Utils.findRequiredViewAsType(source, R.id.groupsLayout, "field 'groupsLayout'", LinearLayout.class);
    // The divider field is a plain View, so this lookup skips the type check.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public final void unbind() {
    ShareHalfCardView target = this.target;
    // The target is cleared before the fields are, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the card no longer holds its child views after unbind.
    target.cardTitle = null;
    target.newGroupAction = null;
    target.groupTitle = null;
    target.mGroupsRecyclerView = null;
    target.mAppsRecyclerView = null;
    target.mAppsLayout = null;
    target.groupsLayout = null;
    target.divider = null;
  }
}
