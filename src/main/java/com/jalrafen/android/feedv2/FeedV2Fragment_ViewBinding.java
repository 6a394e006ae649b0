/*
 * Copies four views of a fragment's layout into the fragment's fields at construction and sets
 * those fields back to null on unbind. Each view is looked up by id under the source root, and
 * construction fails at once if any id is missing or holds a view of another type. The binding
 * keeps its target only until unbind, so unbind can run once; a second call throws.
 */
package com.jalrafen.android.feedv2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import androidx.recyclerview.widget.RecyclerView;
import com.jalrafen.android.feedv2.views.swiperefresh.SwipeRefreshLayout;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * The view binding of FeedV2Fragment (ButterKnife's generated form; the tree has none for it).
 */
public class FeedV2Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is the sign that the views were
   * already cleared.
   */
  private FeedV2Fragment target;

  @UiThread
  public FeedV2Fragment_ViewBinding(FeedV2Fragment target, View source) {
    this.target = target;

    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.feedRecyclerView = Utils.findRequiredViewAsType(source, R.id.feedv2_recyclerview, "field 'feedRecyclerView'", RecyclerView.class);
    target.navRecyclerView = Utils.findRequiredViewAsType(source, R.id.topnav_recyclerview, "field 'navRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.feedv2_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedV2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops holding the fragment even though the
    // target's fields are still set.
    this.target = null;

    target.circularProgressBar = null;
    target.feedRecyclerView = null;
    target.navRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
