/*
 * Converts screen, widget and widget-item referrer data between the flat mynaco Referrer and a
 * nested form that Gson maps to JSON under the keys in its annotations. of copies each flat field
 * into three newly created sub-objects, so its result always has all three. fromMynaco goes the
 * other way and copies only from the sub-objects that are present, so a Referrer parsed from JSON
 * with a missing block still converts. convert is a plain alias for fromMynaco, and both
 * directions return null for null input.
 */
package com.jalrafen.android.react;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-serializable form of {@link com.jalrafen.mynaco.builders.resultset.Referrer},
 * split into screen, widget and widget item parts.
 */
public class Referrer {

    /**
     * Gson fills these fields only from keys that match the annotations. It ignores unknown keys,
     * and a missing key leaves its field null.
     */
    @SerializedName("screen")
    ReferrerScreen screen;
    /**
     * The widget block is read and written under the key "b", so JSON that names it "widget"
     * leaves this field null.
     */
    @SerializedName("b")
    Widget widget;
    @SerializedName("widget_items")
    WidgetItem widgetItem;

    public static Referrer of(com.jalrafen.mynaco.builders.resultset.Referrer mynacoReferrer) {
        // Null in gives null out, so callers can pass an absent referrer straight through.
        if (mynacoReferrer == null) return null;

        // All three parts are created before any copying, even when every source field in a group
        // is null. The result therefore always carries all three objects, possibly with all their
        // fields null.
        Referrer referrer = new Referrer();
        referrer.screen = new ReferrerScreen();
        referrer.widget = new Widget();
        referrer.widgetItem = new WidgetItem();

        referrer.screen.name = mynacoReferrer.screenName;
        referrer.screen.url = mynacoReferrer.screenUrl;
        referrer.screen.type = mynacoReferrer.screenType;
        referrer.screen.entityId = mynacoReferrer.screenEntityId;
        referrer.screen.entityName = mynacoReferrer.screenEntityName;
        referrer.screen.entityType = mynacoReferrer.screenEntityType;
        referrer.screen.scrollDepth = mynacoReferrer.screenScrollDepth;
        referrer.screen.loadDepth = mynacoReferrer.screenLoadDepth;
        referrer.screen.currentScreenHash = mynacoReferrer.currentScreenHash;
        referrer.screen.previousScreenHash = mynacoReferrer.previousScreenHash;

        referrer.widget.name = mynacoReferrer.widgetName;
        referrer.widget.type = mynacoReferrer.widgetType;
        referrer.widget.entityId = mynacoReferrer.widgetEntityId;
        referrer.widget.entityType = mynacoReferrer.widgetEntityType;
        referrer.widget.entityName = mynacoReferrer.widgetEntityName;
        referrer.widget.horizontalPosition = mynacoReferrer.widgetHorizontalPosition;
        referrer.widget.verticalPosition = mynacoReferrer.widgetVerticalPosition;

        // The mynaco subWidget fields fill the widget item part.
        referrer.widgetItem.name = mynacoReferrer.subWidgetName;
        referrer.widgetItem.type = mynacoReferrer.subWidgetType;
        referrer.widgetItem.entityId = mynacoReferrer.subWidgetEntityId;
        referrer.widgetItem.entityName = mynacoReferrer.subWidgetEntityName;
        referrer.widgetItem.entityType = mynacoReferrer.subWidgetEntityType;
        referrer.widgetItem.horizontalPosition = mynacoReferrer.subWidgetHorizontalPosition;
        referrer.widgetItem.verticalPosition = mynacoReferrer.subWidgetVerticalPosition;
        return referrer;
    }

    /**
     * Builds a mynaco Referrer from the nested form. Each part is copied only when present, so a
     * part missing from parsed JSON leaves the matching mynaco fields as a freshly constructed
     * object has them.
     */
    public static com.jalrafen.mynaco.builders.resultset.Referrer fromMynaco(Referrer referrer) {
        if (referrer == null) return null;

        com.jalrafen.mynaco.builders.resultset.Referrer mynacoReferrer = new com.jalrafen.mynaco.builders.resultset.Referrer();

        if (referrer.screen != null) {
            mynacoReferrer.screenName = referrer.screen.name;
            mynacoReferrer.screenType = referrer.screen.type;
            mynacoReferrer.screenUrl = referrer.screen.url;
            mynacoReferrer.screenScrollDepth = referrer.screen.scrollDepth;
            mynacoReferrer.screenLoadDepth = referrer.screen.loadDepth;
            mynacoReferrer.screenEntityType = referrer.screen.entityType;
            mynacoReferrer.screenEntityId = referrer.screen.entityId;
            mynacoReferrer.screenEntityName = referrer.screen.entityName;
            mynacoReferrer.currentScreenHash = referrer.screen.currentScreenHash;
            mynacoReferrer.previousScreenHash = referrer.screen.previousScreenHash;
        }
        if (referrer.widget != null) {
            mynacoReferrer.widgetType = referrer.widget.type;
            mynacoReferrer.widgetName = referrer.widget.name;
            mynacoReferrer.widgetHorizontalPosition = referrer.widget.horizontalPosition;
            mynacoReferrer.widgetVerticalPosition = referrer.widget.verticalPosition;
            mynacoReferrer.widgetEntityType = referrer.widget.entityType;
            mynacoReferrer.widgetEntityId = referrer.widget.entityId;
            mynacoReferrer.widgetEntityName = referrer.widget.entityName;
        }
        if (referrer.widgetItem != null) {
            mynacoReferrer.subWidgetName = referrer.widgetItem.name;
            mynacoReferrer.subWidgetType = referrer.widgetItem.type;
            mynacoReferrer.subWidgetHorizontalPosition = referrer.widgetItem.horizontalPosition;
            mynacoReferrer.subWidgetVerticalPosition = referrer.widgetItem.verticalPosition;
            mynacoReferrer.subWidgetEntityId = referrer.widgetItem.entityId;
            mynacoReferrer.subWidgetEntityName = referrer.widgetItem.entityName;
            mynacoReferrer.subWidgetEntityType = referrer.widgetItem.entityType;
        }
        return mynacoReferrer;
    }

    /**
     * Gives the same result as fromMynaco for every input, including null.
     */
    public static com.jalrafen.mynaco.builders.resultset.Referrer convert(Referrer referrer) {
        return fromMynaco(referrer);
    }

    /**
     * The nested classes are package-private with private constructors, so only Referrer creates
     * them directly. Gson builds them reflectively when parsing.
     */
    static class ReferrerScreen {
        @SerializedName("name")
        String name;
        @SerializedName("type")
        String type;
        @SerializedName("url")
        String url;
        @SerializedName("entity_id")
        String entityId;
        @SerializedName("entity_name")
        String entityName;
        @SerializedName("entity_type")
        String entityType;
        /**
         * Both depths are kept as strings and copied without parsing in either direction.
         */
        @SerializedName("scroll_depth")
        String scrollDepth;
        @SerializedName("load_depth")
        String loadDepth;
        @SerializedName("current_screen_hash")
        String currentScreenHash;
        @SerializedName("previous_screen_hash")
        String previousScreenHash;

        private ReferrerScreen() {}
    }

    static class Widget {
        @SerializedName("name")
        String name;
        @SerializedName("type")
        String type;
        @SerializedName("entity_id")
        String entityId;
        @SerializedName("entity_name")
        String entityName;
        @SerializedName("entity_type")
        String entityType;
        /**
         * The v_position and h_position keys map to the vertical and horizontal fields, which of
         * and fromMynaco pair with the mynaco vertical and horizontal fields.
         */
        @SerializedName("v_position")
        String verticalPosition;
        @SerializedName("h_position")
        String horizontalPosition;

        private Widget() {}
    }

    /**
     * Uses the same keys as Widget but is filled from and copied to the mynaco subWidget fields.
     */
    static class WidgetItem {
        @SerializedName("name")
        String name;
        @SerializedName("type")
        String type;
        @SerializedName("entity_id")
        String entityId;
        @SerializedName("entity_name")
        String entityName;
        @SerializedName("entity_type")
        String entityType;
        @SerializedName("v_position")
        String verticalPosition;
        @SerializedName("h_position")
        String horizontalPosition;

        private WidgetItem() {}
    }
}
