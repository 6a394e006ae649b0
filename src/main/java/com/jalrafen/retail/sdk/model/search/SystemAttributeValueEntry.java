/*
 * Links an attribute, through its SystemAttributeEntry, to one named value, both read by Gson from
 * matching keys.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemAttributeValueEntry implements  Serializable {

    @SerializedName("systemAttributeEntry")
    public SystemAttributeEntry systemAttributeEntry;

    @SerializedName("valueName")
    public String valueName;
}
