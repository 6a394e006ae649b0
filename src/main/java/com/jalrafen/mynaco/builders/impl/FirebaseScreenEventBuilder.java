/*
 * Builds a FirebaseScreenEventResultSet from a MynacoEvent's screen name, content groups and
 * custom dimensions. create returns a new builder each time, setEvent must be called before build,
 * and a name given through setScreenName takes priority over the event's.
 */
package com.jalrafen.mynaco.builders.impl;

import android.content.Context;

import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.FirebaseScreenEventResultSet;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.exceptions.MynacoException;

public class FirebaseScreenEventBuilder implements IMYNEventBuilder {
    public MynacoEvent mynacoScreenData;
    public FirebaseScreenEventResultSet mFirebaseScreenEventResultSet;

    private FirebaseScreenEventBuilder() {
        mFirebaseScreenEventResultSet = new FirebaseScreenEventResultSet();
    }

    public static FirebaseScreenEventBuilder create() {
        return new FirebaseScreenEventBuilder();
    }

    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent mynacoEvent) {
        this.mynacoScreenData = mynacoEvent;
        return this;
    }

    @Override
    public final EventResultset build(Context context) throws MynacoException {
        // A name set through setScreenName is kept; only when none was set is the event's screen
        // name used. A null event here throws a NullPointerException.
        if (mFirebaseScreenEventResultSet.mScreenName == null) {
            mFirebaseScreenEventResultSet.mScreenName = mynacoScreenData.screenName;
        }
        // Both maps are copied by reference on every build, nulls included.
        mFirebaseScreenEventResultSet.mContentGroupMap = mynacoScreenData.contentGroupMap;
        mFirebaseScreenEventResultSet.mCustomDimensionsMap = mynacoScreenData.customDimensionMap;
        return mFirebaseScreenEventResultSet;
    }

    public final FirebaseScreenEventBuilder setScreenName(String value) {
        mFirebaseScreenEventResultSet.mScreenName = value;
        return this;
    }
}
