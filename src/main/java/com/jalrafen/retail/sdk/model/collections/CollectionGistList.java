/*
 * Wraps one page of collection summaries with a count and the neighbouring page numbers, with
 * value equality over those four fields.
 */
package com.jalrafen.retail.sdk.model.collections;

import com.google.common.base.Objects;

import java.io.Serializable;

public class CollectionGistList implements Serializable {

    public CollectionGists lists; // List of CollectionGist objects
    public Number listCount;
    public Integer next;
    public Integer previous;

    @Override
    public int hashCode() {
        return Objects.hashCode(lists, listCount, next, previous);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CollectionGistList)) {
            return false;
        }
        CollectionGistList t = (CollectionGistList) obj;
        // Equality nests: lists compares through CollectionGists.equals, which in turn compares
        // each CollectionGist field by field.
        return Objects.equal(lists, t.lists)
                && Objects.equal(listCount, t.listCount)
                && Objects.equal(next, t.next)
                && Objects.equal(previous, t.previous);
    }

    @Override
    public String toString() {
        // Values print without names, in field order.
        return Objects.toStringHelper(this)
                .addValue(lists)
                .addValue(listCount)
                .addValue(next)
                .addValue(previous)
                .toString();
    }
}
