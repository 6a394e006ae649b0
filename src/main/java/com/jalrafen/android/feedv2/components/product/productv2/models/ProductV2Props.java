/*
 * Gson model for a product card's props: each field is filled from the JSON key named in its
 * annotation, and prices and discount are kept as the strings received. equals and hashCode first
 * defer to the parent class, then compare the fields declared here plus the inherited link.
 * toString lists only the fields declared in this class, so link and parent state do not appear in
 * it.
 */
package com.jalrafen.android.feedv2.components.product.productv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class ProductV2Props extends BaseProps {

    @SerializedName("stylename")
    public String styleName;

    @SerializedName("brands_facet")
    public String brandsFacet;

    @SerializedName("price")
    public String price;

    @SerializedName("discounted_price")
    public String discountedPrice;

    @SerializedName("discount_label")
    public String discountLabel;

    @SerializedName("discount")
    public String discount;

    /**
     * Has no initializer, so it stays null when the JSON has no images key.
     */
    @SerializedName("images")
    public ArrayList<Image> images;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(styleName)
                .addValue(brandsFacet)
                .addValue(price)
                .addValue(discountedPrice)
                .addValue(discountLabel)
                .addValue(discount)
                .addValue(images)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The getClass check above means an instance of a subclass is never equal to this one,
        // even with the same values.
        if (!super.equals(o)) return false;
        ProductV2Props that = (ProductV2Props) o;
        return Objects.equal(styleName, that.styleName) &&
                Objects.equal(brandsFacet, that.brandsFacet) &&
                Objects.equal(price, that.price) &&
                Objects.equal(discountedPrice, that.discountedPrice) &&
                Objects.equal(discountLabel, that.discountLabel) &&
                Objects.equal(discount, that.discount) &&
                Objects.equal(link, that.link) &&
                Objects.equal(images, that.images);
    }

    @Override
    public int hashCode() {
        // The parent's hash goes in first, matching equals deferring to the parent, and link is
        // included to stay consistent with equals.
        return Objects.hashCode(super.hashCode(), styleName, brandsFacet, price, discountedPrice, discountLabel, discount, link, images);
    }
}
