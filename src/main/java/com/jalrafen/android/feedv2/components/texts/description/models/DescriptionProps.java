/*
 * Holds the text and the raw line-count string of a description component, with equality and
 * hashing that also include the base props.
 */
package com.jalrafen.android.feedv2.components.texts.description.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class DescriptionProps extends BaseProps {
    public String text;
    /**
     * Kept as a string; the binder parses it as an integer and skips it when it is empty or does
     * not parse.
     */
    public String numberOfLines;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DescriptionProps)) return false;
        if (!super.equals(o)) return false;
        DescriptionProps that = (DescriptionProps) o;
        return Objects.equal(text, that.text) &&
                Objects.equal(numberOfLines, that.numberOfLines);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                super.hashCode(),
                text,
                numberOfLines
        );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(text)
                .addValue(numberOfLines)
                .toString();
    }
}
