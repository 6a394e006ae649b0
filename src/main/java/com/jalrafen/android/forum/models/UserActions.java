package com.jalrafen.android.forum.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The viewer's state on a page of posts (the personalized/posts reply). */
public class UserActions implements Serializable {
    public ArrayList<UserAction> posts = new ArrayList<>();
}
