/*
 * Wraps a SearchOrchestrator for filter screens and acts as its SearchResult callback, handing
 * only the result's Filters, or the error, to the caller's callback. Each request method stores
 * the caller's callback in one shared field before delegating, so if requests overlap only the
 * most recent caller is answered. The two-argument addFilter and removeFilter change the
 * orchestrator's filters without any callback, and applyFilters sends a request. The referer set
 * through referer() goes with every request. The category and department helpers read the
 * orchestrator's current filters.
 */
package com.jalrafen.android.helpers;

import android.text.TextUtils;

import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.filter.Filter;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.ArrayList;

public class FiltersHelper implements ServiceCallback<SearchResult> {

    private SearchOrchestrator searchOrchestrator;
    private String referer;

    /**
     * Used in chain form, for example
     * FiltersHelper.with(orchestrator).referer(r).applyFilters(...); referer stays null unless
     * set.
     */
    public static FiltersHelper with(SearchOrchestrator searchOrchestrator) {
        return new FiltersHelper(searchOrchestrator);
    }

    public FiltersHelper referer(String referer) {
        this.referer = referer;
        return this;
    }

    private FiltersHelper(SearchOrchestrator searchOrchestrator) {
        this.searchOrchestrator = searchOrchestrator;
    }

    /**
     * Overwritten by every request method; onSuccess and onError call whatever callback was stored
     * last.
     */
    private ServiceCallback<Filters> serviceCallback;

    public void applyFilter(Boolean enableQuickFilter, String filterName, String option, ServiceCallback<Filters> filtersServiceCallback) {
        this.serviceCallback = filtersServiceCallback;
        this.searchOrchestrator.applyFilter(enableQuickFilter, filterName, option, referer, this);
    }

    public void removeFilter(Boolean enableQuickFilter, String filterName, String option, ServiceCallback<Filters> filtersServiceCallback) {
        this.serviceCallback = filtersServiceCallback;
        this.searchOrchestrator.removeFilter(enableQuickFilter, filterName, option, referer, this);
    }

    public void clearFilters(Boolean enableQuickFilter, ServiceCallback<Filters> filtersServiceCallback) {
        this.serviceCallback = filtersServiceCallback;
        this.searchOrchestrator.clearFilters(enableQuickFilter, referer, this);
    }

    public void addFilter(String filterTitle, String filterAttribute) {
        this.searchOrchestrator.addFilter(filterTitle, filterAttribute);
    }

    public void removeFilter(String filterTitle, String filterAttribute) {
        this.searchOrchestrator.removeFilter(filterTitle, filterAttribute);
    }

    public void applyFilters(Boolean enableQuickFilter, ServiceCallback<Filters> filtersServiceCallback) {
        this.serviceCallback = filtersServiceCallback;
        this.searchOrchestrator.applyFilters(enableQuickFilter, referer, this);
    }

    public Filters getCurrentFilters() {
        return this.searchOrchestrator.getCurrentFilters();
    }

    /**
     * True only if a filter titled "categories" (case-insensitive) exists and more than one
     * category value is collected. The loop stops at the first match, but getListOfCategories
     * gathers values from all matching filters.
     */
    public boolean hasCategoryFilter() {
        boolean hasNestedCategory = false;
        if (getCurrentFilters() != null) {
            for (GenericFilter f : getCurrentFilters().getFilterList()) {
                if (!TextUtils.isEmpty(f.getTitle()) && f.getTitle().equalsIgnoreCase("categories")) {
                    hasNestedCategory = getListOfCategories().size() > 1;
                    break;
                }
            }
        }
        return hasNestedCategory;
    }

    /**
     * True only if a "Department" filter exists and more than one department remains after the
     * combined options are removed. For example, with Men, Women and "men women", two remain and
     * the result is true; with only Men and "men women", one remains and the result is false.
     */
    public boolean hasDepartmentFilter() {
        boolean hasDepartment = false;
        if (getCurrentFilters() != null) {
            for (GenericFilter f : getCurrentFilters().getFilterList()) {
                if (!TextUtils.isEmpty(f.getTitle()) && f.getTitle().equalsIgnoreCase("Department")) {
                    hasDepartment = getListOfDepartmentsToBeShown().size() > 1;
                    break;
                }
            }
        }
        return hasDepartment;
    }

    /**
     * Every filter titled "Department" is cast to Filter and scanned. The options "men women" and
     * "boys girls" are left out (case-insensitive), and all other attributes are kept in their
     * original order. An empty list is returned when there are no current filters.
     */
    public ArrayList<FilterAttribute> getListOfDepartmentsToBeShown() {
        Filter fi;
        ArrayList<FilterAttribute> newfa = new ArrayList<FilterAttribute>();
        if (getCurrentFilters() != null) {
            for (GenericFilter f : getCurrentFilters().getFilterList()) {
                if (!TextUtils.isEmpty(f.getTitle()) && f.getTitle().equalsIgnoreCase("Department")) {
                    fi = (Filter) f;

                    for (FilterAttribute fa : fi.getValues()) {
                        if (!(fa.getOption().equalsIgnoreCase("men women") ||
                                fa.getOption().equalsIgnoreCase("boys girls"))) {
                            newfa.add(fa);
                        }
                    }
                }
            }
        }
        return newfa;
    }


    /**
     * Collects all values of every filter titled "categories" without excluding any option; each
     * matching entry must be a Filter for the cast to succeed.
     */
    public ArrayList<FilterAttribute> getListOfCategories() {
        Filter fi;
        ArrayList<FilterAttribute> newfa = new ArrayList<>();
        if (getCurrentFilters() != null) {
            for (GenericFilter f : getCurrentFilters().getFilterList()) {
                if (!TextUtils.isEmpty(f.getTitle()) && f.getTitle().equalsIgnoreCase("categories")) {
                    fi = (Filter) f;
                    newfa.addAll(fi.getValues());

                }
            }
        }
        return newfa;
    }


    /**
     * Passes only the filters part of the search result on to the stored callback.
     */
    @Override
    public void onSuccess(SearchResult searchResult) {
        this.serviceCallback.onSuccess(searchResult.getFilters());
    }

    @Override
    public void onError(MyntraException e) {
        this.serviceCallback.onError(e);
    }
}
