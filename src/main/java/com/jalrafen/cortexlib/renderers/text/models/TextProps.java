/*
 * Carries a text component's string, read by Gson from the JSON key value, with equality and
 * hashing based on that string alone; fields inherited from BaseProps are not compared.
 */
package com.jalrafen.cortexlib.renderers.text.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.models.BaseProps;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class TextProps extends BaseProps {

    @SerializedName("value")
    public String value;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextProps)) return false;

        TextProps textProps = (TextProps) o;

        // Two null values count as equal, matching hashCode's 0 for null.
        return value != null ? value.equals(textProps.value) : (textProps.value == null);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
