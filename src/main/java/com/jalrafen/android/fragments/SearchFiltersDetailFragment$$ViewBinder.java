/*
 * Binds and clears the view fields of SearchFiltersDetailFragment for ButterKnife. bind creates an
 * InnerUnbinder. Its constructor looks up each view by resource id in the given source and assigns
 * it to the matching fragment field, and its unbind sets those same fields back to null. Every
 * lookup is optional, so a layout that lacks one of these views leaves that field null instead of
 * failing. That lets the fragment bind several different layouts through the same fields.
 */
package com.jalrafen.android.fragments;

import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.jalrafen.android.R;
import com.jalrafen.android.views.SideBar;
import com.jalrafen.android.views.TypefaceTextView;

public class SearchFiltersDetailFragment$$ViewBinder<T extends SearchFiltersDetailFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned Unbinder keeps the target until unbind is called; all field assignments
        // happen inside its constructor.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SearchFiltersDetailFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The string passed with each lookup names the field it fills and is only descriptive
            // text for the finder. The nine fields set here are the same nine that unbind clears.
            target.mFiltersListView = finder.findOptionalViewAsType(source, R.id.filter_filters_listview, "field 'mFiltersListView'", ListView.class);
            target.mColorsListView = finder.findOptionalViewAsType(source, R.id.filter_colors_listview, "field 'mColorsListView'", ListView.class);
            target.mIndexLetterTextView = finder.findOptionalViewAsType(source, R.id.filter_index_letter_textview, "field 'mIndexLetterTextView'", TypefaceTextView.class);
            target.mSidebar = finder.findOptionalViewAsType(source, R.id.filter_sidebar, "field 'mSidebar'", SideBar.class);
            target.sortDiscount = finder.findOptionalViewAsType(source, R.id.filter_sort_discount, "field 'sortDiscount'", RadioButton.class);
            target.sortPopularity = finder.findOptionalViewAsType(source, R.id.filter_sort_popularity, "field 'sortPopularity'", RadioButton.class);
            target.sortPriceAsc = finder.findOptionalViewAsType(source, R.id.filter_sort_price_asc, "field 'sortPriceAsc'", RadioButton.class);
            target.sortPriceDesc = finder.findOptionalViewAsType(source, R.id.filter_sort_price_desc, "field 'sortPriceDesc'", RadioButton.class);
            target.sortwhatsNew = finder.findOptionalViewAsType(source, R.id.filter_sort_newest, "field 'sortwhatsNew'", RadioButton.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call throws, because the first one set target to null at the end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mFiltersListView = null;
            target.mColorsListView = null;
            target.mIndexLetterTextView = null;
            target.mSidebar = null;
            target.sortDiscount = null;
            target.sortPopularity = null;
            target.sortPriceAsc = null;
            target.sortPriceDesc = null;
            target.sortwhatsNew = null;

            // Dropping the reference marks this unbinder as used and releases the fragment.
            this.target = null;
        }
    }
}
