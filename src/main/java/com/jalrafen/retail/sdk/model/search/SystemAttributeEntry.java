/*
 * Holds the attribute name that a SystemAttributeValueEntry points to.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemAttributeEntry implements  Serializable {

    @SerializedName("attributeName")
    public String attributeName;

}
