/*
 * Turns an analytics map sent from JavaScript into a MynacoEvent and passes it to AnalyticsHelper.
 * constructEvent copies simple string keys, builds dimension and content-group maps, parses
 * several JSON-string sections with Gson, and fills a Screen from both a nested "screen" object
 * and top-level keys. Each optional section has its own try block, so a malformed section is
 * dropped and the rest of the event is still built. A "tune" section can also send an Appsflyer
 * event while the event is being built, before it is tracked.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.misc.AppsflyerEventItem;
import com.jalrafen.android.misc.AppsflyerHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.react.Referrer;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@ReactModule(name = "MynacoEventModule")
public class MynacoEventModule extends ReactContextBaseJavaModule {

    private static final String TAG = MynacoEventModule.class.getSimpleName();
    /**
     * One Gson instance is reused to parse the widget, screen, referrer and ecommerce JSON
     * strings.
     */
    private Gson gson;

    public MynacoEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.gson = new Gson();
    }

    @Override
    public String getName() {
        return MynacoEventModule.class.getSimpleName();
    }


    @ReactMethod
    public void send(ReadableMap payload) {
        // A null payload is dropped; errors thrown while tracking are logged and not passed back
        // to JavaScript.
        if (payload == null)
            return;

        MynacoEvent event = constructEvent(payload);

        if (event != null) {
            try {
                AnalyticsHelper.trackEvent(event);
            } catch (Exception e) {
                L.logThrowable(e);
            }
        }
    }


    /**
     * Builds the event field by field from keys present in the payload; an absent key leaves that
     * field at its default.
     */
    private MynacoEvent constructEvent(ReadableMap payload) {
        MynacoEvent event = new MynacoEvent();

        // The "type" key is read twice: here as the event type and again below as a fallback
        // screen type.
        if(payload.hasKey("type"))
            event.type = payload.getString("type");

        if(payload.hasKey("screen_name"))
            event.screenName = payload.getString("screen_name");

        if(payload.hasKey("category"))
            event.category = payload.getString("category");

        if(payload.hasKey("action"))
            event.action = payload.getString("action");

        if(payload.hasKey("label"))
            event.label = payload.getString("label");

        //customDimensions
        event.customDimensionMap = new HashMap<>();
        // Expects an array of one-key maps whose key is a dimension number, e.g.
        // [{"5":"men"},{"x":"y"}] gives {5:"men"}; "x" fails to parse as an integer and only that
        // entry is skipped.
        if(payload.hasKey("customDimensions")){
            try{
                ReadableArray customDimensions = payload.getArray ("customDimensions");
                int size = customDimensions.size();
                if (size > 0) {
                    HashMap<Integer, String> map = new HashMap<>();
                    for ( int index = 0; index < size; index++) {
                        try {
                            ReadableMap entry = customDimensions.getMap(index);
                            ReadableMapKeySetIterator iterator = entry.keySetIterator();
                            // Only the first key of each entry map is read; any further keys are
                            // ignored.
                            if (iterator.hasNextKey()) {
                                String key = iterator.nextKey();
                                if (StringUtils.isNotEmpty(key) && entry.hasKey(key)) {
                                    map.put(Integer.parseInt(key), entry.getString(key));
                                }
                            }
                        } catch (Exception e){}
                    }
                    event.customDimensionMap = map;
                }
            }catch(Exception e){}
        }

        //contentGroups
        event.contentGroupMap = new HashMap<>();
        // Same one-key-per-entry layout as customDimensions, but keys stay strings, e.g.
        // [{"grp":"shoes"}] gives {"grp":"shoes"}.
        if(payload.hasKey("contentGroups")){
            try{
                ReadableArray contentGroups = payload.getArray ("contentGroups");
                int size = contentGroups.size();
                if (size > 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    for ( int index = 0; index < size; index++) {
                        try {
                            ReadableMap entry = contentGroups.getMap(index);
                            ReadableMapKeySetIterator iterator = entry.keySetIterator();
                            if (iterator.hasNextKey()) {
                                String key = iterator.nextKey();
                                if (StringUtils.isNotEmpty(key) && entry.hasKey(key)) {
                                    map.put(key, entry.getString(key));
                                }
                            }
                        } catch (Exception e){}
                    }
                    event.contentGroupMap = map;
                }
            }catch(Exception e){}
        }

        if(payload.hasKey("widget")) {
            try {
                // The value must be a JSON string; if parsing throws, widget stays null and the
                // rest of the event is still built.
                event.widget = gson.fromJson(payload.getString("widget"), Widget.class);
            } catch (Exception e) {
            }
        }

        if(payload.hasKey("widget_items")) {
            try {
                // widget_items is parsed into the same Widget type as widget.
                event.widgetItems = gson.fromJson(payload.getString("widget_items"), Widget.class);
            } catch (Exception e) {}
        }

        if(payload.hasKey("screen")) {
            try {
                com.jalrafen.mynaco.builders.resultset.Screen screen = new com.jalrafen.mynaco.builders.resultset.Screen();
                // The JSON is read into the inner Screen class and then copied field by field into
                // the resultset Screen, renaming name, type and referrer.
                Screen rnScreen = gson.fromJson(payload.getString("screen"), Screen.class);

                screen.screenName = rnScreen.name;
                screen.url = rnScreen.url;
                screen.screenType = rnScreen.type;
                screen.dataSet = rnScreen.dataSet;
                screen.variant = rnScreen.variant;
                screen.screenReferrer = Referrer.fromMynaco(rnScreen.referrer);

                event.screen = screen;
            } catch (Exception e) {}
        }

        // Top-level url, type and name fill only screen fields that are still empty, so values
        // inside "screen" win; e.g. screen {"url":"a"} with url "b" keeps "a". Any of these keys
        // creates a Screen if none exists yet.
        if(payload.hasKey("url")) {
            if(event.screen == null) {
                event.screen = new com.jalrafen.mynaco.builders.resultset.Screen();
            }
            if(StringUtils.isEmpty(event.screen.url))
                event.screen.url = payload.getString("url");

        }

        if(payload.hasKey("type")) {
            if(event.screen == null) {
                event.screen = new com.jalrafen.mynaco.builders.resultset.Screen();
            }
            if(StringUtils.isEmpty(event.screen.screenType))
                event.screen.screenType = payload.getString("type");
        }

        if(payload.hasKey("name")) {
            if(event.screen == null) {
                event.screen = new com.jalrafen.mynaco.builders.resultset.Screen();
            }

            if(StringUtils.isEmpty(event.screen.screenName))
                event.screen.screenName = payload.getString("name");
        }

        // Unlike url, type and name, a top-level referrer always replaces the screen's referrer;
        // the Screen is created only after the JSON parses.
        if(payload.hasKey("referrer")) {
            try {
                Referrer rnReferrer = gson.fromJson(payload.getString("referrer"), Referrer.class);
                if(event.screen == null) {
                    event.screen = new com.jalrafen.mynaco.builders.resultset.Screen();
                }
                event.screen.screenReferrer = Referrer.fromMynaco(rnReferrer);
            } catch (Exception e) {}
        }

        if(payload.hasKey("payload")) {
            try {
                // The cast needs the native map type; another ReadableMap implementation throws
                // here, which is caught and leaves payload null.
                event.payload = ((ReadableNativeMap)payload.getMap("payload")).toHashMap();
            } catch (Exception e) {}
        }

        if(payload.hasKey("userData")) {
            try {
                event.userData = ((ReadableNativeMap)payload.getMap("userData")).toHashMap();
            } catch (Exception e) {}
        }

        // Only the keys v1 to v5 are copied, into variable1 to variable5; other keys in the map
        // are ignored.
        if(payload.hasKey("custom")) {
            try {
                CustomData customData = new CustomData();
                ReadableMap customContent = payload.getMap("custom");

                if(customContent.hasKey("v1"))
                    customData.variable1 = customContent.getString("v1");
                if(customContent.hasKey("v2"))
                    customData.variable2 = customContent.getString("v2");
                if(customContent.hasKey("v3"))
                    customData.variable3 = customContent.getString("v3");
                if(customContent.hasKey("v4"))
                    customData.variable4 = customContent.getString("v4");
                if(customContent.hasKey("v5"))
                    customData.variable5 = customContent.getString("v5");

                event.customData = customData;

            } catch (Exception e) {}
        }

        if(payload.hasKey("mapping")) {
            try {
                // Uses the same v1 to v5 layout as "custom", stored as mappingData.
                CustomData mapping = new CustomData();
                ReadableMap mappingContent = payload.getMap("mapping");

                if(mappingContent.hasKey("v1"))
                    mapping.variable1 = mappingContent.getString("v1");
                if(mappingContent.hasKey("v2"))
                    mapping.variable2 = mappingContent.getString("v2");
                if(mappingContent.hasKey("v3"))
                    mapping.variable3 = mappingContent.getString("v3");
                if(mappingContent.hasKey("v4"))
                    mapping.variable4 = mappingContent.getString("v4");
                if(mappingContent.hasKey("v5"))
                    mapping.variable5 = mappingContent.getString("v5");

                event.mappingData = mapping;
            } catch (Exception e) {}
        }

        if(payload.hasKey("ecommerce")){
            try {
                event.ecommerce = gson.fromJson(payload.getString("ecommerce"), MynacoEcommerce.class);
            } catch (Exception e){}
        }

        // A non-map "tune" skips the tune tracking below; the event itself is still tracked.
        if(payload.hasKey("tune")) {
            try {
            ReadableMap tuneContent = payload.getMap("tune");

            if(tuneContent.hasKey("eventItems")) {
                ReadableArray eventItems = tuneContent.getArray("eventItems");

                List<AppsflyerEventItem> items = new ArrayList<AppsflyerEventItem>();
                int size = eventItems.size();
                if (size > 0) {
                    for (int index = 0; index < size; index++) {
                        try {
                            // An entry that is not a map, or that lacks "itemname", is skipped
                            // without stopping the loop.
                            ReadableMap entry = eventItems.getMap(index);
                            if (entry.hasKey("itemname")) {
                                if(entry.hasKey("contentGender"))
                                    event.gender = entry.getString("contentGender");
                                // itemname is read as a number and turned into a string, e.g. 1234
                                // becomes "1234".
                                AppsflyerEventItem item = new AppsflyerEventItem(String.valueOf(entry.getInt("itemname")));

                                if(entry.hasKey("quantity"))
                                    item.quantity = entry.getInt("quantity");

                                if(entry.hasKey("unitPrice"))
                                    item.unitPrice = entry.getDouble("unitPrice");

                                if(entry.hasKey("revenue"))
                                    item.revenue = entry.getDouble("revenue");

                                if(entry.hasKey("category"))
                                    item.category = entry.getString("category");

                                if(entry.hasKey("brand"))
                                    item.brand = entry.getString("brand");

                                if(entry.hasKey("subCategory"))
                                    item.subCategory = entry.getString("subCategory");

                                if(entry.hasKey("contentGender"))
                                    item.contentGender = entry.getString("contentGender");

                                if(entry.hasKey("product"))
                                    item.product = entry.getString("product");

                                items.add(item);
                            }
                        }catch (Exception e){}
                    }

                    // eventName is read only when the array has entries; an error here is caught
                    // by the outer try and the tune block ends.
                    String eventName = tuneContent.getString("eventName");
                    // Only the first parsed item is sent, whichever branch runs.
                    if(items.size() > 0) {
                        if (StringUtils.isNotEmpty(eventName) && "af_add_to_cart".equals(eventName)) {
                            // An add-to-cart name sends both the generic event and the dedicated
                            // add-to-cart call for the same item.
                            AppsflyerHelper.trackEvent("af_add_to_cart", items.get(0));
                            AppsflyerHelper.trackAddToCart(items.get(0));
                        } else if (StringUtils.isNotEmpty(eventName) && "af_content_view".equals(eventName)) {
                            AppsflyerHelper.trackEvent("af_content_view", items.get(0));
                        } else if (tuneContent.hasKey("appsflyer") && tuneContent.getBoolean("appsflyer")) {
                            try {
                                AppsflyerHelper.trackEvent("af_add_to_wishlist", items.get(0));
                            } catch (Exception e) {
                                L.logErrorWithContext(e, "could not send appsflyer af_add_to_wishlist event");
                            }
                        }
                    }
                }
            }
            } catch (Exception e) {}
        }

        // The event is returned even when every optional section failed, so send still tracks it.
        return event;
    }

    /**
     * Gson target for the "screen" JSON string; the annotations map its keys, such as data_set to
     * dataSet.
     */
    class Screen{
        @SerializedName("name")
        String name;

        @SerializedName("url")
        String url;

        @SerializedName("type")
        String type;

        @SerializedName("referrer")
        Referrer referrer;

        @SerializedName("data_set")
        SingleDataSet dataSet;

        @SerializedName("variant")
        String variant;
    }
}
