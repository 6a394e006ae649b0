/*
 * Holds the list of StyleOption entries for a style, two out-of-stock flags and a default SKU id.
 * Both flags start true and can only be turned off, through clearOutOfStock and
 * clearSellableOutOfStock, so a caller marks stock as present rather than as absent. Equality,
 * hash and text form cover all four fields.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StyleOptions implements Serializable
{
    private static final long serialVersionUID = 212531002619552813L;

    private List<StyleOption> styleOptionList;
    /**
     * Starts true, so an instance no caller has cleared reports out of stock, including one with
     * no options at all.
     */
    private boolean isOutOfStock = true;
    private boolean isSellableOutOfStock = true;
    public String defaultSkuId;


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if ((null == o) || (getClass() != o.getClass())) return false;
        StyleOptions styleOptions = (StyleOptions) o;
        return (isOutOfStock == styleOptions.isOutOfStock
                && Objects.equal(styleOptionList, styleOptions.styleOptionList)
                && Objects.equal(isSellableOutOfStock, styleOptions.isSellableOutOfStock)
                &&  Objects.equal(defaultSkuId, styleOptions.defaultSkuId));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{styleOptionList, isOutOfStock, isSellableOutOfStock, defaultSkuId});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.addValue(styleOptionList);
        toStringHelper.addValue(isOutOfStock);
        toStringHelper.addValue(defaultSkuId);
        toStringHelper.addValue(isSellableOutOfStock);
        return toStringHelper.toString();
    }

    public final List<StyleOption> getStyleOptionList() {
        return styleOptionList;
    }

    public final boolean isOutOfStock() {
        return isOutOfStock;
    }

    public final boolean isSellableOutOfStock() {
        return isSellableOutOfStock;
    }

    public final void setDefaultSkuId(String defaultSkuId) {
        this.defaultSkuId = defaultSkuId;
    }

    public final void clearOutOfStock() {
        isOutOfStock = false;
    }

    public final void clearSellableOutOfStock() {
        isSellableOutOfStock = false;
    }

    /**
     * Accepts only an ArrayList, though the field is a List, and keeps the list as given without
     * copying it.
     */
    public final void setStyleOptionList(ArrayList<StyleOption> styleOptionList) {
        this.styleOptionList = styleOptionList;
    }
}
