/*
 * Builds the search URL for a SearchState from the base HTTP URL in MyntraConfig, with the base
 * query as path and then f, sort and p query parameters. getFilters and getSearchSort produce the
 * string forms that SearchQueryBuilder parses back. getQuery is a separate helper that swaps
 * spaces for hyphens.
 */
package com.jalrafen.retail.sdk.service.search.utils;

import android.net.Uri;

import com.jalrafen.retail.sdk.network.MyntraConfig;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.network.dto.search.SearchSort;
import com.jalrafen.retail.sdk.service.search.SearchState;

import java.util.List;

public class SearchQueryHelper {

    /**
     * Returns null for a null or empty list. Otherwise [(brand,Nike),(price,100-500)] gives
     * "brand:Nike::price:100-500", with each filter written separately rather than comma-merged.
     */
    public static String getFilters(List<FilterDTO> filters) {
        if (filters == null || filters.size() < 1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (FilterDTO filterDTO : filters) {
            builder.append(filterDTO.getKey());
            builder.append(":");
            builder.append(filterDTO.getValue());
            builder.append("::");
        }
        // drop the trailing "::"
        builder.deleteCharAt(builder.length() - 1);
        builder.deleteCharAt(builder.length() -1);
        return builder.toString();
    }

    public static String getQuery(String query) {
        // For example, "blue shirts" becomes "blue-shirts"; a null query throws
        // NullPointerException.
        return query.replace(" ", "-");
    }

    public static String getSearchSort(SearchSort searchSort) {
        return (searchSort == null) ? null : searchSort.getSortBy();

    }

    public static String getSearchUrl(SearchState searchState) {

        // The base query is joined as raw text after "/" before parsing, while the parameters
        // below are encoded by appendQueryParameter.
        Uri baseUri = Uri.parse(MyntraConfig.getInstance().getBaseHTTPURL() + "/" + searchState.baseQuery);
        final Uri.Builder uriBuilder = baseUri.buildUpon();

        if (searchState.filters != null && searchState.filters.size() > 0) {
            // appendQueryParameter percent-encodes the filter string, including ":" and ",", and
            // SearchQueryBuilder undoes this with Uri.decode before splitting.
            uriBuilder.appendQueryParameter("f", SearchQueryHelper.getFilters(searchState.filters));
        }
        if (searchState.searchSort != null) {
            uriBuilder.appendQueryParameter("sort", SearchQueryHelper.getSearchSort(searchState.searchSort));
        }
        // The page is written as "p", which SearchQueryBuilder reads back.
        if (searchState.currentPage != null && searchState.currentPage > 0) {
            uriBuilder.appendQueryParameter("p", searchState.currentPage.toString());
        }

        final Uri uri = uriBuilder.build();
        return uri.toString();
    }
}
