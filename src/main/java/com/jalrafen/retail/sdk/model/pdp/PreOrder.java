/*
 * Describes a pre-order offer shown on a product page: its id, date window, advance payment share,
 * display texts, several on/off flags and a scarcity threshold, each mapped from a JSON key.
 * Instances are Serializable and all fields are public and mutable. Equality and hashing use the
 * same thirteen fields, so a field added later has to go into both methods, and into toString to
 * appear in logs.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model for pre-orders info in PDP
 */
public class PreOrder implements Serializable {

    @SerializedName("id")
    public Long id;

    /**
     * The dates stay as the raw strings received, with no parsing, so any comparison on them is
     * textual and their format is whatever the sender supplied.
     */
    @SerializedName("startDate")
    public String startDate;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("launchDate")
    public String launchDate;

    /**
     * Held as a Double, and equality goes through Double.equals, so 0.0 and -0.0 are unequal while
     * two NaN values are equal.
     */
    @SerializedName("advanceAmountPercent")
    public Double advanceAmountPercent;

    @SerializedName("disclaimerText")
    public String disclaimerText;

    @SerializedName("pdpTextIfInventoryAvailable")
    public String pdpTextIfInventoryAvailable;

    @SerializedName("pdpTextIfInventoryZero")
    public String pdpTextIfInventoryZero;

    @SerializedName("productImageTag")
    public String productImageTag;

    /**
     * The JSON key is "codeEnabled" while the field is codEnabled, so renaming the key here
     * changes which input property fills this flag.
     */
    @SerializedName("codeEnabled")
    public Boolean codEnabled;

    @SerializedName("accessCodeEnabled")
    public Boolean accessCodeEnabled;

    @SerializedName("isActive")
    public Boolean isActive;

    @SerializedName("scarcityThreshold")
    public Integer scarcityThreshold;

    /**
     * Values print unlabelled and in a different order from the field declarations, so reading a
     * log line means counting positions in this list.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(id)
                .addValue(startDate)
                .addValue(endDate)
                .addValue(launchDate)
                .addValue(isActive)
                .addValue(pdpTextIfInventoryAvailable)
                .addValue(pdpTextIfInventoryZero)
                .addValue(productImageTag)
                .addValue(disclaimerText)
                .addValue(codEnabled)
                .addValue(accessCodeEnabled)
                .addValue(advanceAmountPercent)
                .addValue(scarcityThreshold)
                .toString();
    }

    /**
     * Covers the same thirteen fields that equals compares, so equal instances always hash alike;
     * the argument order here need not match the order in equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id, startDate, endDate, launchDate, isActive, pdpTextIfInventoryAvailable, pdpTextIfInventoryZero, productImageTag, disclaimerText, codEnabled, accessCodeEnabled, advanceAmountPercent, scarcityThreshold);
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test accepts subclasses as well; each field is compared with null-safe
        // Objects.equal.
        if(obj != null && obj instanceof PreOrder){
            PreOrder preOrderInfo = (PreOrder) obj;
            return (Objects.equal(id,preOrderInfo.id) &&
                    Objects.equal(startDate,preOrderInfo.startDate) &&
                    Objects.equal(endDate,preOrderInfo.endDate) &&
                    Objects.equal(launchDate,preOrderInfo.launchDate) &&
                    Objects.equal(advanceAmountPercent,preOrderInfo.advanceAmountPercent) &&
                    Objects.equal(disclaimerText,preOrderInfo.disclaimerText) &&
                    Objects.equal(pdpTextIfInventoryAvailable,preOrderInfo.pdpTextIfInventoryAvailable) &&
                    Objects.equal(pdpTextIfInventoryZero,preOrderInfo.pdpTextIfInventoryZero) &&
                    Objects.equal(productImageTag,preOrderInfo.productImageTag) &&
                    Objects.equal(codEnabled, preOrderInfo.codEnabled) &&
                    Objects.equal(scarcityThreshold, preOrderInfo.scarcityThreshold)&&
                    Objects.equal(accessCodeEnabled, preOrderInfo.accessCodeEnabled) &&
                    Objects.equal(isActive, preOrderInfo.isActive));
        }
        return false;
    }
}
