/*
 * Gson maps the myntraInsider JSON key to a MyntraInsider object; getInsider is an alias of
 * getMyntraInsider and returns null when the key was absent.
 */
package com.jalrafen.retail.sdk.model;

import com.google.gson.annotations.SerializedName;

public class UserAttributes {

    @SerializedName("myntraInsider")
    private MyntraInsider myntraInsider;

    public final MyntraInsider getMyntraInsider() {
        return this.myntraInsider;
    }

    public final MyntraInsider getInsider() {
        return getMyntraInsider();
    }

}
