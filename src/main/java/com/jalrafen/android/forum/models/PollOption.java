package com.jalrafen.android.forum.models;

import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.io.Serializable;

/**
 * A poll option: its text, image or product (by the poll's type), its votes, whether the viewer
 * voted for it, and whether it leads the poll (top).
 */
public class PollOption implements Serializable {
    public String id;
    public String text;
    public Image image;
    public ProductGist product;
    public Integer votes = 0;
    public boolean isVoted;
    public boolean top;
    /** The option's letter (A, B, ...) while a poll is written. */
    public String option;
}
