/*
 * A product entry parsed from JSON keys such as stylename, price and styleid, with nested image
 * data. Prices and discounts are kept as strings as received. Equality, hashing and the string
 * form cover every serialized field but leave out the impression flag.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.io.Serializable;

public class Product implements Serializable {
    /**
     * A fixed id keeps Java serialization compatible when fields are added, as long as the changes
     * are compatible.
     */
    private static final long serialVersionUID = 1789421155112776141L;

    /**
     * Transient and absent from equals and hashCode, so setting this flag never changes a
     * product's identity or its position in a hash set.
     */
    public transient boolean isImpressionSent;

    @SerializedName("stylename")
    public String styleName;

    @SerializedName("brands_facet")
    public String brandsFacet;

    @SerializedName("price")
    public String price;

    @SerializedName("discount")
    public String discount;

    @SerializedName("discounted_price")
    public String discountedPrice;

    @SerializedName("discount_label")
    public String discountLabel;

    @SerializedName("url")
    public String url;

    @SerializedName("link")
    public String link;

    /**
     * Because it is declared as Number, equality depends on the concrete subclass. For example,
     * Integer 5 and Long 5 are not equal.
     */
    @SerializedName("styleid")
    public Number styleid;

    @SerializedName("image")
    public Image image = new Image();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a Product, unlike the
        // instanceof checks in the other models.
        if (o == null || getClass() != o.getClass()) return false;
        Product product = (Product) o;
        return Objects.equal(styleName, product.styleName)
                && Objects.equal(brandsFacet, product.brandsFacet)
                && Objects.equal(price, product.price)
                && Objects.equal(discount, product.discount)
                && Objects.equal(discountedPrice, product.discountedPrice)
                && Objects.equal(discountLabel, product.discountLabel)
                && Objects.equal(url, product.url)
                && Objects.equal(image, product.image)
                && Objects.equal(styleid, product.styleid)
                && Objects.equal(link, product.link);
    }

    @Override
    public int hashCode() {
        // serialVersionUID is the same constant for every instance, so including it shifts all
        // hashes alike and does not affect consistency with equals.
        return Objects.hashCode(serialVersionUID, styleName, brandsFacet, price, discount,
                discountedPrice, discountLabel, url, image, link, styleid);
    }

    @Override
    public String toString() {
        // Uses named entries, so the output reads serialVersionUID=..., styleName=... and so on.
        // isImpressionSent is not printed.
        return MoreObjects.toStringHelper(this)
                .add("serialVersionUID", serialVersionUID)
                .add("styleName", styleName)
                .add("brandsFacet", brandsFacet)
                .add("price", price)
                .add("discount", discount)
                .add("discountedPrice", discountedPrice)
                .add("discountLabel", discountLabel)
                .add("url", url)
                .add("image", image)
                .add("link", link)
                .add("styleid", styleid)
                .toString();
    }
}
