/*
 * Assembles a MynacoEvent by writing into the single event held in the public field, through a
 * chain of setters that each return the builder. Many members are aliases that forward to a core
 * setter, so different names can touch the same field and the last call wins. The type, for
 * example, is set by setType, setEventType, setEventKey, setScreenId, setWidgetKey and
 * addAttribute with the "eventType" key. Payload, custom dimensions and user data are created on
 * first use and then merged into, whereas screen, widget, ecommerce and content groups are
 * replaced whole. build only guarantees a non-null payload before handing back the same event.
 */
package com.jalrafen.mynaco.builders;

import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder for a Mynaco Event
 */
public class MynacoEventBuilder {

    /**
     * Every setter writes here, and build returns this object without copying it, so reusing a
     * builder after build alters an event already handed out.
     */
    public MynacoEvent event = new MynacoEvent();

    public MynacoEventBuilder() {
    }

    public static MynacoEventBuilder create() {
        return new MynacoEventBuilder();
    }

    // The short forms of the older screens (PDP): each does the job of the member named.
    public static MynacoEventBuilder with() { return create(); }
    public final MynacoEventBuilder screenName(final String screenName) { return setScreenName(screenName); }
    public final MynacoEventBuilder category(final String category) { return setCategory(category); }
    public final MynacoEventBuilder action(final String action) { return setAction(action); }
    public final MynacoEventBuilder label(final String label) { return setLabel(label); }
    public final MynacoEventBuilder type(final String type) { return setType(type); }
    public final MynacoEventBuilder value(final Long value) { return setValue(value); }
    public final MynacoEventBuilder add(final Map<String, Object> payload) { return setPayload(payload); }
    /**
     * Shares its name with the map form above, and the overload is chosen by argument count; this
     * one adds a single entry instead of merging a map.
     */
    public final MynacoEventBuilder add(final String key, final Object value) { return putPayload(key, value); }
    public final MynacoEventBuilder addScreen(final Screen screen) { return setScreen(screen); }
    public final MynacoEventBuilder addUserData(final HashMap<String, Object> userData) { return putUserData(userData); }
    public final MynacoEventBuilder addWidget(final Widget widget) { return setWidget(widget); }
    public final MynacoEventBuilder addWidgetItems(final Widget widgetItems) { return setWidgetItems(widgetItems); }
    public final MynacoEventBuilder addEcommerce(final MynacoEcommerce ecommerce) { return setEcommerce(ecommerce); }
    public final MynacoEventBuilder addCustomData(final CustomData customData) { return setCustomData(customData); }
    public final MynacoEventBuilder addData(final String entityId, final String entityName, final String entityType,
            final Map<String, Object> entityAttributes) { return setDataSet(entityId, entityName, entityType, entityAttributes); }

    public final MynacoEventBuilder setScreenName(final String screenName) {
        event.screenName = screenName;
        return this;
    }

    /**
     * adds a single entry to the event parameters payload
     */
    public final MynacoEventBuilder putPayload(final String key, final Object value) {
        // The map is created on first use so single entries can be added without setPayload; a
        // repeated key replaces the earlier value.
        if (event.payload == null) {
            event.payload = new HashMap<>();
        }
        event.payload.put(key, value);
        return this;
    }

    /**
     * uses the map as the event parameters payload, or merges it into the existing one
     */
    public final MynacoEventBuilder setPayload(final Map<String, Object> payload) {
        // When no payload exists a copy of the caller's map is taken, so later putPayload
        // calls leave that caller's map untouched.
        if (event.payload == null) {
            // A null map here leaves the payload null, and build later replaces that with an empty
            // map.
            event.payload = payload == null ? null : new HashMap<>(payload);
        } else {
            // Keys in the given map overwrite equal keys already present, so an existing
            // "title"→"A" becomes "B" when the map holds "title"→"B". A null map on this branch
            // makes HashMap.putAll throw NullPointerException.
            event.payload.putAll(payload);
        }
        return this;
    }

    public final MynacoEventBuilder setType(final String type) {
        event.type = type;
        return this;
    }

    public final MynacoEventBuilder setPersistent(final boolean isPersistent) {
        event.isPersistent = isPersistent;
        return this;
    }

    public final MynacoEventBuilder setLabel(final String label) {
        event.label = label;
        return this;
    }

    public final MynacoEventBuilder setCategory(final String category) {
        event.category = category;
        return this;
    }

    /**
     * The flag is one-way here; only setNonInteraction or setInteractive can clear it again.
     */
    public final MynacoEventBuilder setNonInteractive() {
        event.nonInteractive = true;
        return this;
    }


    public final MynacoEventBuilder setAction(final String action) {
        event.action = action;
        return this;
    }

    /**
     * The value is a boxed Long, so passing null clears it.
     */
    public final MynacoEventBuilder setValue(final Long value) {
        event.value = value;
        return this;
    }

    /**
     * Replaces the whole map, discarding any entries added earlier by putCustomDimension; a copy
     * of the caller's map is taken, so later putCustomDimension calls leave it untouched.
     */
    public final MynacoEventBuilder setCustomDimensionMap(final Map<Integer, String> customDimensionMap) {
        event.customDimensionMap = customDimensionMap == null ? null : new HashMap<>(customDimensionMap);
        return this;
    }

    /**
     * Indexes are map keys, so putting index 3 twice keeps only the second value.
     */
    public final MynacoEventBuilder putCustomDimension(final Integer index, final String dimensionValue) {
        if (event.customDimensionMap == null) {
            event.customDimensionMap = new HashMap<>();
        }
        event.customDimensionMap.put(index, dimensionValue);
        return this;
    }


    /**
     * The caller's map is stored as given, unlike setCustomDimensionMap, so later edits to that
     * map reach the event.
     */
    public final MynacoEventBuilder setContentGroupMap(Map<String, String> contentGroupMap) {
        event.contentGroupMap = contentGroupMap;
        return this;
    }

    public final MynacoEventBuilder setEcommerce(final MynacoEcommerce ecommerce) {
        this.event.ecommerce = ecommerce;
        return this;
    }

    public final MynacoEventBuilder setWidget(final Widget widget) {
        this.event.widget = widget;
        return this;
    }

    public final MynacoEventBuilder setWidgetItems(final Widget widgetItems) {
        this.event.widgetItems = widgetItems;
        return this;
    }

    public final MynacoEventBuilder setScreen(final Screen screen) {
        this.event.screen = screen;
        return this;
    }

    public final MynacoEventBuilder setCustomData(final CustomData customData) {
        if (event.customData == null) {
            event.customData = new CustomData();
        }
        this.event.customData = customData;
        return this;
    }

    public final MynacoEventBuilder setMappingData(final CustomData mappingData) {
        if (event.mappingData == null) {
            event.mappingData = new CustomData();
        }
        this.event.mappingData = mappingData;
        return this;
    }

    /**
     * Merges into any user data already present, replacing entries with the same key; a null map
     * makes putAll throw NullPointerException.
     */
    public final MynacoEventBuilder putUserData(final HashMap<String, Object> userData) {
        if (event.userData == null) {
            event.userData = new HashMap<>();
        }
        this.event.userData.putAll(userData);
        return this;
    }

    public final MynacoEventBuilder setDataSet(final String entityId, final String entityName, final String entityType,
            final Map<String, Object> entityAttributes) {
        // An existing data set is reused and all four fields are overwritten, so a second call
        // replaces the first entity rather than adding another. The attribute map is stored by
        // reference.
        if (event.dataSet == null) {
            event.dataSet = new SingleDataSet();
        }
        this.event.dataSet.entityId = entityId;
        this.event.dataSet.entityName = entityName;
        this.event.dataSet.entityType = entityType;
        this.event.dataSet.entityAttributes = entityAttributes;
        return this;
    }


    // The forms the app's callers use, each doing the job of a member above.

    public final MynacoEventBuilder setEventType(final String type) {
        return setType(type);
    }

    /** Value first: putPayload(key, value). */
    public final MynacoEventBuilder putData(final Object value, final String key) {
        return putPayload(key, value);
    }

    /**
     * Uses the same value-first order as putData but takes only String values, like the other
     * string aliases down to setProperty.
     */
    public final MynacoEventBuilder addField(final String value, final String key) {
        return putPayload(key, value);
    }

    public final MynacoEventBuilder putProperty(final String value, final String key) {
        return putPayload(key, value);
    }

    /**
     * Despite its name, this overload writes to the payload; the CustomData overload, picked by
     * argument type, sets the event's customData object instead.
     */
    public final MynacoEventBuilder addCustomData(final String value, final String key) {
        return putPayload(key, value);
    }

    public final MynacoEventBuilder addCustomAttribute(final String value, final String key) {
        return putPayload(key, value);
    }

    /** An "eventType" attribute is also the event's type (what AnalyticsHelper routes on). */
    public final MynacoEventBuilder addAttribute(final String value, final String key) {
        // The key match is exact and case-sensitive. addAttribute("cart", "eventType") sets the
        // type to "cart" and also stores "eventType"→"cart" in the payload, while the key
        // "EventType" only goes to the payload.
        if ("eventType".equals(key)) setType(value);
        return putPayload(key, value);
    }

    public final MynacoEventBuilder putAttribute(final String value, final String key) {
        return putPayload(key, value);
    }

    public final MynacoEventBuilder addParam(final String value, final String key) {
        return putPayload(key, value);
    }

    public final MynacoEventBuilder setProperty(final String value, final String key) {
        return putPayload(key, value);
    }

    public final MynacoEventBuilder putAttributes(final Map<String, ?> attributes) {
        // putAttributes and setAttributes both merge into the payload through setEventData, the
        // same path that setCustomData(HashMap) takes.
        return setEventData(attributes);
    }

    public final MynacoEventBuilder setAttributes(final Map<String, ?> attributes) {
        return setEventData(attributes);
    }

    /** The event attributes, merged into the payload. */
    public final MynacoEventBuilder setCustomData(final HashMap<String, Object> attributes) {
        // Overload resolution picks this form for a HashMap argument and the CustomData form for a
        // CustomData argument, so the same call name can land either in the payload or in
        // customData.
        return setEventData(attributes);
    }

    /** The key the event is sent under, i.e. its type. */
    public final MynacoEventBuilder setEventKey(final String eventKey) {
        return setType(eventKey);
    }

    /**
     * Screen ids and widget keys become the event type, overwriting any type set earlier;
     * setScreenId("home") leaves the type as "home".
     */
    public final MynacoEventBuilder setScreenId(final String screenId) {
        return setEventKey(screenId);
    }

    public final MynacoEventBuilder setWidgetKey(final String widgetKey) {
        return setEventKey(widgetKey);
    }

    public final MynacoEventBuilder setFunnel(final String funnel) {
        // Stored under the fixed payload key "funnel". A later call replaces it, as do
        // putPayload("funnel", ...) and any merged map that holds that key.
        return putPayload("funnel", funnel);
    }

    public final MynacoEventBuilder setWidgetItem(final Widget widgetItems) {
        return setWidgetItems(widgetItems);
    }

    /** The time the event is built at, as the payload's "timestamp" (milliseconds). */
    public final MynacoEventBuilder addTimestamp() {
        // The time is taken when this method runs, not when build runs; a second call replaces the
        // first value with a Long of the newer time.
        return putPayload("timestamp", System.currentTimeMillis());
    }

    /** A real-time event is sent at once; any other is batched (persistent). */
    public final MynacoEventBuilder setRealTime(final boolean realTime) {
        return setPersistent(!realTime);
    }

    /** The "eventName" payload entry that MA reads. */
    public final MynacoEventBuilder setEventName(final String eventName) {
        return putPayload("eventName", eventName);
    }

    /** The "eventCategory" payload entry that MA reads. */
    public final MynacoEventBuilder setEventCategory(final String eventCategory) {
        return putPayload("eventCategory", eventCategory);
    }

    public final MynacoEventBuilder setTitle(final String title) {
        return putPayload("title", title);
    }

    public final MynacoEventBuilder setFromNotification(final boolean fromNotification) {
        return putPayload("fromNotification", fromNotification);
    }

    /** Merged into the payload, keeping the entries put before. */
    @SuppressWarnings("unchecked")
    public final MynacoEventBuilder setEventData(final Map<String, ?> eventData) {
        // The unchecked cast only widens the declared value type to Object, which every value
        // already is, so setPayload reads the entries as they stand.
        return setPayload((Map<String, Object>) eventData);
    }

    @SuppressWarnings("unchecked")
    public final MynacoEventBuilder setEntity(final String entityId, final String entityName, final String entityType,
            final Map<String, ?> entityAttributes) {
        // Uses the same cast as setEventData. The four-argument setExtraData, setPayload and
        // setEventPayload all route here, so each of them writes to the data set and not to the
        // payload map.
        return setDataSet(entityId, entityName, entityType, (Map<String, Object>) entityAttributes);
    }

    public final MynacoEventBuilder setExtraData(final String entityId, final String entityName, final String entityType,
            final Map<String, ?> entityAttributes) {
        return setEntity(entityId, entityName, entityType, entityAttributes);
    }

    public final MynacoEventBuilder setPayload(final String entityId, final String entityName, final String entityType,
            final Map<String, ?> entityAttributes) {
        return setEntity(entityId, entityName, entityType, entityAttributes);
    }

    public final MynacoEventBuilder setEventPayload(final String entityId, final String entityName, final String entityType,
            final Map<String, ?> entityAttributes) {
        return setEntity(entityId, entityName, entityType, entityAttributes);
    }

    /** The labels of the custom data values. */
    public final MynacoEventBuilder setCustomDataLabels(final CustomData mappingData) {
        return setMappingData(mappingData);
    }

    /**
     * Shares its name with the four-argument setExtraData, but this single-CustomData form sets
     * mappingData instead of the data set.
     */
    public final MynacoEventBuilder setExtraData(final CustomData mappingData) {
        return setMappingData(mappingData);
    }

    public final MynacoEventBuilder setCustomDimension(final String dimensionValue, final int index) {
        // The value comes before the index; the int index is boxed to an Integer key for
        // putCustomDimension.
        return putCustomDimension(index, dimensionValue);
    }

    public final MynacoEventBuilder setNonInteraction(final boolean nonInteraction) {
        event.nonInteractive = nonInteraction;
        return this;
    }

    /**
     * setInteractive(true) stores nonInteractive as false, and setInteractive(false) stores it as
     * true.
     */
    public final MynacoEventBuilder setInteractive(final boolean interactive) {
        return setNonInteraction(!interactive);
    }

    /** The url of the event's screen; the screen is made when the event has none. */
    public final MynacoEventBuilder setScreenUrl(final String url) {
        // The screen is created only when absent. Otherwise the existing Screen is changed in
        // place, so a Screen passed to setScreen sees the new url too.
        if (event.screen == null) {
            event.screen = new Screen();
        }
        event.screen.url = url;
        return this;
    }

    public final MynacoEventBuilder setUrl(final String url) {
        return setScreenUrl(url);
    }

    public final MynacoEventBuilder setUri(final String uri) {
        return setScreenUrl(uri);
    }

    /** Gives the event a screen and a payload when it has none. */
    public final MynacoEventBuilder setDefaults() {
        // Unlike build, this also ensures a screen; both leave existing objects untouched.
        if (event.screen == null) {
            event.screen = new Screen();
        }
        if (event.payload == null) {
            event.payload = new HashMap<>();
        }
        return this;
    }

    public final MynacoEventBuilder applyDefaults() {
        return setDefaults();
    }

    public final MynacoEvent build() {
        // Gives consumers a non-null payload to iterate, such as FBEventBuilder, which walks the
        // payload entries during its own build.
        if (event.payload == null) {
            event.payload = new HashMap<>();
        }
        return event;
    }
}
