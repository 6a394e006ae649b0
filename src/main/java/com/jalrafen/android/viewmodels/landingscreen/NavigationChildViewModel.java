/*
 * Navigation entry view model that can narrow its own children to nested navigation entries;
 * equals, hashCode and toString cover the same six fields.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationChildViewModel extends ALandingPageChildViewModel {
    public String title;
    public String url;
    public String navID;
    public String bgColor;
    public Map<String, String> storeVariantProps;
    /**
     * Gson maps the JSON key alternate-url onto this field.
     */
    @SerializedName("alternate-url")
    public String alternateUrl;

    /**
     * Builds a new list of the NavigationChildViewModel children in their original order, dropping
     * other child types; the stored child list is not changed, and a null child list yields an
     * empty result.
     */
    public List<ALandingPageChildViewModel> filterNavigationChildList() {
        List<ALandingPageChildViewModel> childList = super.getChildList();
        List<ALandingPageChildViewModel> navigationChildList = new ArrayList<>();
        for (ALandingPageChildViewModel child : childList) {
            if (child instanceof NavigationChildViewModel) {
                navigationChildList.add(child);
            }
        }
        return navigationChildList;
    }

    @Override
    public boolean equals(Object o) {
        // The identity shortcut returns early, and instanceof makes null unequal while letting
        // subclasses match; the child list is not part of equality, so nested entries never affect
        // it.
        if (this == o) return true;
        if (!(o instanceof NavigationChildViewModel)) return false;
        NavigationChildViewModel that = (NavigationChildViewModel) o;
        return Objects.equal(this.title, that.title)
                && Objects.equal(this.url, that.url)
                && Objects.equal(this.navID, that.navID)
                && Objects.equal(this.bgColor, that.bgColor)
                && Objects.equal(this.storeVariantProps, that.storeVariantProps)
                && Objects.equal(this.alternateUrl, that.alternateUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title,
                url,
                navID,
                bgColor,
                storeVariantProps,
                alternateUrl
        );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(url)
                .addValue(navID)
                .addValue(bgColor)
                .addValue(storeVariantProps)
                .addValue(alternateUrl)
                .toString();
    }
}
