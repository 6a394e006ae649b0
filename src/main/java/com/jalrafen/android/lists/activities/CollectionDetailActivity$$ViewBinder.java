/*
 * Finds the views CollectionDetailActivity needs in the given source and writes them into the
 * activity's fields: the list RecyclerView, the view switcher, the empty-state and not-found
 * layouts, the popup and the toolbar shadow. It nulls them again on unbind. bind returns an
 * InnerUnbinder whose constructor performs every lookup at once, so the activity's fields are set
 * by the time bind returns. The unbinder holds the activity only until unbind, which clears the
 * same nine fields and its own reference.
 */
package com.jalrafen.android.lists.activities;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class CollectionDetailActivity$$ViewBinder<T extends CollectionDetailActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectionDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails with the quoted field description when its id is absent, and the typed
     * variant also fails when the view is not of the named class. toolbarShadow is taken as a
     * plain View, so any view type works there.
     */
    protected InnerUnbinder(final T target, Finder finder, final Object source) {
      this.target = target;
      target.listRV = finder.findRequiredViewAsType(source, R.id.list_rv, "field 'listRV'",
          RecyclerView.class);

      target.listViewSwitcher = finder.findRequiredViewAsType(source, R.id.listViewSwitcher, "field 'listViewSwitcher'",
          ViewSwitcher.class);

      target.mListNoProductsBtn = finder.findRequiredViewAsType(source, R.id.list_btn_no_products, "field 'mListNoProductsBtn'",
          LinearLayout.class);

      target.mEmptyListView = finder.findRequiredViewAsType(source, R.id.empty_list_view, "field 'mEmptyListView'",
          LinearLayout.class);

      target.mEmptyListViewOthers = finder.findRequiredViewAsType(source, R.id.no_collection_others, "field 'mEmptyListViewOthers'",
          MyntraTextView.class);

      target.mPurchasedPopup = finder.findRequiredViewAsType(source, R.id.purchased_popup, "field 'mPurchasedPopup'",
          LinearLayout.class);

      target.mListNotFoundView = finder.findRequiredViewAsType(source, R.id.list_not_found_view, "field 'mListNotFoundView'",
          LinearLayout.class);

      target.mListNotFoundIcon = finder.findRequiredViewAsType(source, R.id.list_not_found_icon, "field 'mListNotFoundIcon'",
          ImageView.class);

      target.toolbarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws here rather than doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listRV = null;
      target.listViewSwitcher = null;
      target.mListNoProductsBtn = null;
      target.mEmptyListView = null;
      target.mEmptyListViewOthers = null;
      target.mPurchasedPopup = null;
      target.mListNotFoundView = null;
      target.mListNotFoundIcon = null;
      target.toolbarShadow = null;
      this.target = null;
    }
  }
}
