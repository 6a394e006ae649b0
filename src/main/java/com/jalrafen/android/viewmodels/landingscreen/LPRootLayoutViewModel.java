/*
 * Root landing-page view model identified by its title alone.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class LPRootLayoutViewModel extends ALandingPageChildViewModel {
    public String title;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(super.getChildList())
                .toString();
    }

    @Override
    public int hashCode() {
        // Only title is hashed and compared, though toString also prints the children, so roots
        // with the same title but different children are equal.
        return Objects.hashCode(title);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LPRootLayoutViewModel))
            return false;

        LPRootLayoutViewModel lpRootLayoutViewModel = (LPRootLayoutViewModel) obj;
        return Objects.equal(title, lpRootLayoutViewModel.title);
    }
}
