/*
 * Carries one analytics event as a serializable set of public fields: strings for type, category,
 * action and label, a boxed value, flags, string and object maps, and nested ecommerce, widget,
 * screen, data-set and custom-data objects. The copy constructor builds a separate instance whose
 * maps and nested objects are new, while hashCode and toString each read a fixed subset of the
 * fields in their own order.
 */
package com.jalrafen.mynaco.data;

import com.google.common.base.MoreObjects;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MynacoEvent implements Serializable {

    private static final long serialVersionUID = -4046279124544852587L;

    /** ACTION TYPE. */
    public String type;

    /**
     * category.
     */
    public String category;

    /**
     * Non interactive flag
     */
    public boolean nonInteractive;

    /**
     * Event Action
     */
    public String action;

    /**
     * Label Parameter
     */
    public String label;

    /**
     * Custom values associated with an Event.
     */
    public Long value;

    /**
     * map of key <note> dimensionId </note> and value.
     */
    public Map<Integer, String> customDimensionMap;

    /**
     * Custom Dimension value
     */
    public CustomData customData;

    /**
     * Mapping values
     */
    public CustomData mappingData;

    /**
     * {@link MynacoEcommerce}
     */
    public MynacoEcommerce ecommerce;

    /**
     * {@link Widget}
     */
    public Widget widget;

    /**
     * {@link Screen} information
     */
    public Screen screen;

    /**
     * {@link SingleDataSet}
     */
    public SingleDataSet dataSet;

    /**
     * Class name for the screen.
     */
    public String screenName;

    /**
     * Event Ack
     */
    public boolean isPersistent = true;

    /**
     * map of key <note> contentdId </note> and value.
     */
    public Map<String, String> contentGroupMap;

    /**
     * User data
     */
    public Map<String, Object> userData;

    /**
     * Event payload
     */
    public Map<String, Object> payload;

    /**
     * Map for user attributes
     */
    public Map<String, Object> userAttributes;

    /**
     * {@link Widget}
     */
    public Widget widgetItems;

    public String gender;

    /**
     * Arrays.hashCode combines the listed values in order, with the two booleans boxed and any
     * null counting as 0, so an event with nothing set still hashes. widget, widgetItems, screen,
     * dataSet, userData and gender are left out, so two events that differ only in those fields
     * get the same hash.
     */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.type, this.category, Boolean.valueOf(this.nonInteractive), this.screenName, this.action, this.label, this.value, this.payload, this.userAttributes, this.contentGroupMap, Boolean.valueOf(this.isPersistent), this.ecommerce, this.customDimensionMap, this.customData, this.mappingData});
    }

    @Override
    public final String toString() {
        // Each addValue appends an unnamed value and prints null as null, so an event with type
        // "click", screenName "Home" and nothing else set renders as MynacoEvent{click, Home,
        // null, false, null, ...} in the order below.
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper((Object) this);
        helper.addValue((Object) this.type);
        helper.addValue((Object) this.screenName);
        helper.addValue((Object) this.category);
        helper.addValue(this.nonInteractive);
        helper.addValue((Object) this.action);
        helper.addValue((Object) this.label);
        helper.addValue((Object) this.value);
        helper.addValue(this.payload);
        helper.addValue(this.userAttributes);
        helper.addValue((Object) this.customDimensionMap);
        helper.addValue((Object) this.ecommerce);
        helper.addValue(this.isPersistent);
        helper.addValue(this.contentGroupMap);
        helper.addValue((Object) this.customData);
        helper.addValue((Object) this.mappingData);
        return helper.toString();
    }

    /**
     * Map fields get new HashMaps with the same entries, so adding or removing keys in the copy
     * leaves the source alone, though keys and values are shared; null fields stay null.
     */
    public MynacoEvent(final MynacoEvent event) {
        type = event.type;
        screenName = event.screenName;
        category = event.category;
        action = event.action;
        label = event.label;
        // This line is needed because the field initializer has already set isPersistent to true
        // before this body runs; without it a non-persistent source would copy as persistent.
        isPersistent = event.isPersistent;
        nonInteractive = event.nonInteractive;
        value = event.value;
        // MynacoEcommerce's copy constructor makes new product, promotion and impression lists
        // holding the same elements, and new checkout and transaction objects.
        ecommerce = (event.ecommerce != null)? new MynacoEcommerce(event.ecommerce):null;
        customDimensionMap = (event.customDimensionMap != null)? new HashMap<>(event.customDimensionMap) :null;
        contentGroupMap = (event.contentGroupMap != null)? new HashMap<>(event.contentGroupMap):null;
        widget = (event.widget != null)?new Widget(event.widget):null;
        widgetItems = (event.widgetItems != null)?new Widget(event.widgetItems):null;
        screen = (event.screen != null)? new Screen(event.screen):null;
        dataSet =  (event.dataSet != null)? new SingleDataSet(event.dataSet):null;
        userData = (event.userData != null)?new HashMap<>(event.userData):null;
        payload = (event.payload != null)? new HashMap<>(event.payload):null;
        userAttributes = (event.userAttributes != null)? new HashMap<>(event.userAttributes):null;
        customData = (event.customData != null)? new CustomData(event.customData):null;
        mappingData = (event.mappingData != null)? new CustomData(event.mappingData):null;

    }

    /**
     * Leaves every reference null and nonInteractive false, while isPersistent keeps its default
     * of true.
     */
    public MynacoEvent() {
    }

}
