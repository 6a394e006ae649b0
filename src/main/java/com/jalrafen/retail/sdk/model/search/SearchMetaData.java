/*
 * Page metadata for a search result: title, keywords, description and a page title. Only pageTitle
 * has a getter, yet all four fields feed toString, equals and hashCode in one fixed order.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchMetaData implements Serializable {
    private String title;

    private String keywords;

    private String description;

    /**
     * Bound to the JSON key page_title rather than the field name.
     */
    @SerializedName("page_title")
    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(title)
                .addValue(keywords)
                .addValue(description)
                .addValue(pageTitle)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof SearchMetaData)) {
            return false;
        } else {
            SearchMetaData other = (SearchMetaData)obj;
            // All four fields, nulls included, must match; two instances whose fields are all null
            // are equal.
            return Objects.equal(title, other.title)
                    && Objects.equal(keywords, other.keywords)
                    && Objects.equal(description, other.description)
                    && Objects.equal(pageTitle, other.pageTitle);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, keywords, description, pageTitle);
    }
}
