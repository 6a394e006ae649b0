/*
 * An immutable holder for a share group's name, id, type, icon string, icon type and a React
 * Native ReadableArray of icons.
 */
package com.jalrafen.android.viewmodels.sharehalfcard;

import com.facebook.react.bridge.ReadableArray;

public class ShareGroupInfo {
    public final String name;
    public final ReadableArray iconArray;
    public final String groupId;
    public final String icon;
    public final String type;
    public final String iconType;

    /**
     * The parameter order differs from the field order, since iconType comes before icon. Callers
     * must follow the constructor's order, because both are Strings and a swap compiles silently.
     */
    public ShareGroupInfo(String name, String groupId, String type, String iconType, String icon, ReadableArray iconArray) {
        this.name = name;
        this.iconArray = iconArray;
        this.groupId = groupId;
        this.type = type;
        this.icon = icon;
        this.iconType = iconType;
    }
}
