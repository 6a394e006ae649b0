package com.jalrafen.android.forum.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A card of the forum feed: its id (the paging cursor), its type and the posts it shows. */
public class FeedCard implements Serializable {
    public String cardId;
    public String cardType;
    /** The moderation feed's id of the card (its actions go by it). */
    public String mfId;
    public ArrayList<FeedItem> postEntries = new ArrayList<>();
}
