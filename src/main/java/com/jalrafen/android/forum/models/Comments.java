package com.jalrafen.android.forum.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of a post's comments and their total count. */
public class Comments implements Serializable {
    public ArrayList<FeedItem> commentItems = new ArrayList<>();
    public Integer count = 0;
}
