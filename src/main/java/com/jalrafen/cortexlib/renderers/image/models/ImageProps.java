/*
 * Holds the deserialized width, height and source of an image, with value equality over those
 * three fields and a reflection-based string form.
 */
package com.jalrafen.cortexlib.renderers.image.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.models.BaseProps;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ImageProps extends BaseProps {
    @SerializedName("height")
    public float height;
    @SerializedName("src")
    public String src;
    @SerializedName("width")
    public float width;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageProps)) return false;

        ImageProps that = (ImageProps) o;

        // Float.compare counts NaN as equal to NaN and +0 as different from -0.
        return Float.compare(that.height, height) == 0
                && Float.compare(that.width, width) == 0
                && (src != null ? src.equals(that.src) : that.src == null);

    }

    @Override
    public int hashCode() {
        // Both +0 and -0 compare equal to +0.0f here, so either zero adds 0 to the hash, while NaN
        // goes through floatToIntBits.
        int result = width != +0.0f ? Float.floatToIntBits(width) : 0;
        result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
        result = 31 * result + (src != null ? src.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
