/*
 * Binds three required views of UserListActivity from source and clears them on unbind.
 */
package com.jalrafen.android.activities;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;

/** ButterKnife's binding for UserListActivity (the generated one is not in the tree): its bound views. */
public class UserListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, which marks this binding as cleared.
   */
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.mUserListViewSwitcher = Utils.findRequiredViewAsType(source, R.id.users_list_view_switcher, "field 'mUserListViewSwitcher'", ViewSwitcher.class);
    target.mUserListMsg = Utils.findRequiredViewAsType(source, R.id.users_list_empty_msg, "field 'mUserListMsg'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    UserListActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mUserListViewSwitcher = null;
    target.mUserListMsg = null;
    target.mRecyclerView = null;
  }
}
