/*
 * Maps one navigation entry's title and link from JSON, with equality and hashing computed by
 * reflection over all fields.
 */
package com.jalrafen.cortexlib.renderers.navi.models;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Item {

    @SerializedName("title")
    public String title;

    @SerializedName("href")
    public String href;

    @Override
    public boolean equals(Object o) {
        // Reflection compares every non-static field, so both title and href must match.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
