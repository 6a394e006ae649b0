/*
 * Holds the user's own invite code together with the text, links, image and size used to share it,
 * plus the Rewards that go with it. The constructor presets width and height to 980 by 850, so an
 * instance has a usable size before anything else is set. Equality, hashing and the string form
 * span all eleven instance fields, and rewards is compared through Rewards.equals.
 */
package com.jalrafen.android.refer.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * pojo to hold my referral configurations for Refer A Friends
 */
public class ReferInviteCode implements Serializable {
    /**
     * These defaults are applied only by the no-argument constructor; any later assignment to
     * width or height replaces them.
     */
    public static final int DEFAULT_WIDTH = 980;
    public static final int DEFAULT_HEIGHT = 850;

    public String code;
    public String shareLink;
    public String imageUrl;
    public String description;
    public int width;
    public int height;
    public String shareHeader;
    public String shareMessage;
    public String shareImage;
    public String fbContentUrl;
    public Rewards rewards;

    /**
     * The defaults come from this constructor; without it, width and height would start at zero.
     */
    public ReferInviteCode() {
        super();
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReferInviteCode)) {
            return false;
        }
        ReferInviteCode that = (ReferInviteCode) o;
        return Objects.equal(code, that.code) && Objects.equal(shareLink, that.shareLink) && Objects
            .equal(imageUrl, that.imageUrl) && Objects.equal(description, that.description) && Objects
            .equal(width, that.width) && Objects.equal(height, that.height) && Objects
            .equal(shareHeader, that.shareHeader) && Objects
            .equal(shareMessage, that.shareMessage) && Objects
            .equal(shareImage, that.shareImage) && Objects
            .equal(fbContentUrl, that.fbContentUrl) && Objects.equal(rewards, that.rewards);
    }

    @Override public int hashCode() {
        return Objects.hashCode(code, shareLink, imageUrl, description, width, height, shareHeader,
            shareMessage, shareImage, fbContentUrl, rewards);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(code)
            .addValue(shareLink)
            .addValue(imageUrl)
            .addValue(description)
            .addValue(width)
            .addValue(height)
            .addValue(shareHeader)
            .addValue(shareMessage)
            .addValue(shareImage)
            .addValue(fbContentUrl)
            .addValue(rewards)
            .toString();
    }
}
