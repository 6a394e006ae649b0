/*
 * Collects the fields of a plain Google Analytics event hit into a GAEventResultSet through
 * chained setters. build adds only the custom dimensions of the event given to setEvent and
 * returns that same result set. Each create call gives a new builder, so setter values do not
 * carry over between events.
 */
package com.jalrafen.mynaco.builders.impl;

import android.content.Context;

import com.jalrafen.mynaco.builders.IMYNEventBuilder;
import com.jalrafen.mynaco.builders.resultset.EventResultset;
import com.jalrafen.mynaco.builders.resultset.GAEventResultSet;
import com.jalrafen.mynaco.data.MynacoEvent;

public class GAEventBuilder implements IMYNEventBuilder {
    public GAEventResultSet mGaEventResultSet;
    public MynacoEvent mynacoEvent;

    private GAEventBuilder() {
        mGaEventResultSet = new GAEventResultSet();
    }

    public static GAEventBuilder create() {
        return new GAEventBuilder();
    }

    @Override
    public final IMYNEventBuilder setEvent(MynacoEvent mynacoEvent) {
        this.mynacoEvent = mynacoEvent;
        return this;
    }

    @Override
    public final EventResultset build(Context context) {
        // Only the custom dimension map is taken from the event; category, action, label and the
        // other fields must come from the setters. setEvent must be called first.
        mGaEventResultSet.mCustomDimensionsMap = mynacoEvent.customDimensionMap;
        return mGaEventResultSet;
    }

    public final GAEventBuilder setCategory(String value) {
        mGaEventResultSet.category = value;
        return this;
    }

    public final GAEventBuilder setAction(String value) {
        mGaEventResultSet.action = value;
        return this;
    }

    public final GAEventBuilder setLabel(String value) {
        mGaEventResultSet.label = value;
        return this;
    }

    public final GAEventBuilder setValue(Long value) {
        mGaEventResultSet.value = value;
        return this;
    }

    /**
     * The referrer URL carries the campaign parameters that GASender reads.
     */
    public final GAEventBuilder setReferrer(String value) {
        mGaEventResultSet.campaignData = value;
        return this;
    }

    public final GAEventBuilder setNonInteractive(boolean value) {
        mGaEventResultSet.nonInteractive = value;
        return this;
    }

    public final GAEventBuilder setUserId(String value) {
        mGaEventResultSet.userId = value;
        return this;
    }

    public final GAEventBuilder setScreenName(String value) {
        mGaEventResultSet.screenName = value;
        return this;
    }
}
