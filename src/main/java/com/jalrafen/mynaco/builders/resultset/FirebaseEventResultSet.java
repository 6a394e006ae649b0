/*
 * Holds one tracked event's category, action, label, value, screen name, search term, SKU,
 * campaign data and optional ecommerce block in public fields filled by callers.
 */
package com.jalrafen.mynaco.builders.resultset;

import com.google.common.base.MoreObjects;
import com.jalrafen.mynaco.data.MynacoEcommerce;

import java.io.Serializable;
import java.util.Map;

/**
 * Event with category, action, label, value and custom dimensions; it keeps the eventId-only
 * equals and hashCode of EventResultset.
 */
public class FirebaseEventResultSet extends EventResultset implements Serializable {

    public Map<Integer, String> mCustomDimensionsMap;
    public String category;
    public String screenName;
    public String action;
    public String eventType;
    /**
     * Primitive, so it is false when never set, whereas value is a boxed Long and stays null.
     */
    public boolean nonInteractive;
    public String skuId;
    public String campaignData;
    public String label;
    public Long value;
    public String searchTerm;

    public MynacoEcommerce ecommerce;


    @Override
    public String toString() {

        // Values are unlabelled, so positions in the output, not names, identify each field.
        return   MoreObjects.toStringHelper(this)
                    .addValue(category)
                    .addValue(mCustomDimensionsMap)
                    .addValue(screenName)
                    .addValue(action)
                    .addValue(eventType)
                    .addValue(nonInteractive)
                    .addValue(screenName)
                    .addValue(searchTerm)
                    .addValue(value)
                    .addValue(campaignData)
                    .addValue(skuId)
                    .addValue(ecommerce)
                    .toString();
    }

}
