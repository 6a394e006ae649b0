package com.jalrafen.cortexlib.renderers.navi.models;

import com.google.gson.annotations.SerializedName;

/**
 * One navi list entry; only the title is shown, and the whole item goes to the click listener.
 */
public class Item {

    @SerializedName("title")
    public String title;

    @SerializedName("href")
    public String href;

}
