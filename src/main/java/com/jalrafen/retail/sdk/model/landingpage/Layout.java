/*
 * A tree node for a landing-page layout: each node holds a type string, a list of child nodes of
 * the same class and a map of named attributes, so a whole page nests as one tree. Callers walk
 * down through getLayoutList and read a node's settings from getPropMap.
 */
package com.jalrafen.retail.sdk.model.landingpage;

import com.google.common.base.MoreObjects;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Layout {

    public String type;
    public List<Layout> children;
    public HashMap<String, Object> attributes;

    public final String getType()
    {
        // A null type reads as the empty string, so callers can compare on it without a null
        // check.
        return (type != null ? type : "");
    }

    /**
     * Throws when the layout has no children to walk.
     */
    public final List<Layout> getLayoutList() throws MyntraException
    {
        // Null and an empty list are treated alike, so a leaf ends a walk by throwing rather than
        // by returning an empty list.
        if (children == null || children.isEmpty()) {
            throw new MyntraException("layout has no children");
        }
        return children;
    }

    public final HashMap<String, Object> getPropMap()
    {
        // Returns the live map, so edits by the caller change this node.
        return attributes;
    }

    @Override
    public final int hashCode() {
        // The hash covers the whole subtree, since the child list hashes each child through its
        // own hashCode.
        return Arrays.hashCode(new Object[]{this.type, this.children, this.attributes});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.addValue(this.type);
        helper.addValue(this.children);
        helper.addValue(this.attributes);
        return helper.toString();
    }
}
