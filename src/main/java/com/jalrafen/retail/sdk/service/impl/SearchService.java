/*
 * Runs product searches against the search API (text, sort, paging, filters, image-based search,
 * suggestions, offer coupons and explore categories) and hands translated results to caller
 * callbacks. Text searches all funnel into performSearch, which may answer from CacheHelper before
 * enqueuing this instance as the response handler. The fields cacheKey and serviceCallback carry
 * state from a request method to onSuccess and onFailure, which read them when the response
 * arrives.
 */
package com.jalrafen.retail.sdk.service.impl;

import com.google.gson.JsonObject;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.retail.sdk.CacheHelper;
import com.jalrafen.retail.sdk.constants.CacheDuration;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.Offer;
import com.jalrafen.retail.sdk.model.search.SearchSuggestion;
import com.jalrafen.retail.sdk.model.search.filter.Filter;
import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;
import com.jalrafen.retail.sdk.model.search.filter.GenericFilter;
import com.jalrafen.retail.sdk.model.topnav.Category;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.network.dto.search.SearchSort;
import com.jalrafen.retail.sdk.network.dto.search.VisualSearchDTO;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.search.utils.FiltersUtils;
import com.jalrafen.retail.sdk.service.search.utils.SearchQueryHelper;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SearchService extends ResponseHandler<JsonObject> {
    public static final int DEFAULT_ROWS = 48;
    private String cacheKey;
    private MyntraAPI.Search searchAPI;

    private ServiceCallback<Offer> offerServiceCallback;
    private ServiceCallback<SearchResult> serviceCallback;
    private ServiceCallback<List<SearchSuggestion>> suggestionServiceCallback;

    public SearchService() {
        searchAPI = MYNConnectionUtils
                .envDefault()
                .build(MyntraAPI.Search.class);
    }

    public void search(String query, Boolean userQuery, Integer rows, ServiceCallback<SearchResult> serviceCallback) {
        search(query, userQuery, rows, null, null, serviceCallback);
    }

    /**
     * Plain text search with no filter, sort or page. needsCache is true, so a cached listing for
     * the same key can answer at once, and the literal string "null" is sent as requestId.
     */
    public void search(String query, Boolean userQuery, Integer rows, String referer, String extraSearchParam, ServiceCallback<SearchResult> serviceCallback) {
        performSearch(SearchQueryHelper.getQuery(query), userQuery, null, null,
                extraSearchParam, null, rows, null, referer, "null", serviceCallback, true);
    }

    /**
     * Same path as search, but SearchQueryHelper turns the filter list and sort into request
     * strings, and both also become part of the cache key.
     */
    public void sort(String query, Boolean userQuery, Integer rows, SearchSort searchSort, String searchExtraParam,
                     List<FilterDTO> filters, String referer, ServiceCallback<SearchResult> serviceCallback) {
        performSearch(SearchQueryHelper.getQuery(query), userQuery, SearchQueryHelper.getFilters(filters),
                SearchQueryHelper.getSearchSort(searchSort), searchExtraParam, null, rows, null, referer, "null", serviceCallback, true);
    }
    
    public void searchNext(String query, Boolean userQuery, Integer page, Integer rows,
                           SearchSort searchSort, List<FilterDTO> filters, String requestId,
                           ServiceCallback<SearchResult> serviceCallback) {
        searchNext(query, userQuery, page, rows, searchSort, null, filters, null, requestId, serviceCallback);
    }

    /**
     * Fetches a further page. page must be non-null because its toString is sent. needsCache is
     * false, so performSearch clears cacheKey and paged results are neither read from nor written
     * to the cache.
     */
    public void searchNext(String query, Boolean userQuery, Integer page, Integer rows,
                           SearchSort searchSort, String searchExtraParam, List<FilterDTO> filters,
                           String referer, String requestId, ServiceCallback<SearchResult> serviceCallback) {
        performSearch(SearchQueryHelper.getQuery(query), userQuery, SearchQueryHelper.getFilters(filters),
                SearchQueryHelper.getSearchSort(searchSort), searchExtraParam, page.toString(), rows, null,
                referer, requestId, serviceCallback, false);
    }

    /**
     * Like sort, but also forwards returnDocs. When non-null it is appended to the cache key as
     * returnDocstrue or returnDocsfalse.
     */
    public void applyFilters(String query, Boolean userQuery, Integer rows,
                             SearchSort searchSort, String searchExtraParam, List<FilterDTO> filters,
                             Boolean returnDocs, String referer, ServiceCallback<SearchResult> serviceCallback) {
        performSearch(SearchQueryHelper.getQuery(query), userQuery, SearchQueryHelper.getFilters(filters),
                SearchQueryHelper.getSearchSort(searchSort), searchExtraParam, null, rows, returnDocs, referer, "null",serviceCallback, true);
    }

    /**
     * The callback is stored in a field that the anonymous handler reads when the response
     * arrives, so the response goes to whichever callback was stored most recently on this
     * instance.
     */
    public void getSearchOfferCoupon(String query, String referer, ServiceCallback<Offer> serviceCallback) {
        offerServiceCallback = serviceCallback;
        searchAPI.getSearchOffers(query, referer)
                .enqueue(new ResponseHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        offerServiceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchOfferCoupon(result));
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        offerServiceCallback.onFailure(e);
                    }
                });
    }

    public void getSearchSuggestions(String query, Number count, ServiceCallback<List<SearchSuggestion>> serviceCallback) {
        getSearchSuggestions(query, count, null, serviceCallback);
    }

    /**
     * Uses the same field-based callback pattern as getSearchOfferCoupon; count is passed to the
     * API unchanged.
     */
    public void getSearchSuggestions(String query, Number count, String referer, ServiceCallback<List<SearchSuggestion>> serviceCallback) {
        suggestionServiceCallback = serviceCallback;
        searchAPI.getSearchSuggestions(query, count, referer)
                .enqueue(new ResponseHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        suggestionServiceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchSuggestions(result));
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        suggestionServiceCallback.onFailure(e);
                    }
                });
    }

    /**
     * A cached copy, even an expired one, is delivered at once. If the cache says no fetch is
     * required the method stops there; otherwise the callback is set to null so the network
     * refresh only rewrites the cache without a second delivery. With no cached copy, the callback
     * gets the network result or error.
     */
    public void getSearchCategories(ServiceCallback<List<Category>> serviceCallback) {
        CacheHelper cacheHelper = CacheHelper.defaultCache();
        JsonObject jsonObject = cacheHelper.fetchEvenIfExpired("search-explore-list");
        if (jsonObject != null) {
            serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchCategories(jsonObject));
            if (!cacheHelper.requiresFetch("search-explore-list")) {
                return;
            }
            serviceCallback = null;
        }
        // A separate local is needed because the anonymous handler can only capture an effectively
        // final variable, and the parameter is reassigned above.
        ServiceCallback<List<Category>> searchCategoryServiceCallback = serviceCallback;
        searchAPI.getSearchCategories()
                .enqueue(new ResponseHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (searchCategoryServiceCallback != null) {
                            searchCategoryServiceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchCategories(result));
                        }
                        cacheHelper.write("search-explore-list", result, CacheDuration.SEARCH_CATEGORIES);
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        if (searchCategoryServiceCallback != null) {
                            searchCategoryServiceCallback.onFailure(e);
                        }
                    }
                });
    }

    /**
     * Looks up a cached listing keyed on image id, box, filters, page and rows, and a hit is
     * delivered synchronously with nothing enqueued. On a miss this instance handles the response
     * and onSuccess caches it under the same cacheKey; visuallyMatchingStyles goes in the request
     * body and is not part of the key.
     */
    public void searchByImageId(String imageId, String box, List<FilterDTO> filters, String page, Integer rows,
                                String referer, String requestId, String visuallyMatchingStyles, ServiceCallback<SearchResult> searchResultServiceCallback) {
        VisualSearchDTO visualSearchDTO = new VisualSearchDTO(visuallyMatchingStyles);
        cacheKey = getCacheKey(imageId, box, SearchQueryHelper.getFilters(filters), page, rows);
        serviceCallback = searchResultServiceCallback;
        if (StringUtils.isNotEmpty(cacheKey)) {
            JsonObject jsonObject = CacheHelper.defaultCache().fetch(cacheKey);
            if (jsonObject != null) {
                serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchResult(jsonObject));
                return;
            }
        }
        searchAPI.searchByImageId(imageId, box, SearchQueryHelper.getFilters(filters), page, rows, referer, requestId, visualSearchDTO)
                .enqueue(SearchService.this);
    }

    /**
     * cacheKey is cleared up front and computed only after the response, from the image id and box
     * the server returns, so a later searchByImageId with the same image, box, filters, page and
     * rows can hit the cache.
     */
    public void searchByImageFile(MultipartBody.Part part, String box, List<FilterDTO> filters,
                                  String page, Integer rows, String referer, String requestId,
                                  ServiceCallback<SearchResult> serviceCallback) {

        cacheKey = null;
        this.serviceCallback = serviceCallback;

        searchAPI.uploadSearchImage(part, box, SearchQueryHelper.getFilters(filters), page, rows, referer, requestId)
                .enqueue(new ResponseHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        SearchResult searchResult = ResponseTranslator.getSharedInstance().translateSearchResult(result);

                        // Collect the filters the server marked as applied, so the cache key matches a later lookup by image id
                        List<FilterDTO> filterDTOs = new ArrayList<>();
                        if(searchResult != null && searchResult.getFilters() != null
                                && CollectionUtils.isNotEmpty(searchResult.getFilters().getFilterList())) {
                            List<GenericFilter> genericFilters = searchResult.getFilters().getFilterList();
                            for(GenericFilter genericFilter : genericFilters) {
                                // The cast requires every filter in the list to be a Filter; any
                                // other GenericFilter subtype would throw ClassCastException.
                                List<FilterAttribute> filterAttributes = ((Filter)genericFilter).getValues();
                                for(FilterAttribute filterAttribute : filterAttributes) {
                                    if(filterAttribute.isChecked()) {
                                        FilterDTO filterDTO = new FilterDTO(FiltersUtils.filterTypeFromKey(genericFilter.getKey()), filterAttribute.getOption());
                                        filterDTOs.add(filterDTO);
                                    }
                                }
                            }
                        }

                        cacheKey = searchResult != null ? getCacheKey(searchResult.getImId(), searchResult.box, SearchQueryHelper.getFilters(filterDTOs), page, rows) : null;
                        if (searchResult != null && searchResult.getProducts() != null && CollectionUtils.isNotEmpty(searchResult.getProducts().getProductGistList())) {
                            // Only results with at least one product are cached. The raw JSON is
                            // stored rather than the translated object, so cache hits translate it
                            // again.
                            CacheHelper.defaultCache().write(cacheKey, result, CacheDuration.SEARCH);
                        }

                        // This reads the serviceCallback field at response time rather than the
                        // parameter, so it targets the callback stored by the latest call on this
                        // instance.
                        serviceCallback.onSuccess(searchResult);
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        serviceCallback.onFailure(e);
                    }
                });
    }

    /**
     * Sends styleIds in the body and keys the cache on id and page, so id 123 and page 2 give
     * product-listing-123-2-. A cache hit returns without a request; otherwise onSuccess caches
     * the response.
     */
    public void searchById(String id, String page, String styleIds, ServiceCallback<SearchResult> serviceCallback) {
        this.serviceCallback = serviceCallback;
        VisualSearchDTO searchDTO = new VisualSearchDTO(styleIds);
        cacheKey = getCacheKey(id, page);
        if (StringUtils.isNotEmpty(cacheKey)) {
            JsonObject jsonObject = CacheHelper.defaultCache().fetch(cacheKey);
            if (jsonObject != null) {
                serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchResult(jsonObject));
                return;
            }
        }
        searchAPI.searchById(id, page, searchDTO).enqueue(this);
    }

    /**
     * Common path for text searches. With needsCache true it builds a key from all search
     * parameters and, on a hit, answers through the given callback without touching the
     * serviceCallback field. Any exception during the lookup is logged as non-fatal and the
     * request goes over the network.
     */
    protected void performSearch(String query, Boolean userQuery, String filter, String sort,
                                 String extraSearchParam, String page, Integer rows, Boolean returnDocs,
                                 String referer, String requestId, ServiceCallback<SearchResult> serviceCallback,
                                 boolean needsCache) {
        try {
            // Clearing first keeps onSuccess from writing this response under a key left by an
            // earlier call when caching is skipped.
            cacheKey = null;
            if (needsCache) {
                cacheKey = getCacheKey(SearchQueryHelper.getQuery(query), userQuery, filter, sort, extraSearchParam, page, rows, returnDocs);
                if (StringUtils.isNotEmpty(cacheKey)) {
                    JsonObject jsonObject = CacheHelper.defaultCache().fetch(cacheKey);
                    if (jsonObject != null) {
                        serviceCallback.onSuccess(ResponseTranslator.getSharedInstance().translateSearchResult(jsonObject));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LoggerFactory.getSharedLogger().nonFatal(e);
        }

        // The field is set only on the network path because onSuccess and onFailure read it when
        // this instance is the response handler.
        this.serviceCallback = serviceCallback;
        searchAPI.search(SearchQueryHelper.getQuery(query), userQuery, filter, sort, extraSearchParam, page, rows, returnDocs, referer, requestId).enqueue(SearchService.this);
    }

    @Override
    public void onSuccess(JsonObject result) {
        SearchResult searchResult = ResponseTranslator.getSharedInstance().translateSearchResult(result);
        // The write needs a non-empty key and a non-empty product list, so empty pages and
        // over-long text-search keys are not cached; a null translation still reaches the
        // callback.
        if (StringUtils.isNotEmpty(cacheKey) && searchResult != null && searchResult.getProducts() != null && CollectionUtils.isNotEmpty(searchResult.getProducts().getProductGistList())) {
            CacheHelper.defaultCache().write(cacheKey, result, CacheDuration.SEARCH);
        }
        serviceCallback.onSuccess(searchResult);
    }

    @Override
    public void onFailure(MyntraException e) {
        serviceCallback.onFailure(e);
    }

    /**
     * Key for searchById: the prefix followed by each non-empty part and a dash. With both parts
     * empty the result is just the prefix.
     */
    private String getCacheKey(String id, String page) {
        StringBuilder key = new StringBuilder("product-listing-");
        if (StringUtils.isNotEmpty(id)) {
            key.append(id).append("-");
        }
        if (StringUtils.isNotEmpty(page)) {
            key.append(page).append("-");
        }

        return key.toString();
    }

    /**
     * Null sort and page are appended as the text null, colons in filter and extra parameter
     * become dashes, and those two get no trailing dash. Query shirts, userQuery true, rows 48 and
     * the rest null give product-listing-shirts-userQuerytrue-null-null-48-, which is 50
     * characters and so is returned.
     */
    private String getCacheKey(String query, Boolean userQuery, String filter, String sort, String extraSearchParam,
                               String page, Integer rows, Boolean returnDocs) {
        StringBuilder key = new StringBuilder("product-listing-");
        key.append(query).append("-");
        if (userQuery != null) {
            key.append("userQuery").append(userQuery ? "true" : "false").append("-");
        }
        if (StringUtils.isNotEmpty(filter)) {
            key.append(filter.replaceAll(":", "-"));
        }
        key.append(sort).append("-");
        if (StringUtils.isNotEmpty(extraSearchParam)) {
            key.append(extraSearchParam.replaceAll(":", "-"));
        }
        key.append(page).append("-").append(rows).append("-");
        if (returnDocs != null) {
            key.append("returnDocs").append(returnDocs ? "true" : "false");
        }

        // Over-long keys are not cached
        return key.length() > 120 ? null : key.toString();
    }

    /**
     * Joins the non-empty parts with dashes, with rows last and no trailing dash, so image id abc,
     * page 0 and rows 48 give product-listing-abc-0-48. Filter colons are kept and there is no
     * length cap.
     */
    private String getCacheKey(String imageId, String box, String filter, String page, Integer rows) {
        StringBuilder key = new StringBuilder("product-listing-");
        if (StringUtils.isNotEmpty(imageId)) {
            key.append(imageId).append("-");
        }
        if (StringUtils.isNotEmpty(box)) {
            key.append(box).append("-");
        }
        if (StringUtils.isNotEmpty(filter)) {
            key.append(filter).append("-");
        }
        if (StringUtils.isNotEmpty(page)) {
            key.append(page).append("-");
        }
        if (rows != null) {
            key.append(rows);
        }

        return key.toString();
    }
}
