/*
 * Value holder for a brand profile entry, carrying a user and two flags for following and removed;
 * equality, hashing and the string form all cover exactly these three fields plus whatever the
 * base props contribute.
 */
package com.jalrafen.android.feedv2.components.brandprofile.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.models.BaseProps;
import com.jalrafen.retail.sdk.model.User;

public class BrandProfileProps extends BaseProps {

    public User user;
    public boolean isFollowing;
    public boolean isRemoved;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Delegating to BaseProps first means the two objects differ when any inherited state
        // differs, even if the user and flags match. hashCode mixes in super.hashCode for the same
        // reason.
        if (!super.equals(o)) return false;
        BrandProfileProps that = (BrandProfileProps) o;
        return isFollowing == that.isFollowing &&
                isRemoved == that.isRemoved &&
                Objects.equal(user, that.user);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), user, isFollowing, isRemoved);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("user", user)
                .add("isFollowing", isFollowing)
                .add("isRemoved", isRemoved)
                .toString();
    }
}
