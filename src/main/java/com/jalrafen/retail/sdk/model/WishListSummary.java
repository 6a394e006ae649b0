/*
 * Holds a user's wishlists, each with an id, name, default flag, count and set of style ids, and
 * looks up or replaces one wishlist's styles by id, a null id selecting the default wishlist or
 * one whose own id is null. The products list is a copy taken once in the constructor from the
 * null-id lookup and is not refreshed by later style changes. Equality and hashing look only at
 * the wishlists list.
 */
package com.jalrafen.retail.sdk.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public final class WishListSummary implements Serializable {

    private static final long serialVersionUID = 7819938989931982802L;

    public final List<WishlistItem> wishlists;

    /**
     * Style ids kept by the wishlist cache: the default wishlist's styles as fetched.
     */
    public List<String> products;

    public WishListSummary(final ArrayList<WishlistItem> wishlistIds) {
        // The list is stored by reference, so later changes to the caller's list show here.
        this.wishlists = wishlistIds;
        this.products = new ArrayList<>(getStylesForWishlist(null));
    }

    public WishListSummary() {
        // Starts with an empty list, so products starts empty too.
        this(new ArrayList<WishlistItem>());
    }

    public final Set<String> getStylesForWishlist(String wishlistId) {
        for (WishlistItem item : wishlists) {
            // Items with null or empty styles are skipped even if their id matches. Example: with
            // [default with no styles, "b" with {"1"}] and a null id, the first is skipped and the
            // second does not match, so the empty set comes back.
            if (CollectionUtils.isEmpty(item.styles)) continue;
            // With a null id, TextUtils.equals on the next line also matches an item whose
            // wishlistId is null.
            if (wishlistId == null && item.isDefault) return item.styles;
            if (TextUtils.equals(wishlistId, item.wishlistId)) return item.styles;
        }

        // When found, the item's own set is returned, so changes to it alter the item; this
        // fallback set is immutable.
        return Collections.emptySet();
    }

    public final void setStylesForWishlist(String wishlistId, @NonNull HashSet<String> styles) {
        for (WishlistItem item : wishlists) {
            // Unlike the lookup, empty wishlists are not skipped; only the first match is
            // replaced, an unknown id changes nothing, and styleCount and products keep their old
            // values.
            if (wishlistId == null && item.isDefault) {
                item.styles = styles;
                return;
            }
            if (TextUtils.equals(wishlistId, item.wishlistId)) {
                item.styles = styles;
                break;
            }
        }
    }

    public final Set<String> getWishlistStyles(String wishlistId) {
        return getStylesForWishlist(wishlistId);
    }

    public final void setWishlistStyles(String wishlistId, Set<String> styles) {
        // Copies into a new HashSet, so the caller's set is not shared; a null argument throws
        // NullPointerException from the HashSet constructor.
        setStylesForWishlist(wishlistId, new HashSet<>(styles));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WishListSummary that = (WishListSummary) o;
        return Objects.equals(wishlists, that.wishlists);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(wishlists);
    }

    @Override
    public final String toString() {
        return "WishListSummary{" +
                "wishlists=" + wishlists +
                '}';
    }

    public static final class WishlistItem implements Serializable {
        public final String wishlistId;
        public final String wishlistName;
        public final boolean isDefault;
        public final int styleCount;
        public Set<String> styles;

        public WishlistItem(String wishlistId, String wishlistName, boolean defaultState, int styleCount, HashSet styles) {
            this.wishlistId = wishlistId;
            this.wishlistName = wishlistName;
            this.isDefault = defaultState;
            this.styleCount = styleCount;
            this.styles = styles;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            WishlistItem that = (WishlistItem) o;
            return isDefault == that.isDefault &&
                    styleCount == that.styleCount &&
                    Objects.equals(wishlistId, that.wishlistId) &&
                    Objects.equals(wishlistName, that.wishlistName) &&
                    Objects.equals(styles, that.styles);
        }

        @Override
        public final int hashCode() {
            // styles is part of the hash, so mutating an item's set after it is placed in a
            // hash-based collection changes its hash.
            return Objects.hash(wishlistId, wishlistName, isDefault, styleCount, styles);
        }

        @Override
        public final String toString() {
            return "WishlistItem{" +
                    "wishlistId='" + wishlistId + '\'' +
                    ", wishlistName='" + wishlistName + '\'' +
                    ", defaultState=" + isDefault +
                    ", styleCount=" + styleCount +
                    ", styles=" + styles +
                    '}';
        }
    }
}
