/*
 * Holds three strings that Gson fills from the JSON keys lat_lng, ip and user.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.gson.annotations.SerializedName;

public class Pincode {
    @SerializedName("lat_lng")
    String latLng;
    @SerializedName("ip")
    String ip;
    @SerializedName("user")
    String user;
}
