/*
 * Holds one collection summary parsed from JSON, with value equality over all fourteen fields so
 * instances can be compared or used as hash keys. hashCode, equals and toString each walk the
 * fields in the same order, so a field added to the class has to be added to all three, or equal
 * objects may hash apart or print differently.
 */
package com.jalrafen.retail.sdk.model.collections;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.retail.sdk.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionGist implements Serializable {

    public String id;
    public boolean isEmpty;
    public String access;
    public Integer styleCount;
    /**
     * Number fields compare through the runtime class's own equals, so an Integer 1 against a Long
     * 1 makes two gists unequal.
     */
    public Number previous;
    public Number next;
    public String baseColor;

    public ArrayList<String> previewColors;
    public String name;
    public String description;
    public ArrayList<String> images;
    public ArrayList<Number> styleIds;
    public String listType;
    public User author;

    @Override
    public int hashCode() {
        return Objects.hashCode(
                id, isEmpty, access,
                styleCount, previous, next,
                baseColor, previewColors, name,
                description, images, styleIds,
                listType, author);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // instanceof lets a subclass instance equal a CollectionGist; it is also false for null,
        // so the null check above only returns early.
        if (!(obj instanceof CollectionGist)) {
            return false;
        }
        CollectionGist g = (CollectionGist) obj;
        // Guava's Objects.equal is null-safe, so two null fields count as equal, and the lists
        // compare element by element in order.
        return Objects.equal(id, g.id)
                && Objects.equal(isEmpty, g.isEmpty)
                && Objects.equal(access, g.access)
                && Objects.equal(styleCount, g.styleCount)
                && Objects.equal(previous, g.previous)
                && Objects.equal(next, g.next)
                && Objects.equal(baseColor, g.baseColor)
                && Objects.equal(previewColors, g.previewColors)
                && Objects.equal(name, g.name)
                && Objects.equal(description, g.description)
                && Objects.equal(images, g.images)
                && Objects.equal(styleIds, g.styleIds)
                && Objects.equal(listType, g.listType)
                && Objects.equal(author, g.author);
    }

    @Override
    public String toString() {
        // addValue prints values without field names, in declaration order, e.g.
        // CollectionGist{abc, false, ...}.
        return MoreObjects.toStringHelper(this)
                .addValue(id).addValue(isEmpty).addValue(access)
                .addValue(styleCount).addValue(previous).addValue(next)
                .addValue(baseColor).addValue(previewColors).addValue(name)
                .addValue(description).addValue(images).addValue(styleIds)
                .addValue(listType).addValue(author)
                .toString();
    }
}
