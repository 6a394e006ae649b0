/*
 * Carries one wish list as Gson reads it: its id, owner login, last-modified value, item entries
 * and a total count, where the JSON keys lastmodified and totalWishlistCount differ in case from
 * the field names. Value equality and the hash both cover all five fields.
 */
package com.jalrafen.retail.sdk.model;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WishListResult {
    private String wishListID;
    private String login;
    @SerializedName("lastmodified")
    private Long lastModified;
    /**
     * Compared through the list's own equals, so the same items in a different order make two
     * results unequal.
     */
    private List<Item> wishListItemEntries;
    @SerializedName("totalWishlistCount")
    private Integer totalWishListCount;

    @Override public String toString() {

        return Objects.toStringHelper(this)
                .addValue(wishListID)
                .addValue(login)
                .addValue(lastModified)
                .addValue(totalWishListCount)
                .addValue(wishListItemEntries)
                .toString();
    }

    @Override public boolean equals(Object obj) {
        boolean isEqual = false;

        // A null argument or any other type yields false before any field is compared.
        if (obj != null) {
            if (obj instanceof WishListResult) {
                WishListResult other = (WishListResult) obj;
                if (Objects.equal(this.wishListID, other.wishListID) && Objects
                        .equal(this.login, other.login) && Objects
                        .equal(this.lastModified, other.lastModified) && Objects
                        .equal(this.wishListItemEntries, other.wishListItemEntries) && Objects
                        .equal(this.totalWishListCount, other.totalWishListCount)) {
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    @Override public int hashCode() {
        return Objects.hashCode(this.login, this.wishListID, this.lastModified,
                this.wishListItemEntries, this.totalWishListCount);
    }
}
