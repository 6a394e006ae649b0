/*
 * Describes a video as a MediaType through a view type, a video id and a host. Equality, hash and
 * text form use all three fields. The id and host can be read and replaced through accessors,
 * while viewType has neither a getter nor a setter.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Arrays;

public class VideoMediaDetail extends MediaType implements Serializable
{
    private static final long serialVersionUID = 7832163280039253384L;

    private String viewType;
    private String videoId;
    private String host;

    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        // instanceof also rejects null, and because equals is final a subclass cannot change this
        // comparison.
        if (!(other instanceof VideoMediaDetail))
        {
            return false;
        }
        VideoMediaDetail castOther = (VideoMediaDetail) other;
        // Null matches null in each field, so two videos with no fields set are equal and share a
        // hash.
        return (Objects.equal(viewType, castOther.viewType)) && (Objects.equal(videoId, castOther.videoId))
                && (Objects.equal(host, castOther.host));

    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[]{viewType, videoId, host});
    }

    @Override
    public final String toString()
    {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this);
        toStringHelper.addValue(viewType);
        toStringHelper.addValue(videoId);
        toStringHelper.addValue(host);
        return toStringHelper.toString();
    }

    public final String getHost()
    {
        return host;
    }

    public final String getVideoId()
    {
        return videoId;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
