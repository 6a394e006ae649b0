/*
 * Serializable button attached to a notification, filled by Gson with an icon name, title, query
 * and extra action data. isValid decides whether the action may become a button, and getIconId
 * maps the icon name to a drawable. Equality, hashing and the text form use only icon, title and
 * query.
 */
package com.jalrafen.android.notifications.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.jalrafen.android.R;
import com.google.common.base.Objects;

import java.io.Serializable;

public class NotificationAction implements Serializable {

    public String icon;
    public String title;
    public String query;
    /**
     * Set for actions handled in the action service ("add_to_wishlist"); empty for deep links.
     */
    public String action;
    public String styleId;
    public String articleType;

    /**
     * Marked transient, so neither Java serialization nor Gson writes these name constants out
     * with the action.
     */
    private final transient String IC_BAG = "ic_bag";
    private final transient String IC_BOOK = "ic_book";
    private final transient String IC_LEFT_ARROW = "ic_left_arrow";
    private final transient String IC_MEN = "ic_men";
    private final transient String IC_PROFILE = "ic_profile";
    private final transient String IC_RIGHT_ARROW = "i_right_arrow";
    private final transient String IC_SEARCH = "ic_search";
    private final transient String IC_WOMEN = "ic_women";

    /**
     * An action needs a title and a query to get a button.
     */
    public final boolean isValid() {
        // An empty string fails this check just as null does.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(query);
    }

    /**
     * The drawable for the icon name; unknown or missing names get a transparent icon.
     */
    public final int getIconId() {
        // The name is lowercased before matching, so "IC_BAG" and "ic_bag" both match. A null icon
        // becomes an empty string and falls through to the transparent circle.
        String name = icon == null ? "" : icon.toLowerCase();
        if (IC_BAG.equals(name)) return R.drawable.ic_bag;
        if (IC_PROFILE.equals(name)) return R.drawable.ic_profile_white;
        if (IC_SEARCH.equals(name)) return R.drawable.ic_search;
        if (IC_LEFT_ARROW.equals(name)) return R.drawable.ic_arrow_back;
        if (IC_RIGHT_ARROW.equals(name)) return R.drawable.ic_right_arrow;
        if (IC_MEN.equals(name)) return R.drawable.ic_men;
        if (IC_WOMEN.equals(name)) return R.drawable.ic_women;
        return R.drawable.transparent_circle;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("icon", icon)
                .add("title", title)
                .add("query", query)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final NotificationAction that = (NotificationAction) o;
        // action, styleId and articleType are not compared, so actions that differ only in those
        // fields are equal.
        return Objects.equal(icon, that.icon) &&
                Objects.equal(title, that.title) &&
                Objects.equal(query, that.query);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(icon, title, query);
    }
}
