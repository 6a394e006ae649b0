/*
 * Feed-level metadata: a cover image URL, a display title and a set of user-facing messages. It
 * has value equality over all three fields.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedMeta implements Serializable {

    /**
     * The JSON keys differ from the field names, so renaming a field is safe but changing an
     * annotation changes which key is read.
     */
    @SerializedName("coverImageUrl")
    public String feedCoverImageUrl;

    @SerializedName("displayName")
    public String feedTitle;

    /**
     * Starts as a fresh Messages, so its default text applies when the key is absent.
     */
    public Messages messages = new Messages();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof FeedMeta)) {
            return false;
        } else {
            FeedMeta feedMeta = (FeedMeta) o;
            return Objects.equal(this.messages, feedMeta.messages)
                    && Objects.equal(this.feedTitle, feedMeta.feedTitle)
                    && Objects.equal(this.feedCoverImageUrl, feedMeta.feedCoverImageUrl);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only messages. This stays consistent with equals, but metas that differ only in
        // title or cover URL share a hash.
        return Objects.hashCode(messages);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(messages)
                .addValue(feedTitle)
                .addValue(feedCoverImageUrl)
                .toString();
    }
}
