/*
 * Gson-mapped props of an icon component. icon is a FontAwesome name with dashes, as read by
 * CMLIcon and IconMeasureFunction.
 */
package com.jalrafen.cortexlib.renderers.icon.models;

import com.google.gson.annotations.SerializedName;
import com.jalrafen.cortexlib.models.BaseProps;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class IconProps extends BaseProps {

    @SerializedName("icon")
    public String icon;

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
