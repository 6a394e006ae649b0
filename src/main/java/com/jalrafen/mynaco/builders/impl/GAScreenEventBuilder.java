/*
 * Builds a GAScreenEventResultSet for a Google Analytics screen hit from a MynacoEvent's screen
 * name, content groups and custom dimensions. Each create call makes a new builder. setScreenName
 * may be called before build to override the event's name, and setEvent must come before build.
 */
package com.jalrafen.mynaco.builders.impl;

import android.content.Context;

import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.GAScreenEventResultSet;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.exceptions.MynacoException;

public class GAScreenEventBuilder implements IMYNEventBuilder {
    public GAScreenEventResultSet mGAScreenEventResultSet;
    public MynacoEvent mynacoScreenData;

    private GAScreenEventBuilder() {
        mGAScreenEventResultSet = new GAScreenEventResultSet();
    }

    public static GAScreenEventBuilder create() {
        return new GAScreenEventBuilder();
    }

    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent mynacoEvent) {
        this.mynacoScreenData = mynacoEvent;
        return this;
    }

    /**
     * Requires setEvent with a non-null event first; the fields are copied as-is, nulls included,
     * except that a screen name given to setScreenName is kept.
     */
    @Override
    public final EventResultset build(Context context) throws MynacoException {
        if (mGAScreenEventResultSet.mScreenName == null) {
            mGAScreenEventResultSet.mScreenName = mynacoScreenData.screenName;
        }
        mGAScreenEventResultSet.mContentGroupMap = mynacoScreenData.contentGroupMap;
        mGAScreenEventResultSet.mCustomDimensionsMap = mynacoScreenData.customDimensionMap;
        return mGAScreenEventResultSet;
    }

    /**
     * Setting this to null makes build fall back to the event's screen name.
     */
    public final GAScreenEventBuilder setScreenName(String value) {
        mGAScreenEventResultSet.mScreenName = value;
        return this;
    }
}
