/*
 * Per-hook data for a sub-container screen, adding to HooksData a layout id that defaults to -1
 * and a skeleton id.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public class SubContainerDataSource extends HooksData {

    private static final long serialVersionUID = 1800799042146171820L;
    public int layoutId = -1;
    public String subContainerSkltnId = "";

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SubContainerDataSource)) {
            return false;
        }
        // super.equals also demands the exact same class and an equal activeStrgList, so that list
        // counts for equality here.
        if (!super.equals(other)) {
            return false;
        }
        SubContainerDataSource that = (SubContainerDataSource) other;
        return layoutId == that.layoutId && Objects.equal(subContainerSkltnId, that.subContainerSkltnId);
    }

    @Override
    public final int hashCode() {
        // The hash leaves out activeStrgList; equal objects still hash alike, as they agree on
        // both fields used.
        return Arrays.hashCode(new Object[]{layoutId, subContainerSkltnId});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.addValue(layoutId);
        stringHelper.addValue(subContainerSkltnId);
        return stringHelper.toString();
    }
}
