/*
 * One feed page as read from JSON: a count, the card components, paging links and feed metadata.
 * Every field except count starts as an empty list or object, so a key absent from the JSON leaves
 * a non-null default.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Feed implements Serializable {
    public static final String CARDS = "cards", COUNT = "count", PAGE = "page";

    @SerializedName(COUNT)
    public int count;

    @SerializedName(CARDS)
    public ArrayList<Component> cards = new ArrayList<>();

    @SerializedName(PAGE)
    public Page page = new Page();

    /**
     * The key is written as a literal here rather than as one of the constants above.
     */
    @SerializedName("meta")
    public FeedMeta meta = new FeedMeta();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Feed)) {
            return false;
        } else {
            Feed that = (Feed) o;
            // Cards are compared element by element through Component.equals. Two feeds holding
            // identical cards whose parents carry different ids are therefore not equal.
            return Objects.equal(this.count, that.count)
                    && Objects.equal(this.cards, that.cards)
                    && Objects.equal(this.page, that.page)
                    && Objects.equal(this.meta, that.meta);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        return Objects.hashCode(count, cards, page, meta);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(count)
                .addValue(cards)
                .addValue(page)
                .addValue(meta)
                .toString();
    }
}
