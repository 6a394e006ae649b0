/*
 * Wires a HeaderViewHolder to its loader and empty-state views: bind hands the holder and root to
 * InnerUnbinder, whose constructor fetches six views by id into the holder's fields, and unbind
 * later resets every one of them and the stored target to null.
 */
package com.jalrafen.android.listadapters;

import com.jalrafen.android.R;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class UserProfileLikesAdapter$HeaderViewHolder$$ViewBinder<T extends UserProfileLikesAdapter.HeaderViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserProfileLikesAdapter.HeaderViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup here is required, so a header layout missing any of these ids throws at bind
      // time; the ProgressBar and TextView lookups also cast to the declared type.
      target.mContainer = finder.findRequiredView(source, R.id.likes_header_container, "field 'mContainer'");
      target.mSmallProgressBar = finder.findRequiredViewAsType(source, R.id.smallLoader, "field 'mSmallProgressBar'", ProgressBar.class);
      target.mEmptyLikesView = finder.findRequiredView(source, R.id.empty_likes_view, "field 'mEmptyLikesView'");
      target.mLoader = finder.findRequiredView(source, R.id.loader, "field 'mLoader'");
      target.mEmptyLikesText = finder.findRequiredViewAsType(source, R.id.empty_likes_text, "field 'mEmptyLikesText'", TextView.class);
      target.mEmptyLikesHeader = finder.findRequiredViewAsType(source, R.id.empty_likes_header, "field 'mEmptyLikesHeader'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // This guard makes a second unbind throw instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mContainer = null;
      target.mSmallProgressBar = null;
      target.mEmptyLikesView = null;
      target.mLoader = null;
      target.mEmptyLikesText = null;
      target.mEmptyLikesHeader = null;

      this.target = null;
    }
  }
}
