/*
 * Holds a title's text and line count, both as strings. equals and hashCode include the BaseProps
 * fields through super, so two titles match only when the inherited props, text and numberOfLines
 * all match.
 */
package com.jalrafen.android.feedv2.components.texts.title.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class TitleProps extends BaseProps {
    public String text;
    /**
     * Kept as text and parsed with Integer.parseInt at bind time.
     */
    public String numberOfLines;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TitleProps)) return false;
        if (!super.equals(o)) return false;
        TitleProps that = (TitleProps) o;
        return Objects.equal(text, that.text) &&
            Objects.equal(numberOfLines, that.numberOfLines);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), text, numberOfLines);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .addValue(text)
            .addValue(numberOfLines)
            .toString();
    }
}
