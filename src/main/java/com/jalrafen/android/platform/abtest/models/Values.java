/*
 * Gson model for the "rn.update" bucket, "default" unless the JSON sets it.
 */
package com.jalrafen.android.platform.abtest.models;

import com.google.gson.annotations.SerializedName;

public class Values {
    @SerializedName("rn.update")
    public String reactUpdatebucket = "default";
}
