package com.jalrafen.cortexlib.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.core.wrappers.Style;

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

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
