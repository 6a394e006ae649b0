/*
 * Node of a component tree parsed from JSON by Gson: each node carries its type, props, child
 * nodes and a computed layout rectangle. Parent links and raw JSON are transient, so Gson leaves
 * them unset; equality and hashing look only at props, children and type.
 */
package com.jalrafen.cortexlib.models;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class Component {

    public static final String CHILDREN = "children";
    public static final String PROPS = "props";
    public static final String TYPE = "type";

    @SerializedName(CHILDREN)
    public List<Component> children = new ArrayList<>();

    @SerializedName(PROPS)
    public BaseProps baseProps;

    @SerializedName(TYPE)
    public ComponentType componentType = ComponentType.DEFAULT;

    /**
     * Rectangle that renderers read to size the node's view; equals ignores it.
     */
    public RectF computedLayout = new RectF();

    public transient String json;

    /**
     * Transient, so Gson leaves it null; getComponentHierarchy stops climbing at the first null
     * parent.
     */
    public transient Component parent;

    /**
     * Joins names from this node up to the root with "::", e.g. a node named "card" under "row"
     * under root "page" gives "card::row::page".
     */
    public static String getComponentHierarchy(Component component) {
        String hierarchy;
        if (component == null) {
            hierarchy = "";
        } else if (component.parent == null) {
            hierarchy = component.baseProps == null || StringUtils.isEmpty(component.baseProps.name) ? "" : component.baseProps.name;
        } else {
            String temp = getComponentHierarchy(component.parent);
            String name = component.baseProps == null ? null : component.baseProps.name;
            // When every ancestor yields an empty string, only this node's own name is returned,
            // which may be null.
            hierarchy = StringUtils.isEmpty(temp) ? name : name + "::" + temp;
        }
        return hierarchy;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual;
        if (this == o) return true;
        if (o instanceof Component) {
            Component component = (Component) o;
            isEqual = baseProps != null ? baseProps.equals(component.baseProps) : component.baseProps == null;
            isEqual = isEqual && (children != null ? children.equals(component.children) : component.children == null);
            isEqual = isEqual && componentType == component.componentType;
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int result;
        result = children != null ? children.hashCode() : 0;
        result = 31 * result + (baseProps != null ? baseProps.hashCode() : 0);
        result = 31 * result + (componentType != null ? componentType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
