/*
 * An immutable holder for one share target: its icon, its label as a String, its ComponentName and
 * its display position.
 */
package com.jalrafen.android.viewmodels.sharehalfcard;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

public class ShareAppInfo {
    public final Drawable icon;
    public final String label;
    public final ComponentName componentName;
    public final int displayOrder;

    public ShareAppInfo(Drawable icon, CharSequence label, ComponentName componentName, int displayOrder) {
        this.icon = icon;
        // The CharSequence is converted to a String, so a null label throws NullPointerException.
        // The other arguments are stored as given.
        this.label = label.toString();
        this.componentName = componentName;
        this.displayOrder = displayOrder;
    }
}
