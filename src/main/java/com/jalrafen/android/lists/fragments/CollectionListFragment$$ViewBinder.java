/*
 * ButterKnife binder that looks up the collection list fragment's views by ID in a given source,
 * stores them on the fragment's fields, and clears them again on unbind. bind creates an
 * InnerUnbinder, whose constructor does every lookup at once, so the view fields are usable as
 * soon as bind returns and stay set until unbind runs.
 */
package com.jalrafen.android.lists.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.android.views.floatingactionbutton.FloatingActionsMenu;

public class CollectionListFragment$$ViewBinder<T extends com.jalrafen.android.lists.fragments.CollectionListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.jalrafen.android.lists.fragments.CollectionListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a missing ID or a view of another class makes the finder throw,
      // naming the quoted field. The layout and these fields must stay in step.
      target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
      target.collectionsRV = finder.findRequiredViewAsType(source, R.id.collections_rv, "field 'collectionsRV'", RecyclerView.class);
      target.mFeaturedCollectionsViewSwitcher = finder.findRequiredViewAsType(source, R.id.collection_gist_view_switcher, "field 'mFeaturedCollectionsViewSwitcher'", ViewSwitcher.class);
      target.quote = finder.findRequiredViewAsType(source, R.id.quote, "field 'quote'", MyntraTextView.class);
      target.quoteAuthor = finder.findRequiredViewAsType(source, R.id.quote_author, "field 'quoteAuthor'", MyntraTextView.class);
      target.emptyCollectionsContainer = finder.findRequiredViewAsType(source, R.id.empty_collections_container, "field 'emptyCollectionsContainer'", RelativeLayout.class);
      target.emptyCollectionsTextView = finder.findRequiredViewAsType(source, R.id.empty_collections_tv, "field 'emptyCollectionsTextView'", MyntraTextView.class);
      target.emptyCollectionsHeaderTextView = finder.findRequiredViewAsType(source, R.id.empty_collections_header, "field 'emptyCollectionsHeaderTextView'", MyntraTextView.class);
      target.floatingActionsMenu = finder.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of nulling the fields twice, because the first call
      // clears target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every view lets the fragment outlive its view hierarchy without keeping the old
      // views reachable.
      target.swipeRefreshLayout = null;
      target.collectionsRV = null;
      target.mFeaturedCollectionsViewSwitcher = null;
      target.quote = null;
      target.quoteAuthor = null;
      target.emptyCollectionsContainer = null;
      target.emptyCollectionsTextView = null;
      target.emptyCollectionsHeaderTextView = null;
      target.floatingActionsMenu = null;

      this.target = null;
    }
  }
}
