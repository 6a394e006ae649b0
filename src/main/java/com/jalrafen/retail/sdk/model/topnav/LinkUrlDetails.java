/*
 * Holds a link target as a resource type and value pair, compared and hashed on both fields;
 * Category embeds it as its link.
 */
package com.jalrafen.retail.sdk.model.topnav;

import com.google.common.base.Objects;

import java.io.Serializable;

public class LinkUrlDetails implements Serializable {
    private String resourceType;
    private String resourceValue;

    public String getResourceType() {
        return resourceType;
    }

    public String getResourceValue() {
        return resourceValue;
    }

    @Override
    public String toString() {
        // Prints the value before the type, so value shoes with type category prints
        // LinkUrlDetails{shoes, category}.
        return Objects.toStringHelper(this)
                .addValue(resourceValue)
                .addValue(getResourceType())
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(resourceType, resourceValue);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof lets subclasses match; both fields must be equal, with null matching only
        // null.
        if (null != obj && obj instanceof LinkUrlDetails) {
            LinkUrlDetails linkUrlDetails = (LinkUrlDetails) obj;
            if (Objects.equal(resourceType, linkUrlDetails.resourceType) &&
                    Objects.equal(resourceValue, linkUrlDetails.resourceValue)) {
                result = true;
            }
        }
        return result;
    }
}
