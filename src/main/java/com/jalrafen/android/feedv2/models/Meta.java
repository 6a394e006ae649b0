/*
 * Metadata read from JSON keys such as og:name, og:title, og:app and og:tags, plus share details,
 * a publisher tag and a content type. Equality, hashing and the string form all use the same seven
 * fields.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Meta implements Serializable {

    @SerializedName("og:name")
    public String name;

    @SerializedName("og:title")
    public String title;

    @SerializedName("og:app")
    public App app;

    /**
     * Starts empty, so code reading tags need not null-check it when the key is absent.
     */
    @SerializedName("og:tags")
    public ArrayList<String> tags = new ArrayList<>();

    /**
     * Has no SerializedName, so its JSON key is the field name share.
     */
    public Share share = new Share();

    @SerializedName("publisherTag")
    public String publisherTag;

    @SerializedName("contentType")
    public String contentType;

    public Meta() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Meta)) return false;
        Meta meta = (Meta) o;
        // tags is compared as a list, so the same tags in a different order make the metas
        // unequal.
        return Objects.equal(name, meta.name)
                && Objects.equal(title, meta.title)
                && Objects.equal(app, meta.app)
                && Objects.equal(tags, meta.tags)
                && Objects.equal(share, meta.share)
                && Objects.equal(publisherTag, meta.publisherTag)
                && Objects.equal(contentType, meta.contentType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, title, app, tags, share, publisherTag, contentType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(name)
                .addValue(title)
                .addValue(app)
                .addValue(tags)
                .addValue(share)
                .addValue(publisherTag)
                .addValue(contentType)
                .toString();
    }
}
