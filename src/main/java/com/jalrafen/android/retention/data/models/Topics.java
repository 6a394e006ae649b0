/*
 * Wrapper around one list of PersonaliseItem objects. Equality and hashing delegate to the list,
 * so two instances match when their lists hold equal items in the same order.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class Topics {
    public List<PersonaliseItem> topics;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof lets subclass instances compare equal and rejects null.
        if (!(o instanceof Topics)) {
            return false;
        }
        Topics that = (Topics) o;
        return Objects.equal(topics, that.topics);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(topics);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(topics)
                .toString();
    }
}
