package com.jalrafen.android.notifications.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.io.Serializable;

public class NotificationAction implements Serializable {

    public String icon;
    public String title;
    public String query;

    /**
     * These transient fields are skipped by Java serialization and by Gson, so they never reach or
     * leave a payload.
     */
    private final transient String IC_BAG = "ic_bag";
    private final transient String IC_BOOK = "ic_book";
    private final transient String IC_LEFT_ARROW = "ic_left_arrow";
    private final transient String IC_MEN = "ic_men";
    private final transient String IC_PROFILE = "ic_profile";
    /**
     * This value is "i_right_arrow", not "ic_right_arrow" as the name suggests.
     */
    private final transient String IC_RIGHT_ARROW = "i_right_arrow";
    private final transient String IC_SEARCH = "ic_search";
    private final transient String IC_WOMEN = "ic_women";

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("icon", icon)
                .add("title", title)
                .add("query", query)
                .toString();
    }

    /**
     * Compared on icon, title and query only, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final NotificationAction that = (NotificationAction) o;
        return Objects.equal(icon, that.icon) &&
                Objects.equal(title, that.title) &&
                Objects.equal(query, that.query);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(icon, title, query);
    }
}
