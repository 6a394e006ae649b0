/*
 * Holds the text shown by a separator, with value equality over the base props plus that text.
 */
package com.jalrafen.android.feedv2.components.separator.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class SeparatorProps extends BaseProps {

    public String text;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a
        // SeparatorProps.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SeparatorProps that = (SeparatorProps) o;

        return Objects.equal(this.text, that.text);
    }

    @Override
    public int hashCode() {
        // Mixes in the base hash so that objects equal under equals above also hash alike.
        return Objects.hashCode(super.hashCode(), text);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(text)
                .toString();
    }
}
