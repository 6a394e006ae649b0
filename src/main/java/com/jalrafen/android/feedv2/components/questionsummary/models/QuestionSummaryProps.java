/*
 * Gson props for a question summary component, mapping the JSON key questionData to description.
 * description is the ordered item list that QuestionSummaryBinder scans for text and an image.
 * Equality and hashing combine the parent's result with this list.
 */
package com.jalrafen.android.feedv2.components.questionsummary.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class QuestionSummaryProps extends BaseProps {

    @SerializedName("questionData")
    public ArrayList<QuestionItem> description = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        QuestionSummaryProps that = (QuestionSummaryProps) o;
        return Objects.equal(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), description);
    }

    @Override
    public String toString() {
        // Prints only description; fields from the parent class are not included.
        return MoreObjects.toStringHelper(this)
                .addValue(description)
                .toString();
    }
}
