/*
 * Binds and releases PollActivity's four injected views. bind creates an InnerUnbinder, whose
 * constructor looks up the RecyclerView, progress bar, empty-state layout and toolbar shadow by id
 * in source and writes them straight into the activity's fields. unbind clears those same fields
 * and drops the target reference.
 */
package com.jalrafen.android.forum;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class PollActivity$$ViewBinder<T extends com.jalrafen.android.forum.PollActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.forum.PollActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.rvPoll = finder.findRequiredViewAsType(source, R.id.rvPoll, "field 'rvPoll'", RecyclerView.class);
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", CircularProgressBar.class);
      target.emptyPoll = finder.findRequiredViewAsType(source, R.id.emptyPoll, "field 'emptyPoll'", LinearLayout.class);
      target.toolbarShadow = finder.findRequiredView(source, R.id.ll_toolbar_shadow, "field 'toolbarShadow'");
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      target.rvPoll = null;
      target.mProgressBar = null;
      target.emptyPoll = null;
      target.toolbarShadow = null;
      // Clearing target makes a second unbind call reach the IllegalStateException above instead
      // of silently nulling fields again.
      this.target = null;
    }
  }
}
