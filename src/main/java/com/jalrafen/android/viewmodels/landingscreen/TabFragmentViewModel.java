/*
 * Describes one tab by title and id, with its content held in the superclass child list.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TabFragmentViewModel extends ALandingPageChildViewModel {
    public String title;
    public String id;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(id)
                .addValue(super.getChildList())
                .toString();
    }

    @Override
    public int hashCode() {
        // Hash and equals both use only title and id; children appear in toString, but two tabs
        // with the same title and id are equal whatever their children.
        return Objects.hashCode(title, id);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof TabFragmentViewModel) {
            TabFragmentViewModel in = (TabFragmentViewModel) obj;
            return Objects.equal(title, in.title)
                    && Objects.equal(id, in.id);
        }
        return false;
    }

}
