/*
 * Holds one page of search output: total count, filters, product gists, current page, SEO data,
 * guided navigation and several free-form strings. Most fields are read through getters, and two
 * are mapped from the JSON keys seo and searchMessage. The page title comes from the SEO metadata
 * title, with the canonical URI as a fallback.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.GuidedNav;
import com.jalrafen.retail.sdk.model.search.SearchSEOData;
import com.jalrafen.retail.sdk.model.search.filter.Filters;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class SearchResult implements Serializable {

	/**
	 * Declared as Number, so the value stays null when it is never set, and callers must convert
	 * it to a concrete numeric type themselves.
	 */
	private Number totalProductsCount;

	private String imId;

	private Filters filters;

	private ProductGists products;

	private Number currentPage;

	@SerializedName("seo")
	private SearchSEOData seoData;

	public GuidedNav guidedNavField;

	public String styleRevenueAdjusted;
	public String upsInfo;

	@SerializedName("searchMessage")
	public String searchTitleMessage;

	private String filterQueryParam;

	private String requestId;

	public SynonymMap synonymMap;

	public String box;

  private String visualSearchStyleIds;

  public Number getTotalProductsCount() {
		return totalProductsCount;
	}

	public String getImId() {
		return imId;
	}

	public Filters getFilters() {
		return filters;
	}

	public ProductGists getProducts() {
		return products;
	}

	public Number getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Number currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Starts from an empty string, so an empty title comes back when there is no SEO data or no
	 * metadata, instead of null.
	 */
	public String getPageTitle() {
		String pageTitle = "";
		if (getSeoData() != null && getSeoData().getMetaData() != null) {
			pageTitle = getSeoData().getMetaData().getPageTitle();
			// StringUtils.isEmpty treats both null and zero-length titles as missing, while a
			// title made only of spaces is kept. The fallback can itself be null when canonicalUri
			// is null.
			if(StringUtils.isEmpty(pageTitle)) {
				pageTitle = getCanonicalUrl(); //if pagetitle is not available canonical url will be used as fallback
			}

		}
		return pageTitle;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * Returns an empty string when no SEO data is set, but passes canonicalUri through unchanged,
	 * null included.
	 */
	public String getCanonicalUrl() {
		return getSeoData() != null ? getSeoData().canonicalUri : "";
	}

	public SearchSEOData getSeoData() {
		return seoData;
	}

	public void setSeoData(SearchSEOData seoData) {
		this.seoData = seoData;
	}

	public String getVisualSearchStyleIds() {
		return visualSearchStyleIds;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).addValue(totalProductsCount)
				.addValue(filterQueryParam).addValue(filters)
				.addValue(products).addValue(currentPage).addValue(seoData).addValue(styleRevenueAdjusted)
				.addValue(upsInfo).addValue(guidedNavField).addValue(visualSearchStyleIds).addValue(searchTitleMessage)
        .addValue(box)
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so an instance of a subclass can compare equal to a SearchResult that
		// has the same field values.
		if (obj == null || !(obj instanceof SearchResult))
			return false;

		SearchResult result = (SearchResult) obj;

		// Compares the same twelve fields that hashCode and toString use. Two results that differ
		// only in imId, requestId or synonymMap are equal.
		return Objects.equal(totalProductsCount, result.totalProductsCount)
				&& Objects.equal(filters, result.filters)
				&& Objects.equal(filterQueryParam, result.filterQueryParam)
				&& Objects.equal(products, result.products)
				&& Objects.equal(currentPage, result.currentPage)
				&& Objects.equal(seoData, result.seoData)
        && Objects.equal(guidedNavField, result.guidedNavField)
        && Objects.equal(upsInfo, result.upsInfo)
        && Objects.equal(styleRevenueAdjusted, result.styleRevenueAdjusted)
        && Objects.equal(searchTitleMessage, result.searchTitleMessage)
        &&Objects.equal(box, result.box)
        && Objects.equal(visualSearchStyleIds, result.visualSearchStyleIds);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode combines the twelve values in this order, so reordering them changes
		// the hash but not equality.
		return Objects.hashCode(totalProductsCount, filters, products,
				filterQueryParam, currentPage, seoData, guidedNavField, styleRevenueAdjusted, upsInfo,
        visualSearchStyleIds, searchTitleMessage, box);
	}
}
