/*
 * Holds the quote text of a quote component, with equality, hashing and a string form that combine
 * the base props with that text.
 */
package com.jalrafen.android.feedv2.components.texts.quote.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class QuoteProps extends BaseProps {
    public String text;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuoteProps)) return false;
        // instanceof also accepts subclasses, and super.equals must hold before the texts are
        // compared; Objects.equal treats two null texts as equal.
        if (!super.equals(o)) return false;
        QuoteProps that = (QuoteProps) o;
        return Objects.equal(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                super.hashCode(),
                text
        );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(text)
                .toString();
    }
}
