/*
 * Receives analytics events from React Native JavaScript as nested maps and converts them into
 * MynacoEvent objects before dispatching them through AnalyticsHelper. The single entry point,
 * send, calls constructEvent, which fills the event's scalar fields and then calls a family of
 * construct helpers, one per nested structure (ecommerce, screen, referrer, widget, data sets,
 * entities, products, promotions, key/value lists). Every helper tolerates missing keys by leaving
 * the field unset or returning null, so JavaScript may send any subset of the fields. Screen-load
 * events take a separate path that writes into a shared ContainerDataSource before reporting the
 * screen view; all other events go straight to AnalyticsHelper.trackEvent.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.mynaco.builders.resultset.DataSet;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoCheckout;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.data.MynacoPromotion;
import com.jalrafen.mynaco.data.MynacoTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * React Native bridge module that sends analytics events from RN to Mynaco.
 */
public class MynacoModule extends ReactContextBaseJavaModule {

    /**
     * Doubles as the bridge module name returned by getName, so JavaScript reaches this module
     * under exactly this string; renaming it changes the JS-side lookup key.
     */
    private static final String TAG = "MynacoModule";
    /**
     * Separator for the "key:value" strings in payload, userData, entityAttributes, contentGroups
     * and customDimensions arrays; it is passed to String.split as a regex, and a colon has no
     * special regex meaning.
     */
    private static final String DELIMITER = ":";

    /**
     * Holds no state of its own; the context is only kept by the base class, which supplies
     * getCurrentActivity for the screen-view path.
     */
    public MynacoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * React Native registers the module under this name, so it must stay stable for the JavaScript
     * callers.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Exposed to JavaScript as a fire-and-forget call with no callback or promise, so parsing or
     * dispatch failures are never reported back to the caller.
     */
    @ReactMethod
    public void send(ReadableMap map) {
        // A null map from the bridge is dropped silently rather than producing an empty event.
        if (map == null) {
            return;
        }
        // The catch below covers every Exception from parsing and dispatch, e.g. a key holding a
        // value of the wrong type for getString or getMap, so a malformed event is handed to
        // L.logThrowable and discarded instead of escaping into the bridge.
        try {
            MynacoEvent mynacoEvent = constructEvent(map);
            if (mynacoEvent != null) {
                // The literal is the receiver, so an event whose type was never set (null)
                // compares false here and is sent as an ordinary tracked event; the match ignores
                // case, so "Screen-Load" also takes the screen-view path.
                if ("screen-load".equalsIgnoreCase(mynacoEvent.type)) {
                    sendScreenView(mynacoEvent);
                } else {
                    // Every non-screen-load event, including ones with only a few fields filled,
                    // is passed to trackEvent unchanged.
                    AnalyticsHelper.trackEvent(mynacoEvent);
                }
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    /**
     * Reports a screen view by first merging the event's screen details into the
     * ContainerDataSource held by MYNViewControllersDataProvider and then sending the merged
     * values. Nothing is sent when there is no current activity or when the hook data is not a
     * ContainerDataSource.
     */
    private void sendScreenView(MynacoEvent mynacoEvent) {
        // With no foreground activity the screen-load event is dropped entirely; it is not queued
        // or sent through trackEvent instead.
        if (getCurrentActivity() != null) {
            // The lookup is done twice, once for the type test and once for the cast, so both
            // calls must return the same object for the cast to be valid.
            if (MYNViewControllersDataProvider.getHookData(Integer.valueOf(56)) instanceof ContainerDataSource) {
                ContainerDataSource dataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(Integer.valueOf(56));
                if (dataSource != null) {
                    // These two assignments are unconditional, so a screen-load event without
                    // contentGroups or screenName clears the values left on the shared data source
                    // by an earlier screen.
                    dataSource.mContentGroupMap = mynacoEvent.contentGroupMap;
                    dataSource.mAnalyticsScreenName = mynacoEvent.screenName;

                    // Only name, type and variant are copied, into the data source's existing
                    // screen object; the event's url, referrer and singleDataSet on its Screen are
                    // not carried over, and the data source's screen is assumed to be non-null.
                    if (mynacoEvent.screen != null) {
                        dataSource.screen.screenName = mynacoEvent.screen.screenName;
                        dataSource.screen.screenType = mynacoEvent.screen.screenType;
                        dataSource.screen.variant = mynacoEvent.screen.variant;
                    }
                    // Unlike content groups, custom dimensions are only replaced when the event
                    // supplies some, so earlier dimensions stay in place otherwise.
                    if (mynacoEvent.customDimensionMap != null) {
                        dataSource.mCustomDimensionMap = mynacoEvent.customDimensionMap;
                    }
                    // The previous screen name comes from the data source rather than the event,
                    // and the fifth argument is always null from this path; because the values are
                    // read back from the mutated data source, any later reader of that data source
                    // sees this screen's values.
                    AnalyticsHelper.sendScreenView(dataSource.mAnalyticsScreenName,
                            dataSource.mPrevScreenName,
                            dataSource.mContentGroupMap,
                            dataSource.mCustomDimensionMap,
                            null,
                            dataSource.screen);
                }
            }
        }
    }


    /**
     * Builds the event field by field from the top-level map. It always returns a new event
     * object, never null, even for an empty map, so every field it does not find stays at its
     * default.
     */
    private MynacoEvent constructEvent(ReadableMap eventMap) {
        MynacoEvent mynacoEvent = new MynacoEvent();

        // Each scalar is read only when its key exists, so an absent key leaves the field at the
        // MynacoEvent default instead of overwriting it with null.
        if (eventMap.hasKey("type")) {
            mynacoEvent.type = eventMap.getString("type");
        }
        if (eventMap.hasKey("screenName")) {
            mynacoEvent.screenName = eventMap.getString("screenName");
        }
        if (eventMap.hasKey("category")) {
            mynacoEvent.category = eventMap.getString("category");
        }
        if (eventMap.hasKey("action")) {
            mynacoEvent.action = eventMap.getString("action");
        }
        if (eventMap.hasKey("label")) {
            mynacoEvent.label = eventMap.getString("label");
        }
        // The value is expected as a string and parsed into a long: "42" becomes 42, while "4.2",
        // "" or "abc" throw NumberFormatException, which is swallowed so the event is still sent
        // with value left unset.
        if (eventMap.hasKey("value")) {
            try {
                mynacoEvent.value = Long.parseLong(eventMap.getString("value"));
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        // Ecommerce is only assigned when present, whereas the fields below are assigned directly
        // and so become null when their keys are missing.
        MynacoEcommerce ecommerce = constructEcommerce(eventMap);
        if (ecommerce != null) {
            mynacoEvent.ecommerce = ecommerce;
        }
        mynacoEvent.customDimensionMap = constructCustomDimensionMap(eventMap);
        mynacoEvent.contentGroupMap = constructContentGroupMap(eventMap);
        // Payload and userData share one parser: each is an array of "key:json" strings, turned
        // into a map of parsed JSON values.
        mynacoEvent.payload = constructObjectMapFor(eventMap, "payload");
        // "widget" and "widgetItems" have the same shape and go through the same builder, each
        // producing its own independent Widget or null.
        mynacoEvent.widget = constructWidgetFor(eventMap, "widget");
        mynacoEvent.widgetItems = constructWidgetFor(eventMap, "widgetItems");
        mynacoEvent.screen = constructScreen(eventMap);
        mynacoEvent.dataSet = constructSingleDataSet(eventMap);
        mynacoEvent.userData = constructObjectMapFor(eventMap, "userData");
        return mynacoEvent;
    }

    /**
     * Builds the Screen from the nested "screen" map, reading its own keys name, type, url and
     * variant rather than the top-level screenName; returns null when the key is absent.
     */
    private Screen constructScreen(ReadableMap map) {
        if (map != null && map.hasKey("screen")) {
            ReadableMap screenReadableMap = map.getMap("screen");
            Screen screen = new Screen();
            if (screenReadableMap.hasKey("name")) {
                screen.screenName = screenReadableMap.getString("name");
            }
            if (screenReadableMap.hasKey("type")) {
                screen.screenType = screenReadableMap.getString("type");
            }
            if (screenReadableMap.hasKey("url")) {
                screen.url = screenReadableMap.getString("url");
            }
            if (screenReadableMap.hasKey("variant")) {
                screen.variant = screenReadableMap.getString("variant");
            }
            // Referrer and data set are looked up inside the screen map, not the event map, so the
            // same singleDataSet helper used for the top-level event serves here with a different
            // parent.
            screen.screenReferrer = constructScreenReferrer(screenReadableMap);
            screen.dataSet = constructSingleDataSet(screenReadableMap);
            return screen;
        }
        return null;
    }

    /**
     * Shared by the event and the screen: reads the "singleDataSet" child of whichever map it is
     * given. The pageNumber is read as an int, so a fractional or oversized number from JavaScript
     * is converted by the bridge's getInt.
     */
    private SingleDataSet constructSingleDataSet(ReadableMap map) {
        if (map != null && map.hasKey("singleDataSet")) {
            SingleDataSet dataSet = new SingleDataSet();
            ReadableMap dataReadableMap = map.getMap("singleDataSet");
            if (dataReadableMap.hasKey("requestId")) {
                dataSet.request_id = dataReadableMap.getString("requestId");
            }
            if (dataReadableMap.hasKey("service")) {
                dataSet.service = dataReadableMap.getString("service");
            }
            if (dataReadableMap.hasKey("pageNumber")) {
                dataSet.pageNumber = dataReadableMap.getInt("pageNumber");
            }
            if (dataReadableMap.hasKey("entityId")) {
                dataSet.entityId = dataReadableMap.getString("entityId");
            }
            if (dataReadableMap.hasKey("entityName")) {
                dataSet.entityName = dataReadableMap.getString("entityName");
            }
            if (dataReadableMap.hasKey("entityType")) {
                dataSet.entityType = dataReadableMap.getString("entityType");
            }
            // Entity attributes use the "key:json" string-array format, so an empty array yields
            // null here rather than an empty map.
            dataSet.entityAttributes = constructObjectMapFor(dataReadableMap, "entityAttributes");
            return dataSet;
        }
        return null;
    }


    /**
     * Copies the referrer fields one-to-one from the nested "referrer" map, all as strings,
     * including the depth and position fields; any key not present leaves that field at its
     * default.
     */
    private Referrer constructScreenReferrer(ReadableMap screenReadableMap) {
        if (screenReadableMap != null && screenReadableMap.hasKey("referrer")) {
            ReadableMap referrerReadableMap = screenReadableMap.getMap("referrer");
            Referrer screenReferrer = new Referrer();
            if (referrerReadableMap.hasKey("screenType")) {
                screenReferrer.screenType = referrerReadableMap.getString("screenType");
            }
            if (referrerReadableMap.hasKey("screenName")) {
                screenReferrer.screenName = referrerReadableMap.getString("screenName");
            }
            if (referrerReadableMap.hasKey("screenUrl")) {
                screenReferrer.screenUrl = referrerReadableMap.getString("screenUrl");
            }
            if (referrerReadableMap.hasKey("screenScrollDepth")) {
                screenReferrer.screenScrollDepth = referrerReadableMap.getString("screenScrollDepth");
            }
            if (referrerReadableMap.hasKey("screenLoadDepth")) {
                screenReferrer.screenLoadDepth = referrerReadableMap.getString("screenLoadDepth");
            }
            if (referrerReadableMap.hasKey("screenEntityId")) {
                screenReferrer.screenEntityId = referrerReadableMap.getString("screenEntityId");
            }
            if (referrerReadableMap.hasKey("screenEntityType")) {
                screenReferrer.screenEntityType = referrerReadableMap.getString("screenEntityType");
            }
            if (referrerReadableMap.hasKey("screenEntityName")) {
                screenReferrer.screenEntityName = referrerReadableMap.getString("screenEntityName");
            }
            if (referrerReadableMap.hasKey("widgetType")) {
                screenReferrer.widgetType = referrerReadableMap.getString("widgetType");
            }
            if (referrerReadableMap.hasKey("widgetName")) {
                screenReferrer.widgetName = referrerReadableMap.getString("widgetName");
            }
            if (referrerReadableMap.hasKey("widgetVerticalPosition")) {
                screenReferrer.widgetVerticalPosition = referrerReadableMap.getString("widgetVerticalPosition");
            }
            if (referrerReadableMap.hasKey("widgetHorizontalPosition")) {
                screenReferrer.widgetHorizontalPosition = referrerReadableMap.getString("widgetHorizontalPosition");
            }
            if (referrerReadableMap.hasKey("subWidgetType")) {
                screenReferrer.subWidgetType = referrerReadableMap.getString("subWidgetType");
            }
            if (referrerReadableMap.hasKey("subWidgetName")) {
                screenReferrer.subWidgetName = referrerReadableMap.getString("subWidgetName");
            }
            if (referrerReadableMap.hasKey("subWidgetVerticalPosition")) {
                screenReferrer.subWidgetVerticalPosition = referrerReadableMap.getString("subWidgetVerticalPosition");
            }
            if (referrerReadableMap.hasKey("subWidgetHorizontalPosition")) {
                screenReferrer.subWidgetHorizontalPosition = referrerReadableMap.getString("subWidgetHorizontalPosition");
            }
            if (referrerReadableMap.hasKey("subWidgetEntityType")) {
                screenReferrer.subWidgetEntityType = referrerReadableMap.getString("subWidgetEntityType");
            }
            if (referrerReadableMap.hasKey("subWidgetEntityId")) {
                screenReferrer.subWidgetEntityId = referrerReadableMap.getString("subWidgetEntityId");
            }
            if (referrerReadableMap.hasKey("subWidgetEntityName")) {
                screenReferrer.subWidgetEntityName = referrerReadableMap.getString("subWidgetEntityName");
            }
            if (referrerReadableMap.hasKey("currentScreenHash")) {
                screenReferrer.currentScreenHash = referrerReadableMap.getString("currentScreenHash");
            }
            if (referrerReadableMap.hasKey("previousScreenHash")) {
                screenReferrer.previousScreenHash = referrerReadableMap.getString("previousScreenHash");
            }
            if (referrerReadableMap.hasKey("widgetEntityId")) {
                screenReferrer.widgetEntityId = referrerReadableMap.getString("widgetEntityId");
            }
            if (referrerReadableMap.hasKey("widgetEntityName")) {
                screenReferrer.widgetEntityName = referrerReadableMap.getString("widgetEntityName");
            }
            if (referrerReadableMap.hasKey("widgetEntityType")) {
                screenReferrer.widgetEntityType = referrerReadableMap.getString("widgetEntityType");
            }
            if (referrerReadableMap.hasKey("prevWidgetEntityId")) {
                screenReferrer.widgetEntityId = referrerReadableMap.getString("prevWidgetEntityId");
            }
            if (referrerReadableMap.hasKey("prevWidgetEntityName")) {
                screenReferrer.widgetEntityName = referrerReadableMap.getString("prevWidgetEntityName");
            }
            if (referrerReadableMap.hasKey("prevWidgetEntityType")) {
                screenReferrer.widgetEntityType = referrerReadableMap.getString("prevWidgetEntityType");
            }
            return screenReferrer;
        }
        return null;
    }


    /**
     * Builds a Widget from eventMap[widgetKey]; an empty or null key, or a missing entry, returns
     * null. Positions are read with getInt, while the nested "dataSet" (not "singleDataSet") goes
     * through constructDataSet.
     */
    private Widget constructWidgetFor(ReadableMap eventMap, String widgetKey) {
        if (eventMap != null && !StringUtils.isEmpty(widgetKey) && eventMap.hasKey(widgetKey)) {
            Widget widget = new Widget();
            ReadableMap widgetMap = eventMap.getMap(widgetKey);
            if (widgetMap.hasKey("type")) {
                widget.type = widgetMap.getString("type");
            }
            if (widgetMap.hasKey("name")) {
                widget.name = widgetMap.getString("name");
            }
            if (widgetMap.hasKey("vPosition")) {
                widget.v_position = widgetMap.getInt("vPosition");
            }
            if (widgetMap.hasKey("hPosition")) {
                widget.h_position = widgetMap.getInt("hPosition");
            }
            widget.dataSet = constructDataSet(widgetMap);
            return widget;
        }
        return null;
    }

    /**
     * Unlike SingleDataSet this variant carries a startingPosition and a list of entities rather
     * than a single entity's id, name and type.
     */
    private DataSet constructDataSet(ReadableMap widgetMap) {
        if (widgetMap != null && widgetMap.hasKey("dataSet")) {
            DataSet dataSet = new DataSet();
            ReadableMap dataReadableMap = widgetMap.getMap("dataSet");
            if (dataReadableMap.hasKey("requestId")) {
                dataSet.request_id = dataReadableMap.getString("requestId");
            }
            if (dataReadableMap.hasKey("service")) {
                dataSet.service = dataReadableMap.getString("service");
            }
            if (dataReadableMap.hasKey("pageNumber")) {
                dataSet.pageNumber = dataReadableMap.getInt("pageNumber");
            }
            if (dataReadableMap.hasKey("startingPosition")) {
                dataSet.startingPosition = dataReadableMap.getInt("startingPosition");
            }
            // Entities may come back null either because the key is missing or because the array
            // is empty.
            dataSet.entities = constructEntities(dataReadableMap);
            return dataSet;
        }
        return null;
    }

    /**
     * Returns null for a missing or empty array, so callers cannot tell those two cases apart; for
     * a non-empty array, entries whose constructEntity result is null are left out, so the result
     * can be shorter than the input.
     */
    private ArrayList<Entity> constructEntities(ReadableMap dataReadableMap) {
        if (dataReadableMap != null && dataReadableMap.hasKey("entities")) {
            ReadableArray entitiesJsonArray = dataReadableMap.getArray("entities");
            if (entitiesJsonArray.size() == 0) {
                return null;
            }
            ArrayList<Entity> entities = new ArrayList<>();
            for (int i = 0; i < entitiesJsonArray.size(); i++) {
                ReadableMap entityJsonObject = entitiesJsonArray.getMap(i);
                Entity entity = constructEntity(entityJsonObject);
                if (entity != null) {
                    entities.add(entity);
                }
            }
            return entities;
        }
        return null;
    }

    /**
     * Entity fields are optional and default to null, but the attributes map is never null: a
     * missing or empty attribute list becomes a fresh empty map before the Entity is built.
     */
    private Entity constructEntity(ReadableMap entityJsonObject) {
        if (entityJsonObject == null) {
            return null;
        }
        String entityId = null;
        if (entityJsonObject.hasKey("entityId")) {
            entityId = entityJsonObject.getString("entityId");
        }
        String entityName = null;
        if (entityJsonObject.hasKey("entityName")) {
            entityName = entityJsonObject.getString("entityName");
        }
        String entityType = null;
        if (entityJsonObject.hasKey("entityType")) {
            entityType = entityJsonObject.getString("entityType");
        }
        HashMap<String, Object> entityAttributes = constructObjectMapFor(entityJsonObject, "entityAttributes");
        if (entityAttributes == null) {
            entityAttributes = new HashMap<>();
        }
        return new Entity(entityId, entityName, entityType, entityAttributes);
    }


    /**
     * Parses an array of "key:json" strings into a map. For example, ["count:5", "tags:[\"a\"]",
     * "bad", ":x"] yields count to a Gson number 5.0 and tags to a list holding "a", while "bad"
     * (no colon) and ":x" (empty key) are skipped. An empty array returns null, but a non-empty
     * array whose entries are all rejected returns an empty map.
     */
    private HashMap<String, Object> constructObjectMapFor(ReadableMap eventJsonOBject, String key) {
        if (eventJsonOBject != null && !StringUtils.isEmpty(key) && eventJsonOBject.hasKey(key)) {
            ReadableArray payloadJsonArray = eventJsonOBject.getArray(key);
            int length = payloadJsonArray.size();
            if (length == 0) {
                return null;
            }
            HashMap<String, Object> objectMap = new HashMap<>();
            // A new Gson instance is created on every call; parsing into Object.class gives Gson's
            // generic types, so numbers arrive as Double, objects as maps and arrays as lists.
            Gson gson = new Gson();
            for (int i = 0; i < length; i++) {
                String payloadKeyValue = payloadJsonArray.getString(i);
                // The limit of 2 splits only at the first colon, so "meta:{\"a\":1}" keeps the
                // colon inside the JSON value intact.
                String[] keyValue = payloadKeyValue.split(DELIMITER, 2);
                // Both halves must be non-empty; "k:" splits into a single element (trailing empty
                // strings are removed), so the length check rejects it.
                if (keyValue.length >= 2 && StringUtils.isNotEmpty(keyValue[0]) && StringUtils.isNotEmpty(keyValue[1])) {
                    try {
                        // Invalid JSON for one entry is swallowed and only that key is left out; a
                        // repeated key keeps the value of its last valid occurrence.
                        objectMap.put(keyValue[0], gson.fromJson(keyValue[1], Object.class));
                    } catch (JsonParseException e) {
                        // do nothing
                    }
                }
            }
            return objectMap;
        }
        return null;
    }


    /**
     * Same "key:value" format as payload, but the value is kept as the raw string without JSON
     * parsing, so "group:a:b" maps "group" to "a:b". Empty array returns null; rejected entries
     * are skipped and duplicates are overwritten by the later entry.
     */
    private Map<String, String> constructContentGroupMap(ReadableMap eventJsonOBject) {
        if (eventJsonOBject != null && eventJsonOBject.hasKey("contentGroups")) {
            ReadableArray contentGroupJsonArray = eventJsonOBject.getArray("contentGroups");
            int length = contentGroupJsonArray.size();
            if (length == 0) {
                return null;
            }
            HashMap<String, String> contentGroupMap = new HashMap<>();
            for (int i = 0; i < length; i++) {
                String contentGroup = contentGroupJsonArray.getString(i);
                String[] keyValue = contentGroup.split(DELIMITER, 2);
                if (keyValue.length >= 2 && StringUtils.isNotEmpty(keyValue[0]) && StringUtils.isNotEmpty(keyValue[1])) {
                    contentGroupMap.put(keyValue[0], keyValue[1]);
                }
            }
            return contentGroupMap;
        }
        return null;
    }

    /**
     * Like content groups, except the key must parse as an int: "3:premium" maps 3 to "premium",
     * while "x:premium" or "3.5:premium" throw during Integer.parseInt and are skipped.
     */
    private Map<Integer, String> constructCustomDimensionMap(ReadableMap eventJsonOBject) {
        if (eventJsonOBject != null && eventJsonOBject.hasKey("customDimensions")) {
            ReadableArray customDimensionJsonArray = eventJsonOBject.getArray("customDimensions");
            int length = customDimensionJsonArray.size();
            if (length == 0) {
                return null;
            }
            HashMap<Integer, String> customDimensionMap = new HashMap<>();
            for (int i = 0; i < length; i++) {
                String contentGroup = customDimensionJsonArray.getString(i);
                String[] keyValue = contentGroup.split(DELIMITER, 2);
                if (keyValue.length >= 2 && StringUtils.isNotEmpty(keyValue[0]) && StringUtils.isNotEmpty(keyValue[1])) {
                    try {
                        // Integer.parseInt accepts a leading sign, so "-1:x" stores key -1, and a
                        // number outside the int range is rejected like any other unparseable key.
                        customDimensionMap.put(Integer.parseInt(keyValue[0]), keyValue[1]);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
            return customDimensionMap;
        }
        return null;
    }

    /**
     * Returns null when there is no "ecommerce" map; otherwise always returns an object, with each
     * part left null when its key is missing or, for the lists, when the array is empty.
     */
    private MynacoEcommerce constructEcommerce(ReadableMap eventJsonOBject) {
        if (eventJsonOBject != null && eventJsonOBject.hasKey("ecommerce")) {
            ReadableMap ecommerceJsonObject = eventJsonOBject.getMap("ecommerce");
            MynacoEcommerce ecommerce = new MynacoEcommerce();
            if (ecommerceJsonObject.hasKey("type")) {
                ecommerce.type = ecommerceJsonObject.getString("type");
            }
            if (ecommerceJsonObject.hasKey("productListName")) {
                ecommerce.productListName = ecommerceJsonObject.getString("productListName");
            }
            // productList and impressionList share the product parser, so both lists drop entries
            // with a missing or unrecognised product type in the same way.
            if (ecommerceJsonObject.hasKey("productList")) {
                ecommerce.mProductList = constructProductsFor(ecommerceJsonObject, "productList");
            }

            if (ecommerceJsonObject.hasKey("impressionListName")) {
                ecommerce.impressionListName = ecommerceJsonObject.getString("impressionListName");
            }

            if (ecommerceJsonObject.hasKey("impressionList")) {
                ecommerce.mImpressionList = constructProductsFor(ecommerceJsonObject, "impressionList");
            }

            // Checkout, transaction and promotions are all read from inside the ecommerce map, not
            // from the event's top level.
            ecommerce.checkout = constructCheckout(ecommerceJsonObject);
            ecommerce.transaction = constructTransaction(ecommerceJsonObject);
            ecommerce.mPromotionList = constructPromotionList(ecommerceJsonObject);
            return ecommerce;
        }
        return null;
    }

    /**
     * Returns null for a missing or empty "promotionList"; since constructPromotion only returns
     * null for a null entry, a non-empty list otherwise keeps one promotion per element.
     */
    private List<MynacoPromotion> constructPromotionList(ReadableMap eventJsonOBject) {
        if (eventJsonOBject != null && eventJsonOBject.hasKey("promotionList")) {
            ReadableArray promotionListJsonArray = eventJsonOBject.getArray("promotionList");
            int length = promotionListJsonArray.size();
            if (length == 0) {
                return null;
            }
            List<MynacoPromotion> promotionList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                ReadableMap promotionJsonObject = promotionListJsonArray.getMap(i);
                MynacoPromotion promotion = constructPromotion(promotionJsonObject);
                if (promotion != null) {
                    promotionList.add(promotion);
                }
            }
            return promotionList;
        }
        return null;
    }


    /**
     * Every promotion field is optional and read as a string, including position, so a promotion
     * with none of the keys is still kept with all fields null.
     */
    private MynacoPromotion constructPromotion(ReadableMap promotionJsonObject) {
        if (promotionJsonObject == null) {
            return null;
        }
        MynacoPromotion mynacoPromotion = new MynacoPromotion();
        if (promotionJsonObject.hasKey("id")) {
            mynacoPromotion.id = promotionJsonObject.getString("id");
        }
        if (promotionJsonObject.hasKey("name")) {
            mynacoPromotion.name = promotionJsonObject.getString("name");
        }
        if (promotionJsonObject.hasKey("creative")) {
            mynacoPromotion.creative = promotionJsonObject.getString("creative");
        }
        if (promotionJsonObject.hasKey("position")) {
            mynacoPromotion.position = promotionJsonObject.getString("position");
        }
        return mynacoPromotion;
    }

    /**
     * Step defaults to 0 and options to null when absent, so a bare "checkout": {} still produces
     * a checkout with step 0.
     */
    private MynacoCheckout constructCheckout(ReadableMap ecommerceJsonObject) {
        if (ecommerceJsonObject != null && ecommerceJsonObject.hasKey("checkout")) {
            ReadableMap checkoutJsonObject = ecommerceJsonObject.getMap("checkout");
            int step = 0;
            if (checkoutJsonObject.hasKey("step")) {
                step = checkoutJsonObject.getInt("step");
            }
            String options = null;
            if (checkoutJsonObject.hasKey("options")) {
                options = checkoutJsonObject.getString("options");
            }
            return new MynacoCheckout(step, options);
        }
        return null;
    }

    /**
     * Builds the transaction with id and coupon defaulting to null and revenue, tax and shipping
     * defaulting to 0 when missing; the amounts are read as doubles and are not checked for sign
     * or consistency with each other.
     */
    private MynacoTransaction constructTransaction(ReadableMap ecommerceJsonObject) {
        if (ecommerceJsonObject != null && ecommerceJsonObject.hasKey("transaction")) {
            ReadableMap transactionJsonObject = ecommerceJsonObject.getMap("transaction");
            String id = null;
            if (transactionJsonObject.hasKey("id")) {
                id = transactionJsonObject.getString("id");
            }
            double revenue = 0;
            if (transactionJsonObject.hasKey("revenue")) {
                revenue = transactionJsonObject.getDouble("revenue");
            }
            double tax = 0;
            if (transactionJsonObject.hasKey("tax")) {
                tax = transactionJsonObject.getDouble("tax");
            }
            double shipping = 0;
            if (transactionJsonObject.hasKey("shipping")) {
                shipping = transactionJsonObject.getDouble("shipping");
            }
            String couponCode = null;
            if (transactionJsonObject.hasKey("couponCode")) {
                couponCode = transactionJsonObject.getString("couponCode");
            }
            return new MynacoTransaction(id, revenue, tax, shipping, couponCode);
        }
        return null;
    }


    /**
     * Reads the product array under the given key; a missing or empty array returns null, and
     * products rejected by constructProduct are dropped, so a list of only invalid types yields an
     * empty list rather than null.
     */
    private List<MynacoProduct> constructProductsFor(ReadableMap jsonObject, String key) {
        if (jsonObject != null && jsonObject.hasKey(key)) {
            ReadableArray productListJsonArray = jsonObject.getArray(key);
            int length = productListJsonArray.size();
            if (length == 0) {
                return null;
            }
            List<MynacoProduct> mynacoProductList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                ReadableMap productJsonObject = productListJsonArray.getMap(i);
                MynacoProduct mynacoProduct = constructProduct(productJsonObject);
                if (mynacoProduct != null) {
                    mynacoProductList.add(mynacoProduct);
                }
            }
            return mynacoProductList;
        }
        return null;
    }

    /**
     * A product is produced only when "type" names a ProductType constant; all other fields are
     * optional, with price read as a double and quantity and position as ints.
     */
    private MynacoProduct constructProduct(ReadableMap jsonObject) {
        if (jsonObject != null && jsonObject.hasKey("type")) {
            MynacoProduct.ProductType productType = null;
            if (jsonObject.hasKey("type")) {
                try {
                    // valueOf matches the constant name exactly and case-sensitively, so a type
                    // string differing only in case, or not a constant at all, throws and is
                    // caught, leaving productType null.
                    productType = MynacoProduct.ProductType.valueOf(jsonObject.getString("type"));
                } catch (Exception e) {
                    //do nothing
                }
            }
            // With no recognised type the whole product is discarded here, which is why the list
            // builder filters out null results.
            if (productType != null) {
                MynacoProduct mynacoProduct = new MynacoProduct(productType);
                if (jsonObject.hasKey("id")) {
                    mynacoProduct.id = jsonObject.getString("id");
                }
                if (jsonObject.hasKey("name")) {
                    mynacoProduct.name = jsonObject.getString("name");
                }
                if (jsonObject.hasKey("category")) {
                    mynacoProduct.category = jsonObject.getString("category");
                }
                if (jsonObject.hasKey("brand")) {
                    mynacoProduct.brand = jsonObject.getString("brand");
                }
                if (jsonObject.hasKey("variant")) {
                    mynacoProduct.variant = jsonObject.getString("variant");
                }
                if (jsonObject.hasKey("price")) {
                    mynacoProduct.price = jsonObject.getDouble("price");
                }
                if (jsonObject.hasKey("couponCode")) {
                    mynacoProduct.couponCode = jsonObject.getString("couponCode");
                }
                if (jsonObject.hasKey("quantity")) {
                    mynacoProduct.quantity = jsonObject.getInt("quantity");
                }
                if (jsonObject.hasKey("position")) {
                    mynacoProduct.position = jsonObject.getInt("position");
                }
                return mynacoProduct;
            }
        }
        return null;
    }
}
