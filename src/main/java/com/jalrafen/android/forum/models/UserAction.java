package com.jalrafen.android.forum.models;

import java.io.Serializable;

/** The viewer's state on one post: owner, liked, spammed, following, answered, voted (and for). */
public class UserAction implements Serializable {
    public String id;
    public String type;
    public boolean isOwner;
    public boolean isLiked;
    public boolean isSpammed;
    public boolean isFollowing;
    public boolean hasAnswered;
    public Boolean hasVoted;
    public String votedOptionId;
}
