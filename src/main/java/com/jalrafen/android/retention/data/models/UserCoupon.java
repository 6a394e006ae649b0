/*
 * Serializable coupon for a user: code, expiry, min and max conditions, amount or percentage,
 * status, display and coupon types, applicability and a description text. D7Controller rewrites
 * the description of the first coupon from its type, percentage and amount. Equality, hash and
 * text form cover all twelve fields.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class UserCoupon implements Serializable {

    private static final long serialVersionUID = 2581771235684114104L;
    public String coupon;
    public long expiryDate;
    /**
     * The Integer fields may be null, unlike the primitive ones, which start at 0 or false.
     */
    public Integer conditionMin;
    public Integer conditionMax;
    public Integer couponAmount;
    public float couponPercentage;
    public Integer minMore;
    public String status;
    public String displayType;
    public String couponType;
    public boolean applicable;
    public String couponDescriptionText;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof admits subclasses, unlike the exact class check of HooksData.
        if (!(other instanceof UserCoupon)) {
            return false;
        }
        UserCoupon that = (UserCoupon) other;

        // Primitive fields are boxed for Objects.equal, so couponPercentage compares as
        // Float.equals: 0.0 and -0.0 differ, and NaN equals NaN.
        return Objects.equal(expiryDate, that.expiryDate)
            && Objects.equal(couponPercentage, that.couponPercentage)
            && Objects.equal(applicable, that.applicable)
            && Objects.equal(coupon, that.coupon)
            && Objects.equal(conditionMin, that.conditionMin)
            && Objects.equal(conditionMax, that.conditionMax)
            && Objects.equal(couponAmount, that.couponAmount)
            && Objects.equal(minMore, that.minMore)
            && Objects.equal(status, that.status)
            && Objects.equal(displayType, that.displayType)
            && Objects.equal(couponType, that.couponType)
            && Objects.equal(couponDescriptionText, that.couponDescriptionText);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(
            new Object[] {
                coupon,
                expiryDate,
                conditionMin,
                conditionMax,
                couponAmount,
                couponPercentage,
                minMore,
                status,
                displayType,
                couponType,
                couponDescriptionText,
                applicable
            });
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.addValue(coupon);
        // expiryDate and couponPercentage are turned into strings first; the text lists all fields
        // in declaration order except that applicable comes last.
        stringHelper.addValue(String.valueOf(expiryDate));
        stringHelper.addValue(conditionMin);
        stringHelper.addValue(conditionMax);
        stringHelper.addValue(couponAmount);
        stringHelper.addValue(String.valueOf(couponPercentage));
        stringHelper.addValue(minMore);
        stringHelper.addValue(status);
        stringHelper.addValue(displayType);
        stringHelper.addValue(couponType);
        stringHelper.addValue(couponDescriptionText);
        stringHelper.addValue(applicable);
        return stringHelper.toString();
    }
}
