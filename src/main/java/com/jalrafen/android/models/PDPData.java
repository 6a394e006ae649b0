/*
 * Holds one product page's style id, its product summary and flags for which sections were
 * expanded. Equality looks only at styleID, so a PDPData built with just an id can find a stored
 * entry.
 */
package com.jalrafen.android.models;

import com.google.common.base.Objects;
import com.jalrafen.retail.sdk.model.search.ProductGist;

public class PDPData {
    public String styleID;
    public ProductGist productGist;
    public boolean isSocialExpanded;
    public boolean isXploreExpanded;
    public boolean hasRelatedStyleId;

    public PDPData(final String styleID, ProductGist productGist) {
        this.styleID = styleID;
        this.productGist = productGist;
    }

    /**
     * Two entries with the same styleID are equal even when their gist or flags differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PDPData pdpData = (PDPData) o;
        return Objects.equal(styleID, pdpData.styleID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(styleID);
    }
}
