/*
 * Binds the search screen's views into a SearchInitiatorActivity and later releases them. bind
 * hands the work to InnerUnbinder, whose constructor looks up eight views by id through the Finder
 * and stores each one in the matching activity field. unbind sets those fields back to null. The
 * activity must be bound before its fields are read, and unbind may run only once per binding.
 */
package com.jalrafen.android.activities;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.helpshift.R;

public class SearchInitiatorActivity$$ViewBinder<T extends SearchInitiatorActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound activity so unbind can reach its fields; a null target marks a binding that
   * has already been cleared.
   */
  protected static class InnerUnbinder<T extends SearchInitiatorActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so a layout that lacks any of these ids, or holds a view of
     * another type, fails the whole bind, and the quoted field name appears in the error.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mSearchEditText = finder.findRequiredViewAsType(source, R.id.search_query, "field 'mSearchEditText'", EditText.class);
      target.mRecentSearchesListView = finder.findRequiredViewAsType(source, R.id.recent_search_list, "field 'mRecentSearchesListView'", ListView.class);
      target.mShopForListView = finder.findRequiredViewAsType(source, R.id.shop_for_list, "field 'mShopForListView'", ListView.class);
      target.mSuggestionsListView = finder.findRequiredViewAsType(source, R.id.search_suggestions, "field 'mSuggestionsListView'", ListView.class);
      target.mRecentSearchContainer = finder.findRequiredViewAsType(source, R.id.recent_search_container, "field 'mRecentSearchContainer'", LinearLayout.class);
      target.mSearchSuggestionContainer = finder.findRequiredViewAsType(source, R.id.search_suggestions_container, "field 'mSearchSuggestionContainer'", LinearLayout.class);
      target.clearQuery = finder.findRequiredViewAsType(source, R.id.clear_query, "field 'clearQuery'", ImageView.class);
      target.ivVisualSearch = finder.findRequiredViewAsType(source, R.id.iv_visual_search, "field 'ivVisualSearch'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call finds the target already null and throws, so a double unbind does not pass
      // unnoticed.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSearchEditText = null;
      target.mRecentSearchesListView = null;
      target.mShopForListView = null;
      target.mSuggestionsListView = null;
      target.mRecentSearchContainer = null;
      target.mSearchSuggestionContainer = null;
      target.clearQuery = null;
      target.ivVisualSearch = null;

      this.target = null;
    }
  }
}
