/*
 * Keeps one shared search context and turns screen actions (text search, style-id search, image
 * search, sorting, adding or removing filters, paging) into calls on the injected search service.
 * Each request method stores the caller's callback and passes this object to the service as its
 * callback. That lets onSuccess and onError update the shared SearchState before forwarding to the
 * latest caller. The state holds the base query, filter list, sort, current page, department and
 * visual-search identifiers; each request reads them, and most reset the page to 1. A page-1
 * result is kept as the base result, which addFilter and removeFilter later read to mark price
 * breakups checked.
 */
package com.jalrafen.android.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.filter.DiscountBreakUp;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.model.search.filter.PriceFilter;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.network.dto.search.SearchSort;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.SearchService;
import com.jalrafen.retail.sdk.service.search.SearchState;
import com.jalrafen.retail.sdk.service.search.utils.FiltersUtils;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryBuilder;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * A wrapper/orchestrator class that sits over the Search Service component.  This will be responsible for initiating search requests, handling the results, applying filters, tracking
 * the current search context such as filters applied, the current page, etc.
 */

public class SearchOrchestrator implements ServiceCallback<SearchResult> {

    /**
     * Single process-wide orchestrator; both accessors create it lazily and then replace its
     * searchState.
     */
    private static SearchOrchestrator instance;
    /**
     * Filled in by the application component during construction, so it is set before any search
     * method can run.
     */
    @Inject
    SearchService searchService;

    // Current search related variables
    private SearchState searchState;
    /**
     * Callback of the most recent request; a later request overwrites it, so a response to an
     * earlier request reaches the newer caller.
     */
    private ServiceCallback<SearchResult> searchResultServiceCallback;

    /**
     * Private so instances come only from the static accessors; the inject call here fills
     * searchService.
     */
    private SearchOrchestrator() {
        MyntraApplication.getApplicationComponent().inject(this);
    }

    /**
     * Returns the shared instance with a fresh SearchState on every call, so any query, filters or
     * paging a previous caller built up are dropped; getSharedInstance keeps an existing state
     * instead.
     */
    public static synchronized SearchOrchestrator getInstance() {
        if (instance == null) {
            instance = new SearchOrchestrator();
        }
        instance.searchState = new SearchState();
        return instance;
    }

    // Can be used to share a SearchOrchestrator across various activities or fragments
    public static synchronized SearchOrchestrator getSharedInstance(SearchState searchState) {
        // Uses the caller's SearchState object as it is, so screens holding the same state object
        // see each other's filters, sort and page.
        if (instance == null) {
            instance = new SearchOrchestrator();
        }
        instance.searchState = searchState;
        return instance;
    }

    /**
     * Starts a style-id search at page 1; the id and page are kept in the state so searchNextById
     * can continue from them.
     */
    public void searchById(String styleId, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        searchState.searchId = styleId;
        searchState.currentPage = 1;
        // Clears matching styles left by an earlier search so they are not sent with this new id.
        searchState.vsMatchingStyles = "";
        searchService.searchById(styleId, searchState.currentPage.toString(), searchState.vsMatchingStyles, this);
    }

    /**
     * Needs searchById to have run first, since it reuses searchState.searchId; each call advances
     * the page by one, e.g. from 1 to 2, and requests that page.
     */
    public void searchNextById(ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        searchState.currentPage++;
        searchService.searchById(searchState.searchId, searchState.currentPage.toString(), searchState.vsMatchingStyles, this);
    }

    /**
     * Resets the context as a text search would, deconstructing the fixed query "similar items",
     * then uploads the image file at imageUri as a multipart part named "image" for page 1.
     */
    public void initiateVisualSearch(Uri imageUri, String referer, String impressionId, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        // Init search state
        SearchQueryBuilder scb = SearchQueryBuilder.deconstructQuery("similar items");
        searchState.baseQuery = scb.getBaseQuery();
        searchState.filters = new ArrayList<>();
        searchState.searchSort = scb.getSearchSort();
        searchState.currentPage = 1;
        searchState.baseDepartment = null;
        searchState.priceFilter = null;
        // Stores the URI string so visualSearch can upload the same file again when no image id
        // has come back yet.
        searchState.vsImageUri = imageUri.toString();
        // The URI path is used directly as a file path, so the URI must refer to a local file.
        File imageFile = new File(imageUri.getPath());

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        imageFile
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part image =
                MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);

        // The cropped box sent here is whatever the state already holds; it is not reset above.
        searchService.searchByImageFile(image, searchState.vsCroppedBox, searchState.filters, searchState.currentPage.toString(), 48, referer, impressionId, SearchOrchestrator.this);
    }

    /**
     * Fetches the given page of the current visual search, choosing between a stored image id and
     * the stored image file.
     */
    public void visualSearch(Integer pageNo, String referer, String impressionId, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        searchState.currentPage = pageNo;

        // onSuccess stores the image id once a response carries one, so after the first successful
        // upload later pages are requested by id, together with the matching styles, instead of
        // uploading again.
        if
        (StringUtils.isNotEmpty(searchState.vsImageId)) {
            searchService.searchByImageId(searchState.vsImageId, searchState.vsCroppedBox, searchState.filters, searchState.currentPage.toString(), 48, referer, impressionId, searchState.vsMatchingStyles, SearchOrchestrator.this);
        } else if (StringUtils.isNotEmpty(searchState.vsImageUri)) {
            Uri imageUri = searchState.getImageUri();
            File imageFile = new File(imageUri.getPath());

            // create RequestBody instance from file
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            imageFile
                    );

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part image =
                    MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);

            searchService.searchByImageFile(image, searchState.vsCroppedBox, searchState.filters, searchState.currentPage.toString(), 48, referer, impressionId, SearchOrchestrator.this);
        } else {
            // With neither an image id nor an image URI in the state, the failure goes straight to
            // the caller and no service request is made.
            resultServiceCallback.onFailure(new MyntraException("No Image Found"));
        }
    }

    /**
     * Splits the raw query into base query, sort, extra parameters and filters, resets the
     * context, then either sends the parsed filters or runs a plain search.
     */
    public void initiateSearch(String searchQuery, Boolean auto, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        // Init search state
        SearchQueryBuilder scb = SearchQueryBuilder.deconstructQuery(searchQuery);
        searchState.baseQuery = scb.getBaseQuery();
        searchState.filters = new ArrayList<>();
        searchState.searchSort = scb.getSearchSort();
        searchState.currentPage = 1;
        searchState.baseDepartment = null;
        searchState.priceFilter = null;
        searchState.searchExtraParam = scb.getSearchExtraParam();

        // Fetch the search results for the given search term
        if (scb.getFilters() != null && scb.getFilters().size() >= 1) {
            for (FilterDTO filterDTO : scb.getFilters()) {
                // Gender filters set the department; both key spellings are stored under
                // "global_attr_gender_string".
                if (filterDTO.getKey().equalsIgnoreCase("global_attr_gender_string") || filterDTO.getKey().equalsIgnoreCase("gender")) {
                    String fValue = filterDTO.getValue();
                    // If department name is passed as search text, ignore it
                    if (!"men women".equalsIgnoreCase(fValue) && !"boys girls".equalsIgnoreCase(fValue)) {
                        searchState.baseDepartment = filterDTO.getValue();
                        searchState.filters.add(new FilterDTO("global_attr_gender_string", searchState.baseDepartment));
                    }
                } else {
                    // Other parsed filters go through addFilter, which skips duplicates; for a
                    // "discounted_price" key it also reads baseSearchResult, which must already
                    // exist.
                    addFilter(filterDTO.getKey(), filterDTO.getValue());
                }
            }
            // fetchFilteredResults stores the callback itself, which is why this branch does not
            // set it.
            fetchFilteredResults(auto, referer, resultServiceCallback);
        } else {
            this.searchResultServiceCallback = resultServiceCallback;
            // With no parsed filters, a sort parsed from the query still goes through the filter
            // request, since the plain search call takes no sort.
            if (isSortApplied()) {
                searchService.applyFilters(searchState.baseQuery, auto, 48, searchState.searchSort, searchState.searchExtraParam, searchState.filters, null, referer, this);
            } else {
                searchService.search(searchState.baseQuery, auto, 48, referer, searchState.searchExtraParam, this);
            }
        }
    }

    /**
     * Swaps the department filter without sending a request; a fetch method must be called
     * afterwards to get results.
     */
    public void resetGenderFilter(String searchString) {
        searchState.baseDepartment = searchString;
        if (searchState.filters != null) {
            for (FilterDTO filterDTO : searchState.filters) {
                // Only the first gender entry is removed, and the loop stops at once, so the list
                // is not iterated after it is changed.
                if (filterDTO.getKey().equalsIgnoreCase("global_attr_gender_string") || filterDTO.getKey().equalsIgnoreCase("gender")) {
                    searchState.filters.remove(filterDTO);
                    break;
                }
            }
        } else {
            searchState.filters = new ArrayList<>();
        }
        // Add gender filter
        if (searchState.baseDepartment != null) {
            searchState.filters.add(new FilterDTO("global_attr_gender_string", searchState.baseDepartment));
        }
    }

    /**
     * Replaces the gender filter in the same way as resetGenderFilter, then restarts the visual
     * search at page 1.
     */
    public void initiateVSDepartmentSearch(String department, String referer, String impressionId, ServiceCallback<SearchResult> resultServiceCallback) {

        // Set the current department
        searchState.baseDepartment = department;

        if (searchState.filters != null) {
            for (FilterDTO filterDTO : searchState.filters) {
                if (filterDTO.getKey().equalsIgnoreCase("global_attr_gender_string") || filterDTO.getKey().equalsIgnoreCase("gender")) {
                    searchState.filters.remove(filterDTO);
                    break;
                }
            }
        } else {
            searchState.filters = new ArrayList<>();
        }

        // Add gender filter
        if (searchState.baseDepartment != null) {
            searchState.filters.add(new FilterDTO("global_attr_gender_string", searchState.baseDepartment));
        }

        // Dropping matching styles keeps the page-1 request by image id from carrying styles found
        // under the previous department.
        searchState.vsMatchingStyles = null;
        visualSearch(1, referer, impressionId, resultServiceCallback);
    }

    /**
     * Sets the query and department, keeps the existing non-gender filters and the sort, and
     * requests results through the filter request.
     */
    public void initiateSearchWithDepartment(String searchString, Boolean autoSearch, String department, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        // Init search state
        searchState.baseQuery = searchString;
        searchState.baseDepartment = department;
        this.searchResultServiceCallback = resultServiceCallback;

        if (searchState.filters != null) {
            for (FilterDTO filterDTO : searchState.filters) {
                if (filterDTO.getKey().equalsIgnoreCase("global_attr_gender_string") || filterDTO.getKey().equalsIgnoreCase("gender")) {
                    searchState.filters.remove(filterDTO);
                    break;
                }
            }
        } else {
            searchState.filters = new ArrayList<>();
        }

        // Add gender filter
        if (searchState.baseDepartment != null) {
            searchState.filters.add(new FilterDTO("global_attr_gender_string", searchState.baseDepartment));
        }

        searchService.applyFilters(searchState.baseQuery, autoSearch, 48, searchState.searchSort, searchState.searchExtraParam, searchState.filters, null, referer, this);

        // The page is reset only after the request is sent; the result itself arrives later
        // through onSuccess.
        searchState.currentPage = 1;
    }

    /**
     * Replaces any existing sort with a new one, keeps the query and filters, and restarts paging
     * at page 1.
     */
    public void sortBy(String sortBy, Boolean auto, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        searchState.searchSort = new SearchSort(sortBy);
        searchService.sort(searchState.baseQuery, auto, 48, searchState.searchSort, searchState.searchExtraParam, searchState.filters, referer, this);
        searchState.currentPage = 1;
    }

    /**
     * Moves to the next page of the current text search using the stored query, sort and filters;
     * e.g. currentPage 3 becomes 4 and page 4 is requested.
     */
    public void searchNext(Boolean auto, String referer, String impressionId, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        int pageNo = searchState.currentPage;
        pageNo++;
        searchState.currentPage = pageNo;
        searchService.searchNext(searchState.baseQuery, auto, pageNo, 48, searchState.searchSort, searchState.searchExtraParam, searchState.filters, referer, impressionId, this);
    }

    /**
     * Adds one filter, then resends the whole filter list with the page reset to 1.
     */
    public void applyFilter(Boolean auto, String searchFilterType, String fValue, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        addFilter(searchFilterType, fValue);
        applyFilters(auto, referer, resultServiceCallback);
    }

    /**
     * The key is mapped through FiltersUtils before the contains check, while the raw type drives
     * the discount checks below; searchState.filters must be non-null here.
     */
    public void addFilter(String searchFilterType, String fValue) {
        FilterDTO filterDTO = new FilterDTO(FiltersUtils.filterTypeFromKey(searchFilterType), fValue);
        if (!searchState.filters.contains(filterDTO)) {
            // A discount percentage filter replaces an existing entry keyed "discount", so only
            // one such entry stays; the loop stops after the first removal.
            if (searchFilterType.equalsIgnoreCase("discount_percentage")) {
                for (FilterDTO filterDTOItr : searchState.filters) {
                    if (filterDTOItr.getKey().equalsIgnoreCase("discount")) {
                        searchState.filters.remove(filterDTOItr);
                        break;
                    }
                }
            }
            // Marks the matching breakup in the base result's price filter as checked and saves
            // that price filter, so onSuccess can copy checked states onto later results. For
            // example, fValue "500,1000" matches a breakup whose rangeMin is 500 and rangeMax is
            // 1000.
            if (searchFilterType.equalsIgnoreCase("discounted_price")) {
                for (GenericFilter genericFilter : searchState.baseSearchResult.getFilters().getFilterList()) {
                    if (genericFilter instanceof PriceFilter) {
                        searchState.priceFilter = (PriceFilter) genericFilter;
                        for (DiscountBreakUp discountBreakUp : searchState.priceFilter.getValues().getDiscountBreakUps()) {
                            String discountBreakUpRange = discountBreakUp.getRangeMin() + "," + discountBreakUp.getRangeMax();
                            if (fValue.equalsIgnoreCase(discountBreakUpRange)) {
                                discountBreakUp.setChecked(true);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // The filter is added only when it is not already present, so repeated calls create no
            // duplicates.
            searchState.filters.add(filterDTO);
        }
    }

    /**
     * Reverses addFilter: unchecks the matching price breakup and removes the filter; a filter
     * that is not present is ignored.
     */
    public void removeFilter(String searchFilterType, String fValue) {
        FilterDTO filterDTO = new FilterDTO(FiltersUtils.filterTypeFromKey(searchFilterType), fValue);
        if (searchState.filters.contains(filterDTO)) {
            if (searchFilterType.equalsIgnoreCase("discounted_price")) {
                for (GenericFilter genericFilter : searchState.baseSearchResult.getFilters().getFilterList()) {
                    if (genericFilter instanceof PriceFilter) {
                        searchState.priceFilter = (PriceFilter) genericFilter;
                        for (DiscountBreakUp discountBreakUp : searchState.priceFilter.getValues().getDiscountBreakUps()) {
                            String discountBreakUpRange = discountBreakUp.getRangeMin() + "," + discountBreakUp.getRangeMax();
                            if (fValue.equalsIgnoreCase(discountBreakUpRange)) {
                                discountBreakUp.setChecked(false);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            searchState.filters.remove(filterDTO);
        }
    }

    /**
     * Resends the current filters, passing null where the other filter requests pass 48, and false
     * as the flag.
     */
    public void applyFilters(Boolean auto, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        searchService.applyFilters(searchState.baseQuery, auto, null, searchState.searchSort, searchState.searchExtraParam, searchState.filters, false, referer, this);
        searchState.currentPage = 1;
    }

    /**
     * The page reset below repeats the one already done inside applyFilters.
     */
    public void removeFilter(Boolean auto, String searchFilterType, String fValue, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        removeFilter(searchFilterType, fValue);
        applyFilters(auto, referer, resultServiceCallback);
        searchState.currentPage = 1;
    }

    /**
     * Clears sortBy on the old sort object before dropping it, so any other holder of that same
     * object also sees no sort.
     */
    public void clearSortFilter() {
        if (isSortApplied()) {
            searchState.searchSort.setSortBy(null);
            searchState.searchSort = null;
        }
    }

    /**
     * Drops all filters and the saved price filter but keeps the department filter, then requests
     * results again from page 1.
     */
    public void clearFilters(Boolean auto, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        searchState.filters = new ArrayList<>();
        if (searchState.baseDepartment != null) {
            // Re add the department filter
            searchState.filters.add(new FilterDTO("global_attr_gender_string", searchState.baseDepartment));
        }
        searchState.priceFilter = null;
        this.searchResultServiceCallback = resultServiceCallback;
        searchService.applyFilters(searchState.baseQuery, auto, 48, searchState.searchSort, searchState.searchExtraParam, searchState.filters, false, referer, this);
        searchState.currentPage = 1;
    }

    /**
     * Sends the filters already in the state; initiateSearch calls it after loading filters parsed
     * from the query.
     */
    public void fetchFilteredResults(Boolean auto, String referer, ServiceCallback<SearchResult> resultServiceCallback) {
        this.searchResultServiceCallback = resultServiceCallback;
        searchService.applyFilters(searchState.baseQuery, auto, 48, searchState.searchSort, searchState.searchExtraParam, searchState.filters, null, referer, this);
        searchState.currentPage = 1;
    }

    /**
     * Only non-gender filters count, so a department alone does not count as filtering; the first
     * other filter returns true.
     */
    public Boolean isFiltersApplied() {
        if (searchState.filters != null) {
            for (FilterDTO filterDTO : searchState.filters) {
                if (filterDTO.getKey().equalsIgnoreCase("global_attr_gender_string") || filterDTO.getKey().equalsIgnoreCase("gender")) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True only when a sort object exists and its sortBy is non-empty; clearSortFilter makes this
     * false.
     */
    public boolean isSortApplied() {
        return searchState.searchSort != null && !TextUtils.isEmpty(searchState.searchSort.getSortBy());
    }

    public String getSelectedDepartment() {
        return searchState.baseDepartment;
    }

    public String getSelectedSortType() {
        return searchState.searchSort == null ? null : searchState.searchSort.getSortBy();
    }

    @Override
    public void onSuccess(SearchResult searchResult) {
        // Only page-1 results become the base result, so later pages do not replace the filters
        // that addFilter, removeFilter and getCurrentFilters read.
        if (searchResult.getCurrentPage().intValue() == 1) {
            searchState.baseSearchResult = searchResult;
        }

        // Carry the checked state of the saved price breakups over to the new results
        if (searchState.priceFilter != null) {
            // Saved and new breakups are matched by range string, ignoring case; a new breakup
            // with no saved match keeps its own checked state, and only the first PriceFilter is
            // updated.
            for (GenericFilter genericFilter : searchResult.getFilters().getFilterList()) {
                if (genericFilter instanceof PriceFilter) {
                    for (DiscountBreakUp discountBreakUpSaved : searchState.priceFilter.getValues().getDiscountBreakUps()) {
                        for (DiscountBreakUp discountBreakUpCurrent : ((PriceFilter) genericFilter).getValues().getDiscountBreakUps()) {
                            if (discountBreakUpSaved.getRange().equalsIgnoreCase(discountBreakUpCurrent.getRange())) {
                                discountBreakUpCurrent.setChecked(discountBreakUpSaved.isChecked());
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Empty values are ignored, so an earlier image id or set of matching styles stays usable
        // for visualSearch paging.
        if (StringUtils.isNotEmpty(searchResult.getImId())) {
            searchState.vsImageId = searchResult.getImId();
        }
        if (StringUtils.isNotEmpty(searchResult.getVisualSearchStyleIds())) {
            searchState.vsMatchingStyles = searchResult.getVisualSearchStyleIds();
        }
        // Forwarded to the callback stored by the latest request method.
        this.searchResultServiceCallback.onSuccess(searchResult);
    }

    @Override
    public void onError(MyntraException myntraException) {
        // Service errors reach the caller through onFailure.
        this.searchResultServiceCallback.onFailure(myntraException);
    }

    /**
     * Returns the filters of the latest page-1 result, or null before any page-1 result has
     * arrived.
     */
    public Filters getCurrentFilters() {
        if (searchState != null
                && (searchState.baseSearchResult != null)) {
            return searchState.baseSearchResult.getFilters();
        } else {
            return null;
        }
    }

    /**
     * Returns the live state object, so changes a caller makes to it affect later requests.
     */
    public SearchState getSearchState() {
        return searchState;
    }
}
