/*
 * Holds a rack's cards and author on top of BaseProps. Equality requires the exact same class and
 * compares only cards and author, leaving any BaseProps state out of both equals and hashCode.
 */
package com.jalrafen.android.feedv2.components.carousels.diyrack.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.retail.sdk.model.User;

import java.util.ArrayList;

public class DiyRackProps extends BaseProps {

    public ArrayList<Card> cards = new ArrayList<>();

    public User author;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DiyRackProps that = (DiyRackProps) o;
        // List equality compares cards pairwise in order through Card.equals, so the same cards in
        // another order are unequal.
        return Objects.equal(this.cards, that.cards) && Objects.equal(this.author, that.author);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cards, author);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("cards", cards).add("author", author).toString();
    }

}
