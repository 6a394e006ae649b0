/*
 * Adds one image360 detail, mapped from the "image_360" key, to MediaType, and makes the result
 * Serializable.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model for style360 images
 */
public class Style360Images extends MediaType implements Serializable {

    @SerializedName("image_360")
    public Image360Detail image360;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only image360 is compared here and hashed below, so no state from MediaType takes part,
        // and the getClass check rules out subclasses.
        if (obj == null || getClass() != obj.getClass()) return false;
        Style360Images that = (Style360Images) obj;
        return Objects.equal(image360, that.image360);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(image360).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(image360);
    }
}
