/*
 * Wraps a list of like-count entries, exposed through a getter with a different name, and gives it
 * null-safe list-based equality.
 */
package com.jalrafen.retail.sdk.model;

import java.util.ArrayList;

public class LikeCount {

    private ArrayList<LikeCountObjects> products;

    public ArrayList<LikeCountObjects> getLikeCountObjects() {
        return products;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LikeCount)) return false;

        LikeCount likeCount = (LikeCount) o;

        // A null products list equals only another null list. Otherwise, ArrayList equality
        // compares the elements in order.
        return products != null ? products.equals(likeCount.products) : likeCount.products == null;

    }

    @Override
    public int hashCode() {
        return products != null ? products.hashCode() : 0;
    }
}
