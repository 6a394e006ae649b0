/*
 * Holds the list of footer link actions read from the JSON "links" key on top of the shared base
 * props, with equality, hashing and string form that take that list into account.
 */
package com.jalrafen.android.feedv2.components.footers.link.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.feedv2.models.BaseProps;

import java.util.ArrayList;

public class FooterLinksProps extends BaseProps {
    @SerializedName("links")
    public ArrayList<LinkAction> linkActions = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FooterLinksProps)) return false;
        // The base-class fields must match as well, and hashCode mixes in the base hash for the
        // same reason.
        if (!super.equals(o)) return false;

        FooterLinksProps that = (FooterLinksProps) o;

        return Objects.equal(linkActions, that.linkActions);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), linkActions);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(linkActions)
                .toString();
    }
}
