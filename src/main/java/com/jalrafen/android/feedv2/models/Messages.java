/*
 * User-facing feed message text with value equality. pullToRefresh has a default that is kept when
 * the value is never set.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class Messages implements Serializable {
    public String pullToRefresh = "Nothing more to load";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Messages)) return false;
        Messages messages = (Messages) o;
        // Null-safe comparison of the single text field. The instanceof check admits subclasses.
        return Objects.equal(pullToRefresh, messages.pullToRefresh);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pullToRefresh);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(pullToRefresh)
                .toString();
    }
}
