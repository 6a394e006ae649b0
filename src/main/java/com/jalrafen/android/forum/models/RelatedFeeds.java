package com.jalrafen.android.forum.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** Posts related to a question or poll. */
public class RelatedFeeds implements Serializable {
    @SerializedName(value = "feedItemList", alternate = {"posts"})
    public ArrayList<FeedItem> feedItemList = new ArrayList<>();
}
