/*
 * A named group of Guide entries, with both fields public; the only constructor copies another
 * GuidedNav.
 */
package com.jalrafen.retail.sdk.model.search;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuidedNav implements Serializable{
    public String name;
    public List<Guide> guidedNavEntries;

    /**
     * Copies the name and builds a fresh ArrayList of the same Guide objects: adding or removing
     * entries in the copy leaves the source list alone, but the Guides are shared, so editing
     * one's public fields shows in both. A null source or null source list throws
     * NullPointerException.
     */
    public GuidedNav(GuidedNav copyGuidedNav) {
        this.name = copyGuidedNav.name;
        this.guidedNavEntries = new ArrayList<Guide>(copyGuidedNav.guidedNavEntries);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .addValue(name)
                .addValue(guidedNavEntries)
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof GuidedNav)) {
            return false;
        } else {
            GuidedNav other = (GuidedNav)obj;
            // List equality is element-wise via Guide.equals and depends on order.
            return Objects.equal(name, other.name)
                    && Objects.equal(guidedNavEntries, other.guidedNavEntries);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, guidedNavEntries);
    }
}
