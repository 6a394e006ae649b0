package com.jalrafen.cortexlib.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.core.wrappers.Style;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * Common props; subtypes such as CarouselProps extend it.
 */
public class BaseProps {
    /**
     * Key of the style object in the props JSON.
     */
    public static final String STYLE = "style";
    @SerializedName("href")
    public String href;
    @SerializedName("name")
    public String name;
    @SerializedName("style")
    public Style style;
    @SerializedName("meta")
    public Meta meta;

    /**
     * Compares every field of the runtime class, so subclasses without their own equals (tile,
     * icon, navi) match by content, not by identity.
     */
    @Override
    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
