/*
 * A product tile from a recommendation list. Gson maps snake_case JSON keys to its fields, and
 * prices are kept as strings. Identity rests on styleId alone: equals and hashCode ignore every
 * other field. A set or list lookup therefore treats two gists with the same style id as the same
 * item even when their prices or bag state differ. isAddedToBag is changed through its setter.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.pdp.StyleOptions;

import java.io.Serializable;

public class RecommendedProductGist implements Serializable {

    @SerializedName("styleid")
    public String styleId;

    public String product;

    public String price;

    @SerializedName("discounted_price")
    public String discountedPrice;

    @SerializedName("brands_filter_facet")
    public String brand;

    @SerializedName("dre_discount_label")
    public String dreDiscountLabel;

    @SerializedName("search_image")
    public String searchImage;

    @SerializedName("product_additional_info")
    public String additionalInfo;

    @SerializedName("global_attr_base_colour")
    public String baseColor;

    @SerializedName("global_attr_colour1")
    public String color1;

    public String label = "";

    @SerializedName("imageEntry_default")
    public String imageEntryDefault;

    private StyleOptions styleOptions;

    private boolean isAddedToBag = false;

    public final String getMiniSearchImage() {
        // null gives null, and a name already ending "_mini.jpg" is returned as is. Otherwise
        // String.replace swaps every ".jpg", so "p/1.jpg" becomes "p/1_mini.jpg" and "a.jpg/b.jpg"
        // becomes "a_mini.jpg/b_mini.jpg"; a name without ".jpg" comes back unchanged.
        return searchImage == null ? null : searchImage.endsWith("_mini.jpg") ? searchImage : searchImage.replace(".jpg", "_mini.jpg");
    }

    public final String getStyleId() {
        return styleId;
    }

    public final String getPrice() {
        return price;
    }

    public final String getDiscountedPrice() {
        return discountedPrice;
    }

    public final String getBrand() {
        return brand;
    }

    public final String getDreDiscountLabel() {
        return dreDiscountLabel;
    }

    public final String getSearchImage() {
        return searchImage;
    }

    public final String getImageEntryDefault() {
        return imageEntryDefault;
    }

    public final StyleOptions getStyleOptions() {
        return styleOptions;
    }

    public final boolean isAddedToBag() {
        return isAddedToBag;
    }

    public final void setAddedToBag(boolean isAddedToBag) {
        this.isAddedToBag = isAddedToBag;
    }

    @Override
    public String toString() {
        // Values print unlabeled in call order, and styleOptions and isAddedToBag each appear
        // twice.
        return MoreObjects.toStringHelper(this).addValue(price).addValue(discountedPrice).addValue(product).addValue(brand).addValue(dreDiscountLabel)
                .addValue(searchImage).addValue(styleId).addValue(baseColor).addValue(label).addValue(styleOptions).addValue(styleOptions).addValue(isAddedToBag).addValue(isAddedToBag).addValue(additionalInfo).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(styleId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof RecommendedProductGist))
            return false;
        RecommendedProductGist other = (RecommendedProductGist) obj;
        // Two gists whose styleId is null are equal, and both hash the same.
        return Objects.equal(styleId, other.styleId);
    }

}
