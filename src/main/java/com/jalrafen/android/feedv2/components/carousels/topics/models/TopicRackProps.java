/*
 * Carries the list of topics for a topic rack on top of the shared base props, with value
 * equality.
 */
package com.jalrafen.android.feedv2.components.carousels.topics.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.android.retention.data.models.PersonaliseItem;

import java.util.ArrayList;

public class TopicRackProps extends BaseProps {
    public ArrayList<PersonaliseItem> topics;

    public TopicRackProps() {
        // Starts empty, so a rack with no topics has an empty list rather than null.
        topics = new ArrayList<>();
    }

    /**
     * Equal only when the base props match and both topic lists hold equal items in the same
     * order; hashCode folds in the base hash to stay consistent.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TopicRackProps)) {
            return false;
        } else {
            if (!super.equals(o)) {
                return false;
            }

            TopicRackProps that = (TopicRackProps) o;

            return Objects.equal(this.topics, that.topics);
        }
    }

    @Override public int hashCode() {
        return Objects.hashCode(super.hashCode(), this.topics);
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this).addValue(topics).toString();
    }
}
