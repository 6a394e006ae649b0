/*
 * Container view model whose identity is its child list.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class BrandsControlViewModel extends ALandingPageChildViewModel {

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
        if (obj == null || !(obj instanceof BrandsControlViewModel))
            return false;

        BrandsControlViewModel brandsControlViewModel = (BrandsControlViewModel) obj;
        // Compares toString output, which embeds each child's toString; getChildList turns a null
        // list into an empty one, so null and empty children compare equal.
        return Objects.equal(this.toString(), brandsControlViewModel.toString());
    }
}
