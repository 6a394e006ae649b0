/*
 * Carries the props of a video hero component: the inherited base props plus a video and a cover
 * image, both created non-null when the object is built. Equality and hashing combine the
 * superclass result with both fields, while the string form shows only the video and the image.
 */
package com.jalrafen.android.feedv2.components.heroes.video.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class VideoProps extends BaseProps {

    public Video video;

    public Image image = new Image();

    public VideoProps() {
        video = new Video();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoProps)) return false;
        if (!super.equals(o)) return false;
        VideoProps that = (VideoProps) o;
        return Objects.equal(video, that.video) &&
                Objects.equal(image, that.image);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), video, image);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(video)
                .addValue(image)
                .toString();
    }
}
