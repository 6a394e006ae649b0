/*
 * Props for an answer summary component, holding the ordered answer items that AnswerSummaryBinder
 * scans; the first item decides between the summary and the detail view.
 */
package com.jalrafen.android.feedv2.components.answersummary.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class AnswerSummaryProps extends BaseProps {

    /**
     * Gson fills this from the JSON key "answerData", not from the field name.
     */
    @SerializedName("answerData")
    public ArrayList<AnswerItem> description = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Equality also requires BaseProps equality, while toString below prints only the items.
        if (obj == null || getClass() != obj.getClass() || !super.equals(obj)) return false;
        AnswerSummaryProps that = (AnswerSummaryProps) obj;
        return Objects.equal(this.description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), description);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(description)
                .toString();
    }
}
