/*
 * Stand-in for com.tune.TuneEvent of the Tune SDK (not served): an event name with its items,
 * currency, revenue and references.
 */
package com.tune;

import java.util.ArrayList;
import java.util.List;

public class TuneEvent {

    private final String eventName;
    private List<TuneEventItem> eventItems = new ArrayList<>();
    String currencyCode;
    String advertiserRefId;
    double revenue;
    String attribute1;

    public TuneEvent(String eventName) {
        this.eventName = eventName;
    }

    public TuneEvent withEventItems(List<TuneEventItem> items) {
        this.eventItems = items;
        return this;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String advertiserRefId) {
        this.advertiserRefId = advertiserRefId;
        return this;
    }

    public TuneEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public TuneEvent withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public List<TuneEventItem> getEventItems() {
        return eventItems;
    }
}
