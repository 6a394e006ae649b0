/*
 * Display properties of a navigation node; alternateUrl maps to the hyphenated JSON key
 * alternate-url, which is not a legal Java name.
 */
package com.jalrafen.retail.sdk.model.nav;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NavProps implements Serializable {

    public String title;
    public String key;
    public String url;
    public String style;
    public Badge badge;
    @SerializedName("alternate-url")
    public String alternateUrl;

}
