/*
 * Describes one cart line item: product identity, pricing, quantity, size choices and
 * customisation flags. Only title, image, styleId, brand, unit MRP and unit discount have getters;
 * the other private fields are used here only by equals, hashCode and toString. equals and
 * hashCode cover every field, so any difference in price, quantity or sizes makes two items
 * unequal.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class Item {

    public String title;

    public String itemImage;

    /**
     * Typed Number, so equality goes through the runtime class's equals: an Integer 5 and a Long 5
     * are not equal.
     */
    public Number styleId;

    private String landingPageUrl;

    private Long itemId;

    private String brand;

    private String gender;

    private boolean isReturnable;

    private Number skuId;

    /**
     * SizeInfo defines no equals, so both this list and selectedSize compare their SizeInfo
     * objects by reference.
     */
    private List<SizeInfo> availableSizes;

    private SizeInfo selectedSize;

    private boolean isCustomizable;

    private boolean isCustomized;

    private int quantity;

    private double loyaltyPointsConversionFactor;

    private double unitMrp;

    private double unitDiscount;

    public String getTitle() {
        return title;
    }

    public String getItemImage() {
        return itemImage;
    }

    public Number getStyleId() {
        return styleId;
    }

    public String getBrand() {
        return brand;
    }

    public double getUnitMrp() {
        return unitMrp;
    }

    public double getUnitDiscount() {
        return unitDiscount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Item item = (Item) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with the boxed doubles hashed below.
        return quantity == item.quantity &&
                Double.compare(item.loyaltyPointsConversionFactor, loyaltyPointsConversionFactor) == 0 &&
                Double.compare(item.unitMrp, unitMrp) == 0 &&
                Double.compare(item.unitDiscount, unitDiscount) == 0 &&
                isReturnable == item.isReturnable &&
                isCustomizable == item.isCustomizable &&
                isCustomized == item.isCustomized &&
                Objects.equal(title, item.title) &&
                Objects.equal(selectedSize, item.selectedSize) &&
                Objects.equal(itemImage, item.itemImage) &&
                Objects.equal(availableSizes, item.availableSizes) &&
                Objects.equal(itemId, item.itemId) &&
                Objects.equal(brand, item.brand) &&
                Objects.equal(gender, item.gender) &&
                Objects.equal(skuId, item.skuId) &&
                Objects.equal(landingPageUrl, item.landingPageUrl) &&
                Objects.equal(styleId, item.styleId);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode boxes the primitives and hashes them as an array in argument order; it
        // uses the same fields as equals, so equal items hash alike.
        return Objects.hashCode(title,
                selectedSize,
                itemImage,
                availableSizes, itemId,
                quantity, loyaltyPointsConversionFactor,
                brand,
                gender,
                isReturnable,
                skuId,
                landingPageUrl,
                styleId,
                isCustomizable,
                isCustomized,
                unitMrp,
                unitDiscount);
    }

    @Override
    public String toString() {
        // Prints every field except unitMrp and unitDiscount.
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("selectedSize", selectedSize)
                .add("itemImage", itemImage)
                .add("availableSizes", availableSizes)
                .add("itemId", itemId)
                .add("quantity", quantity)
                .add("loyaltyPointsConversionFactor", loyaltyPointsConversionFactor)
                .add("brand", brand)
                .add("gender", gender)
                .add("isReturnable", isReturnable)
                .add("skuId", skuId)
                .add("landingPageUrl", landingPageUrl)
                .add("styleId", styleId)
                .add("isCustomizable", isCustomizable)
                .add("isCustomized", isCustomized)
                .toString();
    }

}
