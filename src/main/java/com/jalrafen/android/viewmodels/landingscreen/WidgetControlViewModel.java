/*
 * Describes a widget block by source and id, with its widgets held in the superclass child list.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class WidgetControlViewModel extends ALandingPageChildViewModel {

    public String src;
    public String id;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(src)
                .addValue(id)
                .addValue(super.getChildList())
                .toString();
    }

    @Override
    public int hashCode() {
        // Hash and equals use only src and id, so changing the children does not change equality,
        // though toString prints them; a null src or id matches another null.
        return Objects.hashCode(src, id);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof WidgetControlViewModel) {
            WidgetControlViewModel in = (WidgetControlViewModel) obj;
            return Objects.equal(src, in.src)
                    && Objects.equal(id, in.id);
        }
        return false;
    }

}
