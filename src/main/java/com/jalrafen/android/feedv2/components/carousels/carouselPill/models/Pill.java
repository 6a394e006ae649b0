/*
 * Holds one pill's content (image, link, title, subtitle and id) plus a per-object flag that tells
 * the pill adapter whether its first load events have gone out. Equality is by content, and the
 * flag takes no part in it.
 */
package com.jalrafen.android.feedv2.components.carousels.carouselPill.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

import java.io.Serializable;

public class Pill implements Serializable {

    public Image image = new Image();
    public String link;
    public String title;
    public String subtitle;
    public String id;
    /**
     * transient keeps the flag out of Java serialization, and Gson skips transient fields by
     * default, so a freshly parsed or deserialized pill starts with false.
     */
    public transient boolean isImpressionSent;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Pill)) {
            return false;
        } else {
            Pill that = (Pill) object;
            // isImpressionSent is left out, so marking a pill as seen never changes its equality
            // or the index indexOf finds for it.
            return Objects.equal(image, that.image) &&
                    Objects.equal(id, that.id) &&
                    Objects.equal(link, that.link) &&
                    Objects.equal(title, that.title) &&
                    Objects.equal(subtitle, that.subtitle);
        }
    }

    /**
     * Subtitle is not hashed. Pills that differ only in subtitle share a hash but still compare
     * unequal, which stays consistent with equals.
     */
    @Override
    public int hashCode() {
        // Uses content fields only, so equal content gives equal hashes across
        // instances.
        return Objects.hashCode(link, title, image, id);
    }

    @Override
    public String toString() {
        return com.google.common.base.MoreObjects.toStringHelper(this)
                .addValue(image)
                .addValue(link)
                .addValue(title)
                .addValue(subtitle)
                .addValue(id)
                .toString();
    }
}
