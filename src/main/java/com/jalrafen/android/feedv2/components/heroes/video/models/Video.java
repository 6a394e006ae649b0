/*
 * Holds a video reference as a source string and the provider that hosts it. It is serializable so
 * it can travel with component props, and equality, hashing and the string form all use the two
 * fields together.
 */
package com.jalrafen.android.feedv2.components.heroes.video.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Video implements Serializable {

    public String src;

    /**
     * Starts as YOUTUBE, so a Video whose provider is never set still reports YouTube.
     */
    public Provider provider = Provider.YOUTUBE;

    public static enum Provider implements Serializable {
        @SerializedName("YOUTUBE")
        YOUTUBE,
        @SerializedName("MYNTRA")
        MYNTRA
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Video)) return false;
        Video video = (Video) o;
        return Objects.equal(src, video.src) &&
                Objects.equal(provider, video.provider);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(src, provider);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(src)
                .addValue(provider)
                .toString();
    }
}
