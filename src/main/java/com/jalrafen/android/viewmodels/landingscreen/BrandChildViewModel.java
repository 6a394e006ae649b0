/*
 * Brand tile view model whose toString, hashCode and equals all cover the same six fields: url,
 * title, brandID, storeVariantProps, showLogo and src.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Map;

public class BrandChildViewModel extends ALandingPageChildViewModel {

    public String url;
    public String title;
    public String brandID;
    public Map<String, String> storeVariantProps;
    public boolean showLogo;
    public String src;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(src)
                .addValue(showLogo)
                .addValue(url)
                .addValue(storeVariantProps)
                .addValue(brandID)
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal brands share a hash code; the map is
        // hashed by its entries.
        return Objects.hashCode(src,
                url,
                showLogo,
                brandID,
                title,
                storeVariantProps
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BrandChildViewModel))
            return false;

        BrandChildViewModel brandChildViewModel = (BrandChildViewModel) obj;
        // The instanceof check makes null compare unequal and lets subclasses match; showLogo is
        // boxed for Objects.equal, and the inherited child list plays no part.
        return Objects.equal(src, brandChildViewModel.src)
                && Objects.equal(url, brandChildViewModel.url)
                && Objects.equal(showLogo, brandChildViewModel.showLogo)
                && Objects.equal(title, brandChildViewModel.title)
                && Objects.equal(storeVariantProps, brandChildViewModel.storeVariantProps)
                && Objects.equal(brandID, brandChildViewModel.brandID);
    }
}
