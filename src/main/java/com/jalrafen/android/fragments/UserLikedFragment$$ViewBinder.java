/*
 * Binds the five views used by UserLikedFragment and later releases them. InnerUnbinder's
 * constructor looks up each id in the source and writes the view to the matching field. unbind
 * nulls those fields and drops the fragment reference, so a second unbind throws.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class UserLikedFragment$$ViewBinder<T extends UserLikedFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserLikedFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mUserLikesLayout = finder.findRequiredViewAsType(source, R.id.user_likes_layout, "field 'mUserLikesLayout'", LinearLayout.class);
      target.mUserLikesIcon = finder.findRequiredViewAsType(source, R.id.user_likes_icon, "field 'mUserLikesIcon'", ImageView.class);
      target.mUserLikesLabel = finder.findRequiredViewAsType(source, R.id.user_likes_label, "field 'mUserLikesLabel'", TypefaceTextView.class);
      target.mUserLikesRV = finder.findRequiredViewAsType(source, R.id.user_likes_rv, "field 'mUserLikesRV'", RecyclerView.class);
      // The liked-by container is bound as a plain View, so any view class with this id is
      // accepted without a type check.
      target.mLikedByContainer = finder.findRequiredView(source, R.id.liked_by_container, "field 'mLikedByContainer'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means this unbinder was already used; the fragment's onDestroyView nulls its
      // own unbinder reference so that it never reaches here twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mUserLikesLayout = null;
      target.mUserLikesIcon = null;
      target.mUserLikesLabel = null;
      target.mUserLikesRV = null;
      target.mLikedByContainer = null;

      this.target = null;
    }
  }
}
