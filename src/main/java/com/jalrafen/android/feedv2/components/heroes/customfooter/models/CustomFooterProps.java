/*
 * Holds the link actions of a custom footer component on top of the fields BaseProps carries.
 * Equality and hashing combine the base class result with the link list, so two props objects
 * match only when both parts agree.
 */
package com.jalrafen.android.feedv2.components.heroes.customfooter.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.components.footers.link.models.LinkAction;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class CustomFooterProps extends BaseProps {

    /**
     * Gson fills this from the JSON key "links". It starts as an empty list, not null, when the
     * object is constructed.
     */
    @SerializedName("links")
    public ArrayList<LinkAction> linkActions = new ArrayList<>();


    @Override public boolean equals(final Object o) {
        if(this == o) return true;
        return o instanceof CustomFooterProps && super.equals(o) && Objects.equal(linkActions, ((CustomFooterProps) o).linkActions);
    }

    @Override public int hashCode() {
        return Objects.hashCode(super.hashCode(), linkActions);
    }

    @Override public String toString() {
        // Prints only the link list, as an unnamed value; the base class fields are left out.
        return MoreObjects.toStringHelper(this).addValue(linkActions).toString();
    }

}
