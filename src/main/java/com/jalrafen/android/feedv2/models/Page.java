/*
 * Paging references for the neighbouring feed pages, held as strings with value equality. Either
 * one is null when unset.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class Page implements Serializable {

    public String next, previous;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Page)) return false;
        Page page = (Page) o;
        // Null-safe, so two pages with no next and no previous are equal.
        return Objects.equal(next, page.next)
                && Objects.equal(previous, page.previous);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(next, previous);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(next)
                .addValue(previous)
                .toString();
    }
}
