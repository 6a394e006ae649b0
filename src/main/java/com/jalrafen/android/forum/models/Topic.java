package com.jalrafen.android.forum.models;

import java.io.Serializable;

/** A forum topic (category) a post is filed under. */
public class Topic implements Serializable {
    public int topicId;
    public String topicName;
    public String name;
    public String link;
    public String cardType;
}
