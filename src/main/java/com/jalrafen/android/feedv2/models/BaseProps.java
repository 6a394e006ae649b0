/*
 * Props that every component carries: two URL strings, a display variant and a spacing style.
 * Equality and hashing cover all four fields, and the style is compared by value through
 * BaseStyle.equals.
 */
package com.jalrafen.android.feedv2.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class BaseProps implements Serializable {
    public String link, instaUrl;
    /**
     * Starts as Variant.DEFAULT and a fresh BaseStyle, so a component created without these values
     * still has a variant and spacing to use.
     */
    public Variant variant = Variant.DEFAULT;
    public BaseStyle style = new BaseStyle();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BaseProps)) {
            return false;
        } else {
            BaseProps that = (BaseProps) o;
            // The instanceof check lets a subclass of BaseProps equal a plain BaseProps when the
            // four fields match.
            return Objects.equal(this.link, that.link)
                    && Objects.equal(this.style, that.style)
                    && Objects.equal(this.variant, that.variant)
                    && Objects.equal(this.instaUrl, that.instaUrl);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(link, style, variant, instaUrl);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(link)
                .addValue(style)
                .addValue(variant)
                .addValue(instaUrl)
                .toString();
    }
}
