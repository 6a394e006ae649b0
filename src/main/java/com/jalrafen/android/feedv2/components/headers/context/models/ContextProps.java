/*
 * Props for the header context component: an ordered list of Text pieces read from the JSON
 * "title" key. Equality and hashing depend only on that list.
 */
package com.jalrafen.android.feedv2.components.headers.context.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.headers.commonmodels.Text;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class ContextProps extends BaseProps {

    @SerializedName("title")
    public ArrayList<Text> textArray = new ArrayList<>();

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals a plain ContextProps.
        if (o == null || getClass() != o.getClass())
            return false;
        ContextProps other = (ContextProps) o;
        return Objects.equal(this.textArray, other.textArray)
                ;
    }

    @Override public int hashCode() {
        return Objects.hashCode(textArray);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)

                .addValue(textArray)
                .toString();
    }
}
