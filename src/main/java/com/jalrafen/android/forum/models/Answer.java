package com.jalrafen.android.forum.models;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of a question's answers. */
public class Answer implements Serializable {
    public ArrayList<FeedItem> answers = new ArrayList<>();
    public Number count;
}
