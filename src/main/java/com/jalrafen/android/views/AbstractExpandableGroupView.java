/*
 * Defines integer ids 0 to 10, one for each kind of group row in an expandable list. It is also
 * the base type of group row views such as the brands row and the carousel offer header row.
 */
package com.jalrafen.android.views;

public abstract class AbstractExpandableGroupView
{
    public final static int BANNER_ITEM                     = 0;
    public final static int NAVIGATION_GROUP_ITEM           = 1;
    public final static int WIDGET_ITEM                     = 2;
    public final static int CAROUSEL_ITEM_HEDAER            = 3;
    public final static int CAROUSEL_ITEM_OFFER             = 4;
    public final static int CAROUSEL_ITEM_IMAGES            = 5;
    public final static int BRANDS_ITEM                     = 6;
    public final static int OFFER_ITEM_HEDAER               = 7;
    public final static int OFFER_ITEM_OFFER                = 8;
    public final static int SPLIT_CONTROL                   = 9;
    public final static int PROFILE_CARD                    = 10;
}
