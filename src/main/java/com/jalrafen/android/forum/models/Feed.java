/*
 * Holds one page of feed cards, which Gson fills from either a feedItems key or a cards key.
 */
package com.jalrafen.android.forum.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of the forum feed. */
public class Feed implements Serializable {
    @SerializedName(value = "feedItems", alternate = {"cards"})
    public ArrayList<FeedCard> feedItems = new ArrayList<>();
}
