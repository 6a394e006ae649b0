/*
 * Binds the fragment's recycler view from the given root at construction and nulls it again on
 * unbind. Unbind works once: it clears target, so a second call throws IllegalStateException.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import com.jalrafen.android.R;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** ButterKnife's binding for UserProfileLikesFragment (the generated one is not in the tree): its bound views and clicks. */
public class UserProfileLikesFragment_ViewBinding implements Unbinder {
  private UserProfileLikesFragment target;

  public UserProfileLikesFragment_ViewBinding(UserProfileLikesFragment target, View source) {
    this.target = target;
    // Throws when rv_user_likes is missing or not a RecyclerView; the quoted field name goes into
    // that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_user_likes, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    UserProfileLikesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRecyclerView = null;
  }
}
