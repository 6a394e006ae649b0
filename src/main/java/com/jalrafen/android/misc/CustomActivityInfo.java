/*
 * Mutable holder for one launchable activity entry: its icon, label, component, display position
 * and a flag marking it as the "more" entry.
 */
package com.jalrafen.android.misc;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public class CustomActivityInfo {
    public Drawable icon;
    public String label;
    public ComponentName componentName;
    public int displayOrder;
    public boolean isMore = false;

    public CustomActivityInfo(Drawable icon, CharSequence label, ComponentName componentName, int displayOrder, boolean isMore) {
        super();
        this.icon = icon;
        // The label is copied as a String, so a null label throws a NullPointerException here.
        this.label = label.toString();
        this.componentName = componentName;
        this.displayOrder = displayOrder;
        this.isMore = isMore;
    }
}
