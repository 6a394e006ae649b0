/*
 * Carries seller, store and count details for one SKU as read from JSON, along with a lead time, a
 * supply type and three Boolean flags. Three fields are bound to all-lowercase keys and the rest
 * by field name. Every value is boxed, so any of them is null when its key is absent. Equality,
 * hash and text form cover all eleven fields, but only six have getters.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class SkuAvailabilityDetailMap implements Serializable
{
    private static final long serialVersionUID = -8046016226247915070L;
    /**
     * Gson binds the keys sellerid, storeid and sellername here, because the camel-case field
     * names would not match them.
     */
    @SerializedName("sellerid")
    private Number sellerId;
    @SerializedName("storeid")
    private Number storeId;
    @SerializedName("sellername")
    private String sellerName;
    /**
     * Number rather than a primitive, so an absent value stays null instead of reading as zero.
     */
    private Number availableCount;
    private String availableInWarehouses;
    private Number leadTime;
    private String supplyType;
    /**
     * These are boxed Booleans with three states: true, false, or null when not sent. Callers must
     * check for null before unboxing.
     */
    private Boolean isReturnable;
    private Boolean isExchangeable;
    private Boolean isCashbackEnabled;
    private Number sellableInventoryCount;

    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (!(other instanceof SkuAvailabilityDetailMap))
        {
            return false;
        }
        SkuAvailabilityDetailMap castOther = (SkuAvailabilityDetailMap) other;
        // Number equality depends on the concrete class: Integer 5 and Long 5 are not equal. Two
        // maps holding the same count in different Number types therefore compare unequal.
        return (Objects.equal(sellerId, castOther.sellerId)) && (Objects.equal(storeId, castOther.storeId))
                && (Objects.equal(sellerName, castOther.sellerName)) && (Objects.equal(availableCount, castOther.availableCount))
                && (Objects.equal(availableInWarehouses, castOther.availableInWarehouses))
                && (Objects.equal(leadTime, castOther.leadTime)) && (Objects.equal(supplyType, castOther.supplyType))
                && (Objects.equal(isReturnable, castOther.isReturnable)) && (Objects.equal(isExchangeable, castOther.isExchangeable))
                && (Objects.equal(isCashbackEnabled, castOther.isCashbackEnabled)) && (Objects.equal(sellableInventoryCount, castOther.sellableInventoryCount));

    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[]{sellerId, storeId, sellerName, availableCount, availableInWarehouses, leadTime,
                supplyType, isReturnable, isExchangeable, isCashbackEnabled, sellableInventoryCount});
    }

    @Override
    public final String toString()
    {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.addValue(sellerId);
        toStringHelper.addValue(storeId);
        toStringHelper.addValue(sellerName);
        toStringHelper.addValue(availableCount);
        toStringHelper.addValue(availableInWarehouses);
        toStringHelper.addValue(leadTime);
        toStringHelper.addValue(supplyType);
        toStringHelper.addValue(isReturnable);
        toStringHelper.addValue(isExchangeable);
        toStringHelper.addValue(isCashbackEnabled);
        toStringHelper.addValue(sellableInventoryCount);
        return toStringHelper.toString();
    }

    public final Number getSellerId() {
        return sellerId;
    }

    public final String getSellerName() {
        return sellerName;
    }

    public final String getSupplyType() {
        return supplyType;
    }

    /**
     * Returns the boxed value, where null means the key was absent, not false.
     */
    public final Boolean getIsExchangeable() {
        return isExchangeable;
    }

    public final Boolean getIsCashbackEnabled() {
        return isCashbackEnabled;
    }

    public final Number getSellableInventoryCount()
    {
        return sellableInventoryCount;
    }

}
