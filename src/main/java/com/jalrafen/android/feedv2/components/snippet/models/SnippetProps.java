/*
 * Carries the data a snippet card shows, an image plus title, description and site text, and
 * defines equality, hashing and printing over those fields on top of the base props.
 */
package com.jalrafen.android.feedv2.components.snippet.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class SnippetProps extends BaseProps {
    public Image image;
    public String title;
    public String description;
    public String site;

    public SnippetProps() {
        // Starts with an empty Image, so a newly built instance always has a non-null image for
        // SnippetBinder to read.
        image = new Image();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnippetProps)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SnippetProps that = (SnippetProps) o;
        return Objects.equal(image, that.image) &&
                Objects.equal(title, that.title) &&
                Objects.equal(description, that.description) &&
                Objects.equal(site, that.site);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), image, title, description, site, link);
    }

    @Override
    public String toString() {
        // link is inherited from the base props and is printed between image and site.
        return MoreObjects.toStringHelper(this)
                .addValue(image)
                .addValue(link)
                .addValue(site)
                .addValue(title)
                .addValue(description)
                .toString();
    }
}
