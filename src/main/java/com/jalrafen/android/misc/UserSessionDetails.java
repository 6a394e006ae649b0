/*
 * Gson-mapped session details, with pincode and address name defaulting to empty strings when
 * absent.
 */
package com.jalrafen.android.misc;

import com.google.gson.annotations.SerializedName;

public class UserSessionDetails {

    @SerializedName("pincode")
    String pincode = "";

    @SerializedName("addressName")
    String addressName = "";

    @SerializedName("addressId")
    int addressId;
}
