/*
 * Parses a search path such as "shirts?f=brand:X&sort=new&p=2" back into base query, filters,
 * sort, page and extra parameter. All the work happens in the private constructor, reached through
 * deconstructQuery. The constructor hands each query parameter to a process method that fills one
 * field, and the getters then read those fields. It reverses the URL format written by
 * SearchQueryHelper, and fields for absent parameters stay null.
 */
package com.jalrafen.retail.sdk.service.search.utils;

import android.net.Uri;

import com.google.common.base.Objects;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.network.dto.search.SearchSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchQueryBuilder {

    private static final String SORT_KEY = "sort";
    private static final String PAGE_KEY = "page";
    private static final String FILTER_KEY = "f";
    private static final String EXTRA_PARAM = "extra_search_param";

    private String baseQuery;
    private List<FilterDTO> filters;
    private SearchSort searchSort;
    private Integer page;
    private String searchExtraParam;

    /**
     * A null or empty input leaves baseQuery "" and every other field null.
     */
    private SearchQueryBuilder(String search) {
        if (StringUtils.isEmpty(search)) {
            baseQuery = "";
            return;
        }

        // Decoding first turns escapes such as %3F and %26 back into "?" and "&" so the splits
        // below see them; a leading "/" is then removed once.
        String decodedSearch = Uri.decode(search);
        if (decodedSearch.startsWith("/")) {
            decodedSearch = decodedSearch.replaceFirst("/", "");
        }
        if (!decodedSearch.contains("?")) {
            baseQuery = decodedSearch;
            return;
        }

        // split drops trailing empty strings, so "shirts?" gives length 1 and falls to the else
        // branch, which logs it and leaves baseQuery "".
        if (decodedSearch.split("[?]").length >= 2) {
            baseQuery = decodedSearch.split("[?]")[0];
            // Only the text between the first and second "?" is read; anything after a further "?"
            // is ignored.
            String searchParams = decodedSearch.split("[?]")[1];
            if (!StringUtils.isEmpty(searchParams)) {
                List<String> params = Arrays.asList(searchParams.split("&"));
                for (String param : params) {
                    // Parameters without "=" or with an empty value, like "sort=", are skipped. A
                    // value that itself contains "=" is cut at it, since only split index 1 is
                    // used: "a=b=c" gives "b".
                    if (!param.contains("=") || param.split("=").length < 2) {
                        continue;
                    }
                    String key = param.split("=")[0];
                    // Unknown keys are ignored. A repeated key is processed again, so the last f
                    // replaces earlier filters and the last sort wins.
                    if (key.equalsIgnoreCase(FILTER_KEY)) {
                        processFilters(param.split("=")[1]);
                    } else if (key.equalsIgnoreCase(SORT_KEY)) {
                        processSort(param.split("=")[1]);
                    } else if (key.equalsIgnoreCase(PAGE_KEY) || key.equalsIgnoreCase("p")) {
                        // The URL built by SearchQueryHelper writes the page as "p"; "page" is
                        // also accepted.
                        processPage(param.split("=")[1]);
                    } else if (key.equalsIgnoreCase(EXTRA_PARAM)) {
                        processSearchExtraParam(param.split("=")[1]);
                    }
                }
            }
        } else {
            baseQuery = "";
            LoggerFactory.getSharedLogger().d("Search Query - " + decodedSearch);
        }
    }

    // Filters are "key:value" pairs separated by "::"; a value list separated by "," yields one filter per value
    private void processFilters(String filtersString) {
        // For example, "brand:Nike,Puma::price:100-500" gives brand=Nike, brand=Puma and
        // price=100-500. A price value is never split on commas, a piece like "brand:" with no
        // value is dropped, and text after a second ":" is lost.
        List<String> filtersStringList = Arrays.asList(filtersString.split("::"));
        // The list is rebuilt on every call, replacing filters from an earlier f parameter.
        filters = new ArrayList<>();
        for (String filter : filtersStringList) {
            if (filter.split(":").length >= 2) {
                if (filter.startsWith("price:")) {
                    filters.add(new FilterDTO(filter.split(":")[0], filter.split(":")[1]));
                } else if (!filter.contains(",")) {
                    filters.add(new FilterDTO(filter.split(":")[0], filter.split(":")[1]));
                } else {
                    List<String> filterValues = Arrays.asList(filter.split(":")[1].split(","));
                    for (String value : filterValues) {
                        filters.add(new FilterDTO(filter.split(":")[0], value));
                    }
                }
            }
        }
    }

    private void processSort(String value) {
        searchSort = new SearchSort(value);
    }

    private void processPage(String value) {
        // Values with non-digits such as "-1" or "2a" are ignored and page stays as it was. A
        // digit string beyond int range makes parseInt throw NumberFormatException.
        if (StringUtils.isNumeric(value)) {
            page = Integer.parseInt(value);
        }
    }

    private void processSearchExtraParam(String value) {
        if (StringUtils.isNotEmpty(value)) {
            searchExtraParam = value;
        }
    }

    public static SearchQueryBuilder deconstructQuery(String search) {
        return new SearchQueryBuilder(search);
    }

    public String getBaseQuery() {
        return baseQuery;
    }

    public SearchSort getSearchSort() {
        return searchSort;
    }

    public List<FilterDTO> getFilters() {
        return filters;
    }

    public String getSearchExtraParam() {
        return searchExtraParam;
    }

    @Override
    public String toString() {
        return com.google.common.base.Objects.toStringHelper(this)
                .addValue(baseQuery)
                .addValue(filters)
                .addValue(page)
                .addValue(searchSort)
                .addValue(searchExtraParam)
                .toString();
    }
}
