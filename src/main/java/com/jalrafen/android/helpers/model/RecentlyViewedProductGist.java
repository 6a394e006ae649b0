/*
 * Holds a Serializable copy of nine fields taken from a ProductGist for a recently viewed entry.
 * Two instances are equal when all nine fields match under Guava's null-tolerant comparison, and
 * the hash is built from the same fields. The no-arg constructor leaves every field null.
 */
package com.jalrafen.android.helpers.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.Serializable;

public class RecentlyViewedProductGist implements Serializable {
    public String brandsFilterFacet;
    public String dreLandingPageUrl;
    public String globalAttrBaseColour;
    public String globalAttrColour1;
    public String imageEntryDefault;
    public String product;
    public String searchImage;
    /**
     * Comparison goes through Number.equals, so an Integer 5 and a Long 5 count as different
     * styles.
     */
    public Number styleId;
    public String styleName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass check, an instance of a subclass is never equal to an instance
        // of this class.
        if (o == null || getClass() != o.getClass()) return false;
        RecentlyViewedProductGist that = (RecentlyViewedProductGist) o;
        return Objects.equal(brandsFilterFacet, that.brandsFilterFacet) &&
                Objects.equal(dreLandingPageUrl, that.dreLandingPageUrl) &&
                Objects.equal(globalAttrBaseColour, that.globalAttrBaseColour) &&
                Objects.equal(globalAttrColour1, that.globalAttrColour1) &&
                Objects.equal(imageEntryDefault, that.imageEntryDefault) &&
                Objects.equal(product, that.product) &&
                Objects.equal(searchImage, that.searchImage) &&
                Objects.equal(styleId, that.styleId) &&
                Objects.equal(styleName, that.styleName);
    }

    @Override
    public int hashCode() {
        // The hash covers the same fields as equals, but those fields are public and mutable, so
        // changing one after inserting the object into a hash set leaves it in the wrong bucket.
        return Objects.hashCode(brandsFilterFacet, dreLandingPageUrl, globalAttrBaseColour, globalAttrColour1, imageEntryDefault, product, searchImage, styleId, styleName);
    }

    public RecentlyViewedProductGist(ProductGist gist) {
        this.brandsFilterFacet = gist.brandsFilterFacet;
        this.dreLandingPageUrl = gist.dreLandingPageUrl;
        this.globalAttrBaseColour = gist.globalAttrBaseColour;
        this.globalAttrColour1 = gist.globalAttrColour1;
        this.imageEntryDefault = gist.imageEntryDefault;
        this.product = gist.product;
        // Unlike the other fields, searchImage takes the gist's mini search image rather than a
        // field of the same name.
        this.searchImage = gist.getMiniSearchImage();
        this.styleId = gist.styleId;
        this.styleName = gist.styleName;
    }

    public RecentlyViewedProductGist() {
        // noop
    }

    @Override
    public String toString() {
        // addValue prints values without field names, and nulls appear as "null", giving output
        // such as RecentlyViewedProductGist{null, null, ...}.
        return MoreObjects.toStringHelper(this)
                .addValue(brandsFilterFacet)
                .addValue(dreLandingPageUrl)
                .addValue(globalAttrBaseColour)
                .addValue(globalAttrColour1)
                .addValue(imageEntryDefault)
                .addValue(product)
                .addValue(searchImage)
                .addValue(styleId)
                .addValue(styleName).toString();
    }
}
