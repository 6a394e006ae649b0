/*
 * Holds integer type ids for child rows of an expandable list.
 */
package com.jalrafen.android.views;

public abstract class AbstractExpandableChildView {
    public final static int NAVIGATION_CHILD_ITEM = 10;
    public final static int NAVIGATION_CHILD_DUMMY_ANIMATED_ITEM = 11;
}
