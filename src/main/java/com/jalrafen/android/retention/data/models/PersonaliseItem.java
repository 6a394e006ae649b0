/*
 * Serializable data holder for one selectable personalisation entry: an id, display texts, an
 * image URL, three Boolean flags, a color string, a link, a selection state and a drawable id. All
 * fields are public and mutable, and equals, hashCode and toString each use all twelve of them, so
 * toggling selectedState makes an item unequal to how it was before.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class PersonaliseItem implements Serializable {
    public Integer id;
    public String name;
    public String type;
    public String displayName;
    public String thumbnailImageUrl;
    public Boolean followEnabled;
    public Boolean displayEnabled;
    public Boolean clickEnabled;
    public String baseColor;
    public String link;
    /**
     * Starts as false rather than null, unlike the other Boolean fields, so a fresh item reads as
     * unselected. Because equals and hashCode include it, an item held in a HashSet or used as a
     * map key must be removed before toggling and re-added after, or lookups miss it.
     */
    public Boolean selectedState = false;
    public Integer drawableId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PersonaliseItem that = (PersonaliseItem) o;
        return Objects.equal(id, that.id) &&
                Objects.equal(name, that.name) &&
                Objects.equal(type, that.type) &&
                Objects.equal(displayName, that.displayName) &&
                Objects.equal(thumbnailImageUrl, that.thumbnailImageUrl) &&
                Objects.equal(followEnabled, that.followEnabled) &&
                Objects.equal(displayEnabled, that.displayEnabled) &&
                Objects.equal(clickEnabled, that.clickEnabled) &&
                Objects.equal(baseColor, that.baseColor) &&
                Objects.equal(selectedState, that.selectedState) &&
                Objects.equal(drawableId, that.drawableId) &&
                Objects.equal(link, that.link);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, name, type, displayName, thumbnailImageUrl, followEnabled, displayEnabled, clickEnabled, baseColor, selectedState, drawableId, link);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(id)
                .addValue(name)
                .addValue(type)
                .addValue(displayName)
                .addValue(thumbnailImageUrl)
                .addValue(followEnabled)
                .addValue(displayEnabled)
                .addValue(clickEnabled)
                .addValue(baseColor)
                .addValue(selectedState)
                .addValue(drawableId)
                .addValue(link)
                .toString();
    }
}
