/*
 * Props for an onboarding card, extending the component-card props with an image, a title, a
 * description and a base colour read from the "baseColor" JSON key. Equality needs an OnBoardProps
 * and equal superclass state, then compares image, title and description null-safely; toString
 * shows those three values.
 */
package com.jalrafen.android.feedv2.components.onboard.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;

public class OnBoardProps extends ComponentCardProps {

    /**
     * Starts as an empty Image rather than null.
     */
    public Image image = new Image();

    public String title;

    public String description;

    @SerializedName("baseColor")
    public String baseColor = "#ffffff";

    @Override
    public boolean equals(Object obj) {
        Boolean result;
        if (this == obj) {
            result = true;
        } else if (!(obj instanceof OnBoardProps)) {
            result = false;
        } else if (!super.equals(obj)) {
            result = false;
        } else {
            OnBoardProps that = (OnBoardProps) obj;
            result = Objects.equal(this.image, that.image) && Objects.equal(this.title, that.title) && Objects.equal(this.description, that.description);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), image, title, description, link);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(image).addValue(title).addValue(description).toString();
    }
}
