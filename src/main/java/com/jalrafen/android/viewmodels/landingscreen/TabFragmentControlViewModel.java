/*
 * Groups tab fragments held in the superclass child list. Hash uses the child list, but equals
 * compares the full toString output, which holds the simple class name and each child's toString,
 * so equality depends on how the children print.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TabFragmentControlViewModel extends ALandingPageChildViewModel {

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(super.getChildList())
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.getChildList());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof TabFragmentControlViewModel) {
            TabFragmentControlViewModel in = (TabFragmentControlViewModel) obj;
            return Objects.equal(toString(), in.toString());
        }
        return false;
    }
}
