package com.jalrafen.mynaco.builders;

import com.jalrafen.mynaco.builders.resultset.Screen;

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


}
