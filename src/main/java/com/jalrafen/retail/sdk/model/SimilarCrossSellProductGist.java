/*
 * Groups similar and cross-sell recommendation lists with colour data read from JSON key
 * "colours". Equality, hash and string form use all three fields.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.pdp.Colors;

import java.util.ArrayList;

public class SimilarCrossSellProductGist {

    public ArrayList<RecommendedProductGist> data;

    public ArrayList<RecommendedProductGist> crossSellData;

    @SerializedName("colours")
    public Colors colors;


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(data).addValue(crossSellData).addValue(colors).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimilarCrossSellProductGist that = (SimilarCrossSellProductGist) o;
        // The lists compare in order, element by element, through RecommendedProductGist.equals,
        // which looks only at styleId. Lists holding the same style ids in the same order are
        // equal even if prices differ.
        return Objects.equal(data, that.data) &&
                Objects.equal(crossSellData, that.crossSellData) &&
                Objects.equal(colors, that.colors);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(data, crossSellData, colors);
    }

}
