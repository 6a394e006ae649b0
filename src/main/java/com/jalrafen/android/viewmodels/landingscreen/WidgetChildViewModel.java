/*
 * Holds one widget entry: a title, an icon, a link url, an icon id, a source and a map of store
 * variant properties. toString, hashCode and equals all cover these six fields and nothing else,
 * so the inherited child list plays no part in printing or comparing.
 */
package com.jalrafen.android.viewmodels.landingscreen;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Map;

public class WidgetChildViewModel extends ALandingPageChildViewModel {
    public String title;
    public String icon;
    public String url;
    public String iconID;

    /**
     * Compared with Map equality, so two maps with the same entries match whatever their
     * implementation or iteration order.
     */
    public Map<String, String> storeVariantProps;
    public String src;


    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(title)
                .addValue(icon)
                .addValue(url)
                .addValue(iconID)
                .addValue(storeVariantProps)
                .addValue(src)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title, icon, url, iconID, src, storeVariantProps);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null
                && obj instanceof WidgetChildViewModel) {
            WidgetChildViewModel in = (WidgetChildViewModel) obj;
            return Objects.equal(title, in.title)
                    && Objects.equal(icon, in.icon)
                    && Objects.equal(url, in.url)
                    && Objects.equal(iconID, in.iconID)
                    && Objects.equal(storeVariantProps, in.storeVariantProps)
                    && Objects.equal(src, in.src);
        }
        return false;
    }

}
