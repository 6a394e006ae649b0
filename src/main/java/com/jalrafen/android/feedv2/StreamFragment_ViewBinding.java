/*
 * Puts five views of a stream fragment's layout into its fields when the binding is built: the
 * list, the progress bar, the swipe-refresh layout, the navigation list and the updates floater.
 * Unbind sets all five back to null. Construction fails if any id is absent under the source root
 * or holds a view of another type. The binding forgets its target on the first unbind, and a
 * second call throws.
 */
package com.jalrafen.android.feedv2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.android.R;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.jalrafen.android.feedv2.views.swiperefresh.SwipeRefreshLayout;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * The view binding of StreamFragment (ButterKnife's generated form; the tree has none for it).
 */
public class StreamFragment_ViewBinding implements Unbinder {
  /**
   * Present from construction until the first unbind; null afterwards, which unbind reads as the
   * bindings being cleared.
   */
  private StreamFragment target;

  @UiThread
  public StreamFragment_ViewBinding(StreamFragment target, View source) {
    this.target = target;

    target.feedRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_stream, "field 'feedRecyclerView'", RecyclerView.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_stream, "field 'circularProgressBar'", CircularProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.navRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_nav, "field 'navRecyclerView'", RecyclerView.class);
    // The floater is typed as a LinearLayout here, so the layout must declare this id with that
    // type, or with a subclass of it.
    target.updatesFloater = Utils.findRequiredViewAsType(source, R.id.updates_floater, "field 'updatesFloater'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StreamFragment target = this.target;
    // A repeated unbind throws here, so only one part of the code should own the call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedRecyclerView = null;
    target.circularProgressBar = null;
    target.swipeRefreshLayout = null;
    target.navRecyclerView = null;
    target.updatesFloater = null;
  }
}
