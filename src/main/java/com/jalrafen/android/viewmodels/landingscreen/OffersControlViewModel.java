/*
 * Describes an offers block by title and id, with children held by the superclass. Equality and
 * hash look at the title alone, so two blocks with equal titles match even when their ids or
 * children differ, while toString still prints all three.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class OffersControlViewModel extends ALandingPageChildViewModel {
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
        return Objects.hashCode(title);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof OffersControlViewModel) {
            OffersControlViewModel in = (OffersControlViewModel) obj;
            return Objects.equal(title, in.title);
        }
        return false;
    }

}
