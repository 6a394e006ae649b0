/*
 * Holds the parameters of one search: text query, department, filters, price filter, sort, page
 * and visual-search image fields, plus the last result, all as public mutable fields with no
 * validation. It is Serializable, so a state can be stored or passed whole. Equality and hashing
 * cover only the query-defining fields, so states that differ in result, page, searchId or
 * vsMatchingStyles still compare equal. SearchQueryHelper turns a state into a URL.
 */
package com.jalrafen.retail.sdk.service.search;

import android.net.Uri;

import com.google.common.base.Objects;
import com.jalrafen.retail.sdk.model.SearchResult;
import com.jalrafen.retail.sdk.model.search.filter.PriceFilter;
import com.jalrafen.retail.sdk.network.dto.search.FilterDTO;
import com.jalrafen.retail.sdk.network.dto.search.SearchSort;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchState implements Serializable {

    public String baseQuery;
    public String baseDepartment;
    public List<FilterDTO> filters;
    public PriceFilter priceFilter;
    public SearchResult baseSearchResult;
    public SearchSort searchSort;
    /**
     * Pages start at 1; SearchQueryHelper writes the page only when it is non-null and above zero.
     */
    public Integer currentPage = 1;
    public String vsCroppedBox;
    public String vsImageId;
    public String vsImageUri;
    public String vsMatchingStyles;
    public String searchExtraParam;
    public String searchId;

    public Uri getImageUri() {
        // A null or empty vsImageUri yields null instead of a parsed Uri.
        return StringUtils.isEmpty(vsImageUri) ? null : Uri.parse(vsImageUri);
    }

    @Override
    public String toString() {
        // Values appear in field order without names, and vsMatchingStyles and searchId are left
        // out of the text.
        return com.google.common.base.Objects.toStringHelper(this)
                .addValue(baseQuery)
                .addValue(baseDepartment)
                .addValue(filters)
                .addValue(priceFilter)
                .addValue(baseSearchResult)
                .addValue(searchSort)
                .addValue(currentPage)
                .addValue(vsCroppedBox)
                .addValue(vsImageId)
                .addValue(vsImageUri)
                .addValue(searchExtraParam)
                .toString();
    }

    @Override
    public int hashCode() {
        // The hash covers the same fields as equals, so equal states always hash alike.
        return Objects.hashCode(baseQuery, baseDepartment, filters, priceFilter, searchSort,
                vsCroppedBox, vsImageId, vsImageUri, searchExtraParam);
    }

    /**
     * Compares the search-defining fields; the search result and the current page are not part of equality.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // SearchState.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final SearchState other = (SearchState) obj;
        // vsMatchingStyles and searchId are not compared either, which keeps equals in step with
        // the fields hashed above.
        return Objects.equal(this.baseQuery, other.baseQuery)
                && Objects.equal(this.baseDepartment, other.baseDepartment)
                && Objects.equal(this.filters, other.filters)
                && Objects.equal(this.priceFilter, other.priceFilter)
                && Objects.equal(this.searchSort, other.searchSort)
                && Objects.equal(this.vsCroppedBox, other.vsCroppedBox)
                && Objects.equal(this.vsImageId, other.vsImageId)
                && Objects.equal(this.vsImageUri, other.vsImageUri)
                && Objects.equal(this.searchExtraParam, other.searchExtraParam);
    }
}
