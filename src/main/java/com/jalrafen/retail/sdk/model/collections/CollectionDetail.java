/*
 * Holds one product collection as read from JSON: owner, counts, style ids and paging positions.
 * It compares and prints by value. Gson fills the public fields directly and renames only the
 * totalCount key. Because equals and hashCode use the same field set, instances can serve as map
 * keys or set members only while those fields stay unchanged.
 */
package com.jalrafen.retail.sdk.model.collections;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.retail.sdk.model.Activities;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CollectionDetail implements Serializable {

    public String id;
    public String listType;
    public String link;
    public boolean isLiked;

    public Activities activities;
    public boolean isEmpty;
    public boolean isFavorited;
    public boolean isOwner;

    public String access;

    /**
     * The JSON key is totalCount; without this annotation Gson would look for a key named count
     * instead.
     */
    @SerializedName("totalCount")
    public Integer count;
    public Number likeCount;
    public Number cmtCount;

    public String name;
    public String description;

    public ArrayList<String> styleIds;
    public Map<String, Number> styleSkuMap;
    public ArrayList<String> tags;

    public User author;
    public ProductGists products;

    public Integer previous;
    public Integer next;

    public String shareId;
    public boolean isEditable;

    @Override
    public int hashCode() {
        // Covers every field except styleSkuMap and isEditable, matching equals, so two details
        // differing only in those two fields hash the same and compare equal.
        return Objects.hashCode(id, listType, link, isLiked, activities, isEmpty, isFavorited, isOwner, access, count, likeCount, cmtCount, name, description, styleIds, tags, author, products, previous, next, shareId);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Any subclass instance passes this check, so equality depends on field values, not the
        // exact class.
        if (!(o instanceof CollectionDetail)) {
            return false;
        }
        CollectionDetail c = (CollectionDetail) o;
        // Boolean fields are boxed for Objects.equal; the order differs from hashCode but the set
        // of fields is the same.
        return Objects.equal(id, c.id) && Objects.equal(listType, c.listType) && Objects.equal(link, c.link) && Objects.equal(isEmpty, c.isEmpty) && Objects.equal(activities, c.activities) && Objects.equal(isLiked, c.isLiked) && Objects.equal(isFavorited, c.isFavorited) && Objects.equal(isOwner, c.isOwner) && Objects.equal(access, c.access) && Objects.equal(count, c.count) && Objects.equal(likeCount, c.likeCount) && Objects.equal(cmtCount, c.cmtCount) && Objects.equal(name, c.name) && Objects.equal(description, c.description) && Objects.equal(styleIds, c.styleIds) && Objects.equal(tags, c.tags) && Objects.equal(author, c.author) && Objects.equal(products, c.products) && Objects.equal(previous, c.previous) && Objects.equal(next, c.next) && Objects.equal(shareId, c.shareId);
    }

    @Override
    public String toString() {
        // Prints unnamed values in a fixed order, so a reader must know that order to match values
        // to fields; styleSkuMap and isEditable are not printed.
        return MoreObjects.toStringHelper(this)
                .addValue(id)
                .addValue(listType)
                .addValue(link)
                .addValue(isEmpty)
                .addValue(isFavorited)
                .addValue(activities)
                .addValue(isLiked)
                .addValue(isOwner)
                .addValue(access)
                .addValue(count)
                .addValue(id)
                .addValue(likeCount)
                .addValue(cmtCount)
                .addValue(name)
                .addValue(tags)
                .addValue(author)
                .addValue(products)
                .addValue(description)
                .addValue(styleIds)
                .addValue(previous)
                .addValue(next)
                .addValue(shareId)
                .toString();
    }
}
