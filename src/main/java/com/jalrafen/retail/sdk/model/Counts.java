/*
 * Pairs following and followers totals, with equality and hash built from both ints.
 */
package com.jalrafen.retail.sdk.model;

import java.io.Serializable;

public class Counts implements Serializable {

    public Counts() {
    }

    /**
     * Sets both counts; the no-argument form leaves each at 0.
     */
    public Counts(int following, int followers) {
        this.following = following;
        this.followers = followers;
    }

    public int following;

    public int followers;

    @Override
    public String toString() {
        return "Counts{" +
                "following=" + following +
                ", follower=" + followers +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Counts counts = (Counts) o;

        if (following != counts.following) return false;
        return followers == counts.followers;

    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier mix: following=2, followers=5 gives 2*31+5=67, and swapping them
        // gives 5*31+2=157, so field order matters.
        int result = following;
        result = 31 * result + followers;
        return result;
    }

}
