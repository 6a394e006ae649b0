/*
 * Immutable holder for three strings, a title and two subtitles, set once in the constructor.
 * Equals and hashCode compare all three values, nulls included, so equal contents give equal
 * objects.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class IntroSkeleton {
    public final String titleText;
    public final String subTitleOne;
    public final String subTitleTwo;

    /**
     * Stores the arguments as given with no null or empty checks, so any of the three fields may
     * be null.
     */
    public IntroSkeleton(final String titleText, final String subTitleOne, final String subTitleTwo) {
        this.titleText = titleText;
        this.subTitleOne = subTitleOne;
        this.subTitleTwo = subTitleTwo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IntroSkeleton that = (IntroSkeleton) o;
        return Objects.equal(titleText, that.titleText) &&
                Objects.equal(subTitleOne, that.subTitleOne) &&
                Objects.equal(subTitleTwo, that.subTitleTwo);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(titleText, subTitleOne, subTitleTwo);
    }

    @Override
    public String toString() {
        // addValue prints values without field names, so the output lists the three strings in
        // declaration order, e.g. IntroSkeleton{Hi, A, B}, with a null shown as null.
        return MoreObjects.toStringHelper(this)
                .addValue(titleText)
                .addValue(subTitleOne)
                .addValue(subTitleTwo)
                .toString();
    }
}
