/*
 * A product poll option: an id, the product, a vote count, a label and flags for the user's vote
 * and the top spot. equals checks all six fields and uses getClass, so subclasses never compare
 * equal. hashCode hashes the same six fields, keeping it consistent with equals. Serializable lets
 * the option travel through Java serialization, which also needs the Product it holds to be
 * serializable.
 */
package com.jalrafen.android.feedv2.components.carousels.commonmodels;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.Product;

import java.io.Serializable;

public class PollProduct implements Serializable {
    public Number id;
    public Product product;
    public boolean isVoted = false;
    public Number votes;
    public String label;
    public boolean top = false;

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            PollProduct that = (PollProduct) o;
            // Product equality defers to Product's own equals; an Integer and a Long with the same
            // value in id or votes differ.
            equals = Objects.equal(id, that.id)
                    && Objects.equal(product, that.product)
                    && Objects.equal(isVoted, that.isVoted)
                    && Objects.equal(votes, that.votes)
                    && Objects.equal(label, that.label)
                    && Objects.equal(top, that.top);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, product, isVoted, votes, label, top);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("product", product)
                .add("isVoted", isVoted)
                .add("votes", votes)
                .add("label", label)
                .add("top", top)
                .toString();
    }
}
