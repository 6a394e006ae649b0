/*
 * Binds twelve views of ProductListFragment's layout to its fields and wires four views so that a
 * click calls one fragment method each. The constructor does all lookups and listener setup.
 * unbind nulls the twelve fields, removes the four listeners and drops the views it kept for them.
 * A second unbind throws.
 */
package com.jalrafen.android.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class ProductListFragment$$ViewBinder<T extends ProductListFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductListFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach its listener. The same holds for the three fields below.
     */
    private View vsErrorCropView;

    private View postNewImageView;

    private View clickOnBackView;

    private View searchAgainView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mProductListRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mProductListRecyclerView'", RecyclerView.class);
      // Reused for each clickable view found below before it is stored in its own field.
      View view;
      // Plain findRequiredView is used for fields typed only as View, so no cast check is needed.
      target.quotesPlaceHolder = finder.findRequiredView(source, R.id.quotes_place_holder, "field 'quotesPlaceHolder'");
      target.mMainViewSwitcher = finder.findRequiredViewAsType(source, R.id.srpMainView, "field 'mMainViewSwitcher'", ViewSwitcher.class);
      target.onProductsFetchFailView = finder.findRequiredView(source, R.id.srpErrorLayout, "field 'onProductsFetchFailView'");
      target.onVSFetchFailView = finder.findRequiredView(source, R.id.vsErrorLayout, "field 'onVSFetchFailView'");
      target.vsFetchFailImageView = finder.findRequiredViewAsType(source, R.id.vs_error_cropped_image, "field 'vsFetchFailImageView'", ImageView.class);
      target.mSearchEditText = finder.findRequiredViewAsType(source, R.id.productListErrorButton, "field 'mSearchEditText'", EditText.class);
      target.noResultsFor = finder.findRequiredViewAsType(source, R.id.noResultsfor, "field 'noResultsFor'", MyntraTextView.class);
      target.didUMean = finder.findRequiredViewAsType(source, R.id.didUmean, "field 'didUMean'", MyntraTextView.class);
      target.mShopForListView = finder.findRequiredViewAsType(source, R.id.filterListView, "field 'mShopForListView'", ListView.class);
      target.spiderWeb = finder.findRequiredView(source, R.id.web, "field 'spiderWeb'");
      target.spider = finder.findRequiredViewAsType(source, R.id.spider, "field 'spider'", ImageView.class);
      // The quoted text names the method, not a field, in the error raised when the id is missing.
      view = finder.findRequiredView(source, R.id.vsErrorCrop, "method 'clickVsErrorCrop'");
      vsErrorCropView = view;
      // The ButterKnife debouncing listener ignores clicks that come in quick succession and
      // passes the first one to doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        // The listener captures the final target parameter, so it keeps calling the fragment until
        // unbind removes it.
        @Override public void doClick(View p0) {
          target.clickVsErrorCrop();
        }
      });
      view = finder.findRequiredView(source, R.id.postNewImage, "method 'postNewImage'");
      postNewImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.postNewImage();
        }
      });
      // Tapping the title text view calls clickOnBack.
      view = finder.findRequiredView(source, R.id.myntra_title_text, "method 'clickOnBack'");
      clickOnBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickOnBack();
        }
      });
      view = finder.findRequiredView(source, R.id.searchAgainButton, "method 'searchAgain'");
      searchAgainView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.searchAgain();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // this.target is nulled at the end, so unbinding twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mProductListRecyclerView = null;
      target.quotesPlaceHolder = null;
      target.mMainViewSwitcher = null;
      target.onProductsFetchFailView = null;
      target.onVSFetchFailView = null;
      target.vsFetchFailImageView = null;
      target.mSearchEditText = null;
      target.noResultsFor = null;
      target.didUMean = null;
      target.mShopForListView = null;
      target.spiderWeb = null;
      target.spider = null;

      // Removing each listener drops its captured reference to the fragment before the view fields
      // are cleared.
      vsErrorCropView.setOnClickListener(null);
      vsErrorCropView = null;
      postNewImageView.setOnClickListener(null);
      postNewImageView = null;
      clickOnBackView.setOnClickListener(null);
      clickOnBackView = null;
      searchAgainView.setOnClickListener(null);
      searchAgainView = null;

      this.target = null;
    }
  }
}
