package com.jalrafen.android.feedv2.components.footers.link.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One footer link as sent in the feed: a type, a display title and a link target, each possibly
 * null.
 */
public class LinkAction implements Serializable {
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("link")
    public String link;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LinkAction)) return false;
        // Equality is by field value, so two distinct instances with equal fields compare equal.

        LinkAction that = (LinkAction) o;

        // Objects.equal treats two nulls as equal, so absent fields compare cleanly.
        return Objects.equal(this.title, that.title)
                && Objects.equal(this.type, that.type)
                && Objects.equal(this.link, that.link);
    }

    @Override
    public int hashCode() {
        // Hash by field value only, so equal-looking instances hash alike, matching equals.
        return Objects.hashCode(this.title, this.type, this.link);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(this.type)
                .addValue(this.title)
                .addValue(this.link)
                .toString();
    }
}
