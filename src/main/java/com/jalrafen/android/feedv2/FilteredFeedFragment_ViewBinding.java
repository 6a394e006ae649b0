/*
 * Fills three view fields of a fragment from its layout when the binding is built, and sets the
 * same three back to null on unbind. The lookup fails at construction if an id is absent under the
 * source root or names a view of another type. The target reference is dropped on the first
 * unbind, so any later call throws.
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
 * The view binding of FilteredFeedFragment (ButterKnife's generated form; the tree has none for it).
 */
public class FilteredFeedFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value here means that unbind
   * already ran.
   */
  private FilteredFeedFragment target;

  @UiThread
  public FilteredFeedFragment_ViewBinding(FilteredFeedFragment target, View source) {
    this.target = target;

    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.common_circular_progress_bar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.feedRecyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recycler_view, "field 'feedRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilteredFeedFragment target = this.target;
    // A second unbind lands here and throws instead of setting the fields to null twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circularProgressBar = null;
    target.swipeRefreshLayout = null;
    target.feedRecyclerView = null;
  }
}
