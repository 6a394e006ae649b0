/*
 * Holds one piece of header text, with an optional link and the topic id and card type that are
 * read from JSON keys "topic" and "type". Value equality compares all four fields, and the class
 * is Serializable.
 */
package com.jalrafen.android.feedv2.components.headers.commonmodels;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Text implements Serializable {

    public String text;
    public String link;

    /**
     * Gson fills this from the "topic" key; when non-empty, a click is reported as a topic click.
     */
    @SerializedName("topic")
    public String topicId;

    /**
     * Gson fills this from the "type" key; it is used for click analytics only when the topic id
     * is empty.
     */
    @SerializedName("type")
    public String cardType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Text))
            return false;
        Text other = (Text) o;
        return Objects.equal(this.text, other.text)
                && Objects.equal(this.link, other.link)
                && Objects.equal(this.topicId, other.topicId)
                && Objects.equal(this.cardType, other.cardType)
                ;
    }

    @Override
    public int hashCode() {
        // Only three fields are hashed, so objects equal under equals, which checks all four,
        // still share a hash.
        return Objects.hashCode(text, link, topicId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(text)
                .addValue(link)
                .addValue(topicId)
                .addValue(cardType)
                .toString();
    }
}
