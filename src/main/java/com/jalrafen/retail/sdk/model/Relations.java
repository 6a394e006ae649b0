/*
 * Two booleans telling whether a following relation and a follower relation hold, with equality
 * and hash built from both.
 */
package com.jalrafen.retail.sdk.model;

import java.io.Serializable;

public class Relations implements Serializable {

    public boolean following;

    public boolean follower;

    @Override
    public String toString() {
        return "Relations{" +
                "following=" + following +
                ", follower=" + follower +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Relations relations = (Relations) o;

        if (following != relations.following) return false;
        return follower == relations.follower;

    }

    @Override
    public int hashCode() {
        // Each boolean maps to 0 or 1. following true and follower false gives 31, both true gives
        // 32, so hashes range from 0 to 32.
        int result = (following ? 1 : 0);
        result = 31 * result + (follower ? 1 : 0);
        return result;
    }

}
