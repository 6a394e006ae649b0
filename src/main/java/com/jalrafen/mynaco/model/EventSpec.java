/*
 * Plain holder for four lists of event names, one per analytics target, with a hash and a text
 * form built from all four lists.
 */
package com.jalrafen.mynaco.model;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Arrays;

public class EventSpec {
    public ArrayList<String> gaEvents;

    public ArrayList<String> maEvents;

    public ArrayList<String> fbEvents;

    public ArrayList<String> firebaseEvents;

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.gaEvents, this.maEvents, this.fbEvents, this.firebaseEvents});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        // addValue adds each list without a label, so the text reads like EventSpec{[...], [...],
        // ...} in field order.
        helper.addValue(this.gaEvents);
        helper.addValue(this.maEvents);
        helper.addValue(this.fbEvents);
        helper.addValue(this.firebaseEvents);
        return helper.toString();
    }

}
