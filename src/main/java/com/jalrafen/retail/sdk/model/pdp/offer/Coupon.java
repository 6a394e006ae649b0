/*
 * Holds one coupon record read from JSON: its code, price figures, tooltip, type, minimum
 * thresholds, discount text, end date, extra terms, a display map and savings. No field has a
 * setter and the shown code assigns none after population, so a Coupon's content is fixed once
 * filled. toString, equals and hashCode each walk all fourteen fields in the same order.
 */
package com.jalrafen.retail.sdk.model.pdp.offer;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Coupon implements Serializable {

    private String coupon;
    private Number price;
    /**
     * Gson binds this to the JSON key "tooltip", not "toolTip".
     */
    @SerializedName("tooltip")
    private String toolTip;
    private String type;
    private Number minimum;
    private String minimumCount;
    /**
     * Gson binds this to the all-lowercase key "coupondiscount".
     */
    @SerializedName("coupondiscount")
    private String couponDiscount;
    private String endDate;
    private String originalPrice;
    private String couponExtraTNC;
    /**
     * Compared with Map.equals, so two coupons match only if both maps hold the same entries or
     * both are null.
     */
    private Map<String, String> display;
    private String applicableOn;
    private String totalSavings;
    private Number couponPercentage;

    public String getCoupon() {
        return coupon;
    }

    public Number getPrice() {
        return price;
    }

    public Number getMinimum() {
        return minimum;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public Map<String, String> getDisplay() {
        return display;
    }

    public Number getCouponPercentage() {
        return couponPercentage;
    }

    /**
     * Values are added without names, so the output is positional: a coupon with code "X" and
     * price 5 starts "Coupon{X, 5, ...}", and null fields print as "null".
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(coupon)
                .addValue(price)
                .addValue(toolTip)
                .addValue(type)
                .addValue(minimum)
                .addValue(minimumCount)
                .addValue(couponDiscount)
                .addValue(endDate)
                .addValue(originalPrice)
                .addValue(couponExtraTNC)
                .addValue(display)
                .addValue(applicableOn)
                .addValue(totalSavings)
                .addValue(couponPercentage)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof Coupon)) {
            return false;
        } else {
            Coupon other = (Coupon)obj;
            // Number fields compare with the boxed type's own equals, so an Integer 5 and a Double
            // 5.0 count as different.
            return Objects.equal(coupon, other.coupon)
                    && Objects.equal(price, other.price)
                    && Objects.equal(toolTip, other.toolTip)
                    && Objects.equal(type, other.type)
                    && Objects.equal(minimum, other.minimum)
                    && Objects.equal(minimumCount, other.minimumCount)
                    && Objects.equal(couponDiscount, other.couponDiscount)
                    && Objects.equal(endDate, other.endDate)
                    && Objects.equal(originalPrice, other.originalPrice)
                    && Objects.equal(couponExtraTNC, other.couponExtraTNC)
                    && Objects.equal(display, other.display)
                    && Objects.equal(applicableOn, other.applicableOn)
                    && Objects.equal(totalSavings, other.totalSavings)
                    && Objects.equal(couponPercentage, other.couponPercentage);
        }
    }
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal coupons share a hash; argument order matters
        // because the values are hashed as an array.
        return Objects.hashCode(coupon, price, toolTip, type, minimum, minimumCount, couponDiscount, endDate, originalPrice, couponExtraTNC, display, applicableOn, totalSavings, couponPercentage);
    }
}
