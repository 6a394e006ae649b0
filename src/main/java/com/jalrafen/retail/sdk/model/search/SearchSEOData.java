/*
 * Pairs search metadata with a public canonicalUri string. Only metaData feeds toString, equals
 * and hashCode; canonicalUri is ignored by all three, so instances differing only in canonicalUri
 * are equal and share a hash.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchSEOData implements Serializable {

    @SerializedName("metaData")
    private SearchMetaData metaData;

    public String canonicalUri;

    public SearchMetaData getMetaData() {
        return metaData;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(metaData).toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof SearchSEOData)) {
            return false;
        } else {
            SearchSEOData other = (SearchSEOData)obj;
            // Delegates to SearchMetaData.equals, which compares its four fields.
            return Objects.equal(metaData, other.metaData);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(metaData);
    }
}
