package com.jalrafen.mynaco.builders;

import com.jalrafen.mynaco.builders.resultset.Screen;

import java.util.Map;

/**
 * Fluent builder for a Screen; the built object is read from the public field.
 */
public class MynacoScreenBuilder {

    public Screen screen;

    /**
     * Public, unlike the event builders, so it can be created with either new or create.
     */
    public MynacoScreenBuilder() {
        screen = new Screen();
    }

    public static MynacoScreenBuilder create() {
        return new MynacoScreenBuilder();
    }

    // The short forms of the older screens (PDP): each does the job of the member named.
    public static MynacoScreenBuilder with() { return create(); }
    public final MynacoScreenBuilder name(final String screenName) { return setScreenName(screenName); }
    public final MynacoScreenBuilder type(final String screenType) { return setScreenType(screenType); }
    public final MynacoScreenBuilder url(final String url) { return setUrl(url); }
    /** The screen's entity: id, name, type and attributes. */
    public final MynacoScreenBuilder addData(final String entityId, final String entityName, final String entityType,
            final Map<String, Object> attributes) {
        setData(entityId, attributes);
        screen.dataSet.entityName = entityName;
        screen.dataSet.entityType = entityType;
        return this;
    }

    public final MynacoScreenBuilder setScreenName(final String screenName) {
        screen.screenName = screenName;
        return this;
    }

    public final MynacoScreenBuilder setUrl(final String url) {
        screen.url = url;
        return this;
    }

    public final MynacoScreenBuilder setScreenType(final String screenType) {
        screen.screenType = screenType;
        return this;
    }

    /**
     * The screen's data set: its entity id (when given) and attributes added to those it has.
     */
    public final MynacoScreenBuilder setData(final Object entityId, final Map<String, Object> attributes) {
        if (entityId != null) {
            screen.dataSet.entityId = entityId.toString();
        }
        if (attributes != null) {
            screen.dataSet.entityAttributes.putAll(attributes);
        }
        return this;
    }

    public final MynacoScreenBuilder setType(final String screenType) {
        return setScreenType(screenType);
    }

    public final MynacoScreenBuilder setName(final String screenName) {
        return setScreenName(screenName);
    }

    /** The product shown: its style id and attributes in the screen's data set. */
    public final MynacoScreenBuilder setProductData(final String styleId, final Map<String, Object> attributes) {
        return setData(styleId, attributes);
    }

    public final MynacoScreenBuilder addCustomData(final Object entityId, final Map<String, Object> attributes) {
        return setData(entityId, attributes);
    }

    public final Screen build() {
        return screen;
    }


}
