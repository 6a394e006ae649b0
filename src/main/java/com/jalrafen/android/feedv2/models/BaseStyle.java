/*
 * Holds four item spacings (left, right, top, bottom), each starting at 8. Equality, hashing and
 * the string form all use the four values.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class BaseStyle implements Serializable {

    /**
     * These public defaults are the starting values of the instance fields below. Changing one
     * changes every style that is not set explicitly.
     */
    public static final int DEFAULT_LEFT_ITEM_SPACING = 8, DEFAULT_RIGHT_ITEM_SPACING = 8;
    public static final int DEFAULT_TOP_ITEM_SPACING = 8, DEFAULT_BOTTOM_ITEM_SPACING = 8;

    public int leftItemSpacing = DEFAULT_LEFT_ITEM_SPACING,
            rightItemSpacing = DEFAULT_RIGHT_ITEM_SPACING,
            topItemSpacing = DEFAULT_TOP_ITEM_SPACING,
            bottomItemSpacing = DEFAULT_BOTTOM_ITEM_SPACING;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BaseStyle)) {
            return false;
        } else {
            BaseStyle that = (BaseStyle) o;
            // Objects.equal boxes the ints and compares them by value. For example, two styles
            // left at 8, 8, 8, 8 are equal even though they are different objects.
            return Objects.equal(this.leftItemSpacing, that.leftItemSpacing)
                    && Objects.equal(this.rightItemSpacing, that.rightItemSpacing)
                    && Objects.equal(this.topItemSpacing, that.topItemSpacing)
                    && Objects.equal(this.bottomItemSpacing, that.bottomItemSpacing);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four values in the same order, which keeps it consistent with equals.
        return Objects.hashCode(leftItemSpacing, rightItemSpacing, topItemSpacing,
                bottomItemSpacing);
    }

    @Override
    public String toString() {
        // Prints the bare numbers in left, right, top, bottom order, for example BaseStyle{8, 8,
        // 8, 8} for the defaults.
        return MoreObjects.toStringHelper(this)
                .addValue(leftItemSpacing)
                .addValue(rightItemSpacing)
                .addValue(topItemSpacing)
                .addValue(bottomItemSpacing)
                .toString();
    }
}
