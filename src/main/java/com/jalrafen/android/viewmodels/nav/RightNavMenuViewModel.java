/*
 * Holds one right-hand navigation menu entry: a label, a url, position and bold flags, badge text
 * and colours, a count and a key. All ten fields take part in equals, hashCode and toString, so
 * changing any one of them, the count included, makes the entry unequal to its old copy.
 */
package com.jalrafen.android.viewmodels.nav;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class RightNavMenuViewModel {
    public String name;
    public String url;
    public boolean isLastItem = false;
    public boolean isFirstItem = false;
    public boolean isBold = false;
    public String badgeText;
    public String badgeTextColor;
    public String badgeBackgroundColor;
    /**
     * Starts at zero; RightNavModelGenerator.clearUserCountData sets it back to zero on every
     * entry in its list.
     */
    public int count = 0;
    public String key;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also returns false for null.
        if (!(o instanceof RightNavMenuViewModel)) return false;
        RightNavMenuViewModel that = (RightNavMenuViewModel) o;
        // Objects.equal boxes the boolean and int fields and compares them by value.
        return Objects.equal(isLastItem, that.isLastItem) &&
                Objects.equal(isFirstItem, that.isFirstItem) &&
                Objects.equal(isBold, that.isBold) &&
                Objects.equal(count, that.count) &&
                Objects.equal(name, that.name) &&
                Objects.equal(url, that.url) &&
                Objects.equal(badgeText, that.badgeText) &&
                Objects.equal(badgeTextColor, that.badgeTextColor) &&
                Objects.equal(badgeBackgroundColor, that.badgeBackgroundColor) &&
                Objects.equal(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, url, isLastItem, isFirstItem, isBold, badgeText, badgeTextColor, badgeBackgroundColor, count, key);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(name)
                .addValue(url)
                .addValue(isLastItem)
                .addValue(isFirstItem)
                .addValue(isBold)
                .addValue(badgeText)
                .addValue(badgeTextColor)
                .addValue(badgeBackgroundColor)
                .addValue(count)
                .addValue(key)
                .toString();
    }
}
