/*
 * Connects a StatViewHolder to its row view: the constructor looks up the title and subtitle views
 * inside source and stores them on the holder, and unbind clears them again. Each binding can be
 * unbound once; a second unbind call throws IllegalStateException.
 */
package com.jalrafen.android.activities;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import com.jalrafen.android.views.TypefaceTextView;

public class GeekStatsActivity$StatViewHolder_ViewBinding implements Unbinder {
  private GeekStatsActivity.StatViewHolder target;

  @UiThread
  public GeekStatsActivity$StatViewHolder_ViewBinding(GeekStatsActivity.StatViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.stats_view_cell_title, "field 'title'", TypefaceTextView.class);
    // subTitle uses the optional lookup, so it stays null when the inflated row has no view with
    // that id, while title must be present.
    target.subTitle = Utils.findOptionalViewAsType(source, R.id.stats_view_cell_subtitle, "field 'subTitle'", TypefaceTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeekStatsActivity.StatViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
  }
}
