/*
 * Holds the options of a text poll. Equality and hashing use only options and the inherited link
 * and style, without calling super, and the getClass check keeps subclass instances unequal.
 */
package com.jalrafen.android.feedv2.components.carousels.commonmodels;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;
import java.util.List;

public class PollTextProps extends BaseProps {

    /**
     * Starts empty. List equality is ordered and uses PollTextOption.equals, which ignores id, so
     * options differing only by id still match.
     */
    public List<PollTextOption> options = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            equals = true;
        } else if (o == null || getClass() != o.getClass()) {
            equals = false;
        } else {
            PollTextProps that = (PollTextProps) o;
            equals = Objects.equal(options, that.options)
                    && Objects.equal(link, that.link)
                    && Objects.equal(style, that.style);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(options, link, style);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("options", options)
                .add("link", link)
                .add("style", style)
                .toString();
    }
}
