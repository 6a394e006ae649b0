/*
 * Every filter or sort change goes through the shared SearchOrchestrator and asks for fresh
 * results. This activity is the callback, so each result reaches onSuccess, which rebuilds the
 * group list from the orchestrator's current filters and reopens a detail pane.
 * SearchFiltersDetailFragment reaches the orchestrator through getFilteredSearchOrchestrator and
 * reports choices through the listener methods. Each fetch passes the same "userQuery" and
 * "Referer" extras.
 */
package com.jalrafen.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L4AbstractActivity;
import com.jalrafen.android.fragments.SearchFiltersDetailFragment;
import com.jalrafen.android.helpers.SearchOrchestrator;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.search.SearchState;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters screen of a product list (ProductListActivity starts it for a result): the list's
 * filter groups on the left, the chosen group's options (SearchFiltersDetailFragment) on the
 * right. Choices change the search state given in PRODUCT_LIST_STATE; Apply returns that state,
 * Clear drops the filters and the sort.
 */
public class SearchFiltersActivity extends L4AbstractActivity
        implements SearchFiltersDetailFragment.ISearchFiltersListener, ServiceCallback<SearchResult> {

    /**
     * Obtained in onCreate from the state the list screen passed in; Apply returns its current
     * state.
     */
    private SearchOrchestrator mSearchOrchestrator;
    /**
     * Holds the filter groups in the same order as the list rows, so row i shows group i; it is
     * empty until the first result arrives.
     */
    private final List<GenericFilter> mFilterGroups = new ArrayList<>();
    private ListView mFilterListView;
    /**
     * Keeps the last flag given to onSetSearchFilterDirty.
     */
    private boolean mIsDirty;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_search_filters;
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name(SearchFiltersActivity.class.getSimpleName()).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a fresh SearchState instead of null.
        SearchState searchState = (SearchState) getIntent().getSerializableExtra("PRODUCT_LIST_STATE");
        mSearchOrchestrator = SearchOrchestrator.getSharedInstance(searchState == null ? new SearchState() : searchState);
        mFilterListView = findViewById(R.id.filterListView);
        // Single choice means getCheckedItemPosition gives the one group on show, which onSuccess
        // uses to keep the selection.
        mFilterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFilterGroup(position);
            }
        });
        findViewById(R.id.filter_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The orchestrator's state already holds every change made on this screen, so
                // Apply only returns it.
                result.putExtra("PRODUCT_LIST_STATE", mSearchOrchestrator.getSearchState());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        findViewById(R.id.filter_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort is dropped first; clearFilters then fetches again with this activity as
                // callback, so the list rebuilds in onSuccess.
                mSearchOrchestrator.clearSortFilter();
                mSearchOrchestrator.clearFilters(getIntent().getBooleanExtra("userQuery", false),
                        getIntent().getStringExtra("Referer"), SearchFiltersActivity.this);
            }
        });
        // Fills the group list; nothing is shown on the right until this result comes back.
        mSearchOrchestrator.fetchFilteredResults(getIntent().getBooleanExtra("userQuery", false),
                getIntent().getStringExtra("Referer"), this);
    }

    private void showFilterGroup(int position) {
        mFilterListView.setItemChecked(position, true);
        SearchFiltersDetailFragment fragment = new SearchFiltersDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("filter", mFilterGroups.get(position));
        fragment.setArguments(args);
        // replace keeps one detail fragment at a time; commitAllowingStateLoss is used because
        // this also runs from result callbacks, which may arrive after the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_detail_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(SearchResult searchResult) {
        // Read before the adapter is replaced; no checked row (-1) becomes 0.
        int selected = Math.max(mFilterListView.getCheckedItemPosition(), 0);
        mFilterGroups.clear();
        Filters filters = mSearchOrchestrator.getCurrentFilters();
        if (filters != null && filters.getFilterList() != null) {
            mFilterGroups.addAll(filters.getFilterList());
        }
        List<String> titles = new ArrayList<>();
        for (GenericFilter filter : mFilterGroups) {
            titles.add(filter.getTitle());
        }
        mFilterListView.setAdapter(new ArrayAdapter<>(this, R.layout.item_filter_group, R.id.filter_group_title, titles));
        if (!mFilterGroups.isEmpty()) {
            // Keeps the same row when it still exists. For example, row 2 checked and only two
            // groups now gives min(2, 1) = 1, the last group. No groups means no detail pane.
            showFilterGroup(Math.min(selected, mFilterGroups.size() - 1));
        }
    }

    @Override
    public void onError(MyntraException exception) {
        // The group list keeps whatever it showed before.
        showMessage(exception.getMessage());
    }

    @Override
    public SearchOrchestrator getFilteredSearchOrchestrator() {
        return mSearchOrchestrator;
    }

    @Override
    public void onSearchFilterApplied(GenericFilter val, String option) {
        mSearchOrchestrator.addFilter(val.getKey(), option);
        onSetSearchFilterDirty(true);
    }

    @Override
    public void onSearchFilterRemoved(GenericFilter val, String option) {
        mSearchOrchestrator.removeFilter(val.getKey(), option);
        onSetSearchFilterDirty(true);
    }

    @Override
    public void onSearchFilterQuickAdd(GenericFilter val, String option) {
        // Quick add and quick remove take the same path as their plain forms, so each change
        // fetches again.
        onSearchFilterApplied(val, option);
    }

    @Override
    public void onSearchFilterQuickRemove(GenericFilter val, String option) {
        onSearchFilterRemoved(val, option);
    }

    @Override
    public void onSetSearchFilterDirty(boolean isDirty) {
        mIsDirty = isDirty;
        // false only records the flag; true fetches new results, which rebuild the list in
        // onSuccess.
        if (isDirty) {
            mSearchOrchestrator.fetchFilteredResults(getIntent().getBooleanExtra("userQuery", false),
                    getIntent().getStringExtra("Referer"), this);
        }
    }

    @Override
    public void onSortTypeChanged(String val) {
        mSearchOrchestrator.sortBy(val, getIntent().getBooleanExtra("userQuery", false),
                getIntent().getStringExtra("Referer"), this);
    }

    @Override
    public void onSelectCategoryClicked(String category) {
        // Titles are compared ignoring case and the first match wins; an unknown category changes
        // nothing.
        for (int i = 0; i < mFilterGroups.size(); i++) {
            if (category.equalsIgnoreCase(mFilterGroups.get(i).getTitle())) {
                showFilterGroup(i);
                return;
            }
        }
    }
}
