/*
 * One option of a style, holding names, size labels, a SKU id, counts, flags, prices and a nested
 * availability record. Its fields are public and set directly. Identity rests only on id and
 * skuId: equals and hashCode ignore everything else, so two options with the same pair are equal
 * even when their prices or stock differ.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class StyleOption implements Serializable
{
    private static final long serialVersionUID = 333062381196398646L;

    public Integer id;
    public String name;
    public String value;
    public String unifiedSize;
    public String unifiedSizeValue;
    public String unifiedSizeScale;
    public String allSize;
    public Number skuId;
    public Number inventoryCount;
    public Boolean available;
    public Boolean active;
    public SkuAvailabilityDetailMap skuAvailabilityDetailMap;
    public String styleId;
    public String price;
    public String discountedPrice;
    /**
     * Primitive, so it defaults to false and never reads as null, unlike the boxed flags above.
     */
    public boolean isAddedToCart;

    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (!(other instanceof StyleOption))
        {
            return false;
        }
        StyleOption castOther = (StyleOption) other;
        // For example, id 3 with skuId 100 equals another id 3 with skuId 100 even when
        // inventoryCount differs, and a HashSet would keep only one of them.
        return (Objects.equal(id, castOther.id)) && (Objects.equal(skuId, castOther.skuId));
    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[]{id, skuId});
    }

    @Override
    public final String toString()
    {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        // The text form lists most fields but leaves out skuAvailabilityDetailMap and
        // isAddedToCart.
        toStringHelper.addValue(id);
        toStringHelper.addValue(name);
        toStringHelper.addValue(value);
        toStringHelper.addValue(unifiedSize);
        toStringHelper.addValue(unifiedSizeValue);
        toStringHelper.addValue(unifiedSizeScale);
        toStringHelper.addValue(allSize);
        toStringHelper.addValue(skuId);
        toStringHelper.addValue(inventoryCount);
        toStringHelper.addValue(available);
        toStringHelper.addValue(active);
        toStringHelper.addValue(styleId);
        toStringHelper.addValue(price);
        toStringHelper.addValue(discountedPrice);
        return toStringHelper.toString();
    }

    public final SkuAvailabilityDetailMap getSkuAvailabilityDetailMap() {
        return skuAvailabilityDetailMap;
    }
}
