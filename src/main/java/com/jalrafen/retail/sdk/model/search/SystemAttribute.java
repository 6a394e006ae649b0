/*
 * Pairs a metaInfo string with one value entry, both read from JSON keys of the same names.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemAttribute implements  Serializable {

    @SerializedName("metaInfo")
    public String metaInfo;

    @SerializedName("systemAttributeValueEntry")
    public SystemAttributeValueEntry systemAttributeValueEntry;
}
