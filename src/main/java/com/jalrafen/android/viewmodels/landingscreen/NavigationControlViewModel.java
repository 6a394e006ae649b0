/*
 * Navigation container view model whose identity is its child list.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class NavigationControlViewModel extends ALandingPageChildViewModel {
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(super.getChildList()).toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.getChildList());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof NavigationControlViewModel))
            return false;

        NavigationControlViewModel navigationControlViewModel = (NavigationControlViewModel) obj;
        // Equality compares toString output built from the child list, so it depends on each
        // child's toString; a null child list prints as empty.
        return Objects.equal(this.toString(), navigationControlViewModel.toString());
    }
}
