/*
 * Holds the deserialized properties of a split banner component: a list of split images read from
 * the JSON key "splits" and a nav-bar flag read from "isNavBar", with value equality layered on
 * the base props.
 */
package com.jalrafen.android.feedv2.components.splitbanner.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class SplitBannerProps extends BaseProps {
    @SerializedName("splits")
    public ArrayList<SplitImage> splitImages = new ArrayList<>();
    @SerializedName("isNavBar")
    public boolean isNavBar = false;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplitBannerProps)) return false;
        if (!super.equals(o)) return false;
        SplitBannerProps that = (SplitBannerProps) o;
        // Both objects must also match on the base props; the lists compare element by element in
        // order using SplitImage.equals.
        return Objects.equal(splitImages, that.splitImages) && Objects.equal(this.isNavBar,
                that.isNavBar);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                super.hashCode(),
                splitImages,
                isNavBar
        );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(splitImages)
                .addValue(isNavBar)
                .toString();
    }
}
