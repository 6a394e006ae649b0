/*
 * Carries a custom-content item's image, base colour, title and description on top of the base
 * props, with value-based equality. equals and hashCode both fold in the superclass result and the
 * same four fields. Two instances match only when their base props match too.
 */
package com.jalrafen.android.feedv2.components.heroes.customcontent.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.BaseProps;

public class CustomContentProps extends BaseProps {

    /**
     * Starts as an empty Image rather than null, so readers can use it without a null check.
     */
    public Image image = new Image();

    /**
     * Default hex colour string that stays in place when nothing overwrites it.
     */
    public String baseColor = "#2c3e50";

    public String title;

    public String description;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomContentProps)) return false;
        if (!super.equals(o)) return false;
        CustomContentProps that = (CustomContentProps) o;
        return Objects.equal(image, that.image)
                && Objects.equal(baseColor, that.baseColor)
                && Objects.equal(title, that.title)
                && Objects.equal(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), image, baseColor, title, description);
    }

    @Override
    public String toString() {
        // Lists the values without field names, in declaration order.
        return MoreObjects.toStringHelper(this)
                .addValue(image)
                .addValue(baseColor)
                .addValue(title)
                .addValue(description)
                .toString();
    }


}
