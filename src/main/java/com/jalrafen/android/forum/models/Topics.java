/*
 * Wraps the forum's topic list, which starts empty rather than null.
 */
package com.jalrafen.android.forum.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The forum's topic list. */
public class Topics implements Serializable {
    public ArrayList<Topic> topics = new ArrayList<>();
}
