/*
 * An image poll option: an id, an image, a vote count, a label and two flags, one for the user's
 * vote and one for the top spot. equals compares all six fields and uses getClass, so a subclass
 * instance never equals a PollImage. hashCode covers the same six fields, keeping the two
 * consistent. Serializable lets the option travel through Java serialization, which also needs the
 * Image it holds to be serializable.
 */
package com.jalrafen.android.feedv2.components.carousels.commonmodels;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.io.Serializable;

public class PollImage implements Serializable {
    public Number id;
    public Image image;
    public Number votes;
    public boolean isVoted = false;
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
            PollImage pollImage = (PollImage) o;
            // Numbers compare through their own equals, so an Integer 5 and a Long 5 in id or
            // votes are unequal.
            equals = Objects.equal(id, pollImage.id)
                    && Objects.equal(image, pollImage.image)
                    && Objects.equal(votes, pollImage.votes)
                    && Objects.equal(isVoted, pollImage.isVoted)
                    && Objects.equal(label, pollImage.label)
                    && Objects.equal(top, pollImage.top);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, image, votes, isVoted, label, top);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("image", image)
                .add("votes", votes)
                .add("isVoted", isVoted)
                .add("label", label)
                .add("top", top)
                .toString();
    }
}
