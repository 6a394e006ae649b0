/*
 * ButterKnife view binder for ProductListActivity. bind creates an InnerUnbinder whose constructor
 * looks up each required view in the source by id, stores it in the activity's fields, and
 * attaches debounced click listeners that call four activity methods. unbind reverses this by
 * nulling each field and detaching the listeners. It may be called only once.
 */
package com.jalrafen.android.activities;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.common.MyntraTextView;

public class ProductListActivity$$ViewBinder<T extends ProductListActivity> implements ViewBinder<T> {
  /**
   * finder and source decide where the ids are looked up; the returned Unbinder is what the
   * activity keeps so it can clear the bindings later.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the clicked views so that unbind can undo exactly what the constructor
   * set.
   */
  protected static class InnerUnbinder<T extends ProductListActivity> implements Unbinder {

    /**
     * These four fields keep the views that got click listeners. Two of them, the sort and filter
     * buttons, have no activity field, so these are the only references unbind can use to detach
     * them.
     */
    private View view2131691630;
    private View view2131691640;
    private View view2131691634;
    private View view2131691637;
    /**
     * unbind sets this to null, and a null target marks the bindings as already cleared.
     */
    protected T target;

    protected InnerUnbinder(final T target, final Finder finder, final Object source) {
      this.target = target;

      // findRequiredView throws if the id is absent from the layout; the description string names
      // the field in that error.
      target.listOverlay = finder.findRequiredView(source, R.id.overlay, "field 'listOverlay'");
      target.titleLayout = finder.findRequiredView(source, R.id.title, "field 'titleLayout'");
      target.toolbarShadow = finder.findRequiredView(source, R.id.appbar_shadow, "field 'toolbarShadow'");
      target.titleToast = finder.findRequiredView(source, R.id.title_toast, "field 'titleToast'");
      target.wishlistToast = finder.findRequiredView(source, R.id.wishlist_toast, "field 'wishlistToast'");
      // findRequiredViewAsType also checks the widget class, so changing a view's type in the
      // layout fails here with the field name in the message.
      target.addedToWishlistText = finder.findRequiredViewAsType(source, R.id.add_to_wishlist, "field 'addedToWishlistText'", MyntraTextView.class);
      target.searchQuery = finder.findRequiredViewAsType(source, R.id.search_query, "field 'searchQuery'", MyntraTextView.class);
      target.searchCount = finder.findRequiredViewAsType(source, R.id.search_count, "field 'searchCount'", MyntraTextView.class);
      target.searchQueryToast = finder.findRequiredViewAsType(source, R.id.search_query_slide, "field 'searchQueryToast'", MyntraTextView.class);
      target.searchCountToast = finder.findRequiredViewAsType(source, R.id.search_count_slide, "field 'searchCountToast'", MyntraTextView.class);
      target.searchTotalCountToast = finder.findRequiredViewAsType(source, R.id.search_count_slide_total, "field 'searchTotalCountToast'", MyntraTextView.class);
      target.mBottomBar = finder.findRequiredViewAsType(source, R.id.action_bar_container, "field 'mBottomBar'", LinearLayout.class);
      // Looked up once and used both as a field and as a click target; the description names both
      // uses so a missing view reports each of them.
      view2131691630 = finder.findRequiredView(source, R.id.action_bar_department, "field 'mBottomBarDepartmentButton' and method 'onClickChangeDepartment'");
      // castView casts the found view to the field's declared type.
      target.mBottomBarDepartmentButton = finder.castView(view2131691630, R.id.action_bar_department, "field 'mBottomBarDepartmentButton'");
      ((View) view2131691630).setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(final View p0) {
          target.onClickChangeDepartment();
        }
      });
      target.mBottomBarDepartmentButtonSeparator = finder.findRequiredView(source, R.id.action_bar_department_separator, "field 'mBottomBarDepartmentButtonSeparator'");
      target.mBottomBarDepartmentLabel = finder.findRequiredViewAsType(source, R.id.action_bar_department_label, "field 'mBottomBarDepartmentLabel'", MyntraTextView.class);
      target.mBottomBarDepartmentIcon = finder.findRequiredViewAsType(source, R.id.action_bar_department_icon, "field 'mBottomBarDepartmentIcon'", ImageView.class);
      target.mBottomBarSortIcon = finder.findRequiredViewAsType(source, R.id.action_bar_sort_icon, "field 'mBottomBarSortIcon'", ImageView.class);
      target.mBottomBarSortLabel = finder.findRequiredViewAsType(source, R.id.action_bar_sort_label, "field 'mBottomBarSortLabel'", MyntraTextView.class);
      target.mBottomBarFilterLabel = finder.findRequiredViewAsType(source, R.id.action_bar_filter_label, "field 'mBottomBarFilterLabel'", MyntraTextView.class);
      target.mFilterActionIv = finder.findRequiredViewAsType(source, R.id.filter_action_iv, "field 'mFilterActionIv'", ImageView.class);
      target.guideRecyclerView = finder.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'guideRecyclerView'", RecyclerView.class);
      target.mGuideContainer = finder.findRequiredViewAsType(source, R.id.bottom_fl_filter, "field 'mGuideContainer'", LinearLayout.class);
      target.mControlContainer = finder.findRequiredViewAsType(source, R.id.action_bar, "field 'mControlContainer'", LinearLayout.class);
      // Same pattern as the department button: guidedFilter is both a field and the click target
      // for OnClickGuideFilter.
      view2131691640 = finder.findRequiredView(source, R.id.search_filter_layout, "field 'guidedFilter' and method 'OnClickGuideFilter'");
      target.guidedFilter = finder.castView(view2131691640, R.id.search_filter_layout, "field 'guidedFilter'");
      ((View) view2131691640).setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(final View p0) {
          target.OnClickGuideFilter();
        }
      });
      target.guideFilterImage = finder.findRequiredViewAsType(source, R.id.top_list_container, "field 'guideFilterImage'", RelativeLayout.class);
      target.guideFilterText = finder.findRequiredViewAsType(source, R.id.guide_text, "field 'guideFilterText'", RelativeLayout.class);
      target.mVisualCategoriesContainer = finder.findRequiredViewAsType(source, R.id.visual_search_categories_container, "field 'mVisualCategoriesContainer'", LinearLayout.class);
      target.mVisualCategoriesRecyclerView = finder.findRequiredViewAsType(source, R.id.visual_search_categories_recyclerview, "field 'mVisualCategoriesRecyclerView'", RecyclerView.class);
      target.spinnerVSGender = finder.findRequiredViewAsType(source, R.id.vs_gender_dropdown, "field 'spinnerVSGender'", AppCompatSpinner.class);
      // searchView is taken as a plain View, with no type check.
      target.searchView = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
      target.logoImage = finder.findRequiredViewAsType(source, R.id.logo, "field 'logoImage'", ImageButton.class);
      target.searchAutoCompleteView = finder.findRequiredViewAsType(source, R.id.search_input, "field 'searchAutoCompleteView'", AutoCompleteTextView.class);
      target.inlineSearchClear = finder.findRequiredViewAsType(source, R.id.search_close, "field 'inlineSearchClear'", ImageView.class);
      // The sort button is bound only for its click method, so this field is the one reference
      // unbind has to it.
      view2131691634 = finder.findRequiredView(source, R.id.action_bar_sort, "method 'onClickSortResults'");
      ((View) view2131691634).setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(final View p0) {
          target.onClickSortResults();
        }
      });
      // Like sort, the filter button has no activity field and is reachable only through this
      // reference.
      view2131691637 = finder.findRequiredView(source, R.id.action_bar_filter, "method 'onClickFilterResults'");
      ((View) view2131691637).setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(final View p0) {
          target.onClickFilterResults();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls each field so the activity holds no views once its layout is gone.
      target.listOverlay = null;
      target.titleLayout = null;
      target.toolbarShadow = null;
      target.titleToast = null;
      target.wishlistToast = null;
      target.addedToWishlistText = null;
      target.searchQuery = null;
      target.searchCount = null;
      target.searchQueryToast = null;
      target.searchCountToast = null;
      target.searchTotalCountToast = null;
      target.mBottomBar = null;
      target.mBottomBarDepartmentButton = null;
      target.mBottomBarDepartmentButtonSeparator = null;
      target.mBottomBarDepartmentLabel = null;
      target.mBottomBarDepartmentIcon = null;
      target.mBottomBarSortIcon = null;
      target.mBottomBarSortLabel = null;
      target.mBottomBarFilterLabel = null;
      target.mFilterActionIv = null;
      target.guideRecyclerView = null;
      target.mGuideContainer = null;
      target.mControlContainer = null;
      target.guidedFilter = null;
      target.guideFilterImage = null;
      target.guideFilterText = null;
      target.mVisualCategoriesContainer = null;
      target.mVisualCategoriesRecyclerView = null;
      target.spinnerVSGender = null;
      target.searchView = null;
      target.logoImage = null;
      target.searchAutoCompleteView = null;
      target.inlineSearchClear = null;

      // Removing the listeners drops the references to the activity held by the anonymous click
      // listeners.
      view2131691630.setOnClickListener(null);
      view2131691630 = null;
      view2131691640.setOnClickListener(null);
      view2131691640 = null;
      view2131691634.setOnClickListener(null);
      view2131691634 = null;
      view2131691637.setOnClickListener(null);
      view2131691637 = null;

      // Cleared last, so the check at the top catches any repeat call.
      this.target = null;
    }
  }
}
