/*
 * Holds the text of a question text component, with equality and hashing that combine the base
 * props with the text.
 */
package com.jalrafen.android.feedv2.components.texts.questiontext.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;

public class QuestionTextProps extends BaseProps {
    public String text;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof QuestionTextProps)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            QuestionTextProps that = (QuestionTextProps)o;
            return Objects.equal(this.text, that.text);
        }
    }

    @Override
    public int hashCode() {
        // Boxes the base hash into the varargs array, which gives the same result as
        // Objects.hashCode(super.hashCode(), text), so equal objects share a hash.
        return Objects.hashCode(new Object[]{Integer.valueOf(super.hashCode()), this.text});
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.text).toString();
    }
}
