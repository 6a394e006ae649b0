/*
 * Builds analytics events for screen loads, product clicks and other app events, adds shared
 * context to them and hands them to the application's tracker. Screen-load paths turn optional
 * e-commerce data into a screen data set and a widget of product entities, then go through
 * trackEvent. trackEvent queues the event after appendUserPayload adds login, installation, time
 * offset, request id and A/B test values. appendCustomDimensions fills a numbered dimension map
 * from device ids, the logged-in user, A/B test slots and the saved React bundle version. Two
 * static fields carry state across calls: a flag that limits device ids to the first call after a
 * reset, and the last login that was sent.
 */
package com.jalrafen.android.analytics;

import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.visor.MAVisor;
import com.jalrafen.android.visor.MAVisorUtil;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.DataSet;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.MAEventResultSet;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static members, so userId and oneTimeCustomDimensionsAppended are shared by every
 * caller, with no locking around them.
 */
public class AnalyticsHelper {


  /**
   * Login last written to dimension 10. appendCustomDimensions compares the current user's login
   * with it, ignoring case, and writes dimension 10 only when they differ, so later events for the
   * same login leave that dimension out.
   */
  public static String userId;
  /**
   * Set true once dimensions 7 and 9 have been added. Until resetCustomDimensionsFlag clears it,
   * later maps carry neither device id.
   */
  public static Boolean oneTimeCustomDimensionsAppended = false;

  public static void trackScreenLoad(String eventName, String previousScreenName, Map<String, String> contentGroupMap) {
    // Starts empty, so the screen load carries only what appendCustomDimensions adds.
    Map<Integer, String> customDimensions = new HashMap<>();
    Screen screen = new Screen(null, eventName);
    Map<String, Object> userPayload = new HashMap<>();

    MynacoEvent screenLoadEvent = MynacoEventBuilder
        .create()
        .setScreenName(eventName)
        .putPayload("eventName", "ScreenLoad")
        .putPayload("eventType", "screen_load_event")
        .setPayload(userPayload)
        .setScreen(screen)
        .setType("screen-load")
        .setContentGroupMap(contentGroupMap)
        .setCustomDimensionMap(appendCustomDimensions(customDimensions))
        .putPayload("httpReferer", previousScreenName)
        .setEcommerce(null)
        .build();


    // Goes through trackEvent, whose "screen-load" branch queues the event without clearing any
    // screen referrer.
    trackEvent(screenLoadEvent);

    // The crash keys are set after queueing and overwrite the previous screen's values, so a crash
    // report names the last screen tracked.
    L.setCrashKey("SCREEN_NAME", eventName);
    L.setCrashKey("PREVIOUS_SCREEN_NAME", previousScreenName);
  }

  /**
   * The older screens' name for trackScreenLoadWithEcommerce.
   */
  public static void sendScreenView(String eventName, String previousScreenName,
                                    Map<String, String> contentGroupMap,
                                    Map<Integer, String> customDimensions, MynacoEcommerce mynacoEcommerce, Screen screen) {
    trackScreenLoadWithEcommerce(eventName, previousScreenName, contentGroupMap, customDimensions, mynacoEcommerce, screen);
  }

  /**
   * The form the shots list calls: the screen view with the widget's attributes, which go on the
   * screen's data set entity.
   */
  public static void sendScreenView(String eventName, String previousScreenName,
                                    Map<String, String> contentGroupMap,
                                    Map<Integer, String> customDimensions, MynacoEcommerce mynacoEcommerce,
                                    Map<String, Object> attributes, Screen screen) {
    // Each attribute is added to the screen's data set entity before tracking. A null screen or a
    // null map skips the loop, and the view is still sent without them.
    if (screen != null && attributes != null) {
      for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
        screen.addDataSetEntityAttribute(attribute.getKey(), attribute.getValue());
      }
    }
    trackScreenLoadWithEcommerce(eventName, previousScreenName, contentGroupMap, customDimensions, mynacoEcommerce, screen);
  }

  public static void sendScreenView(String eventName, String previousScreenName,
                                    Map<String, String> contentGroupMap,
                                    Map<Integer, String> customDimensions, MynacoEcommerce mynacoEcommerce, Screen screen,
                                    CustomData customData) {
    trackScreenLoadWithEcommerce(eventName, previousScreenName, contentGroupMap, customDimensions, mynacoEcommerce, screen);
  }

  /**
   * A product tile clicked in a list: the style and its 1-based position.
   */
  public static void sendProductClickEvent(String type, String screenName, String previousScreenName,
                                           String styleId, int position) {
    // The label joins style and position with a pipe, e.g. style 12345 at position 3 gives
    // "12345|3". The caller picks the type, so this takes trackEvent's non-screen branch unless
    // that type names a screen load.
    trackEvent(MynacoEventBuilder.create().setType(type).setCategory("Product").setAction("Click")
        .setLabel(styleId + "|" + position).setScreenName(screenName)
        .putPayload("previousScreenName", previousScreenName).build());
  }

  public static void trackScreenLoadWithEcommerce(String eventName, String previousScreenName,
                                                  Map<String, String> contentGroupMap,
                                                  Map<Integer, String> customDimensions, MynacoEcommerce mynacoEcommerce, Screen screen
  ) {

    // Null maps become empty ones, so neither the builder nor appendCustomDimensions receives
    // null.
    if (customDimensions == null) {
      customDimensions = new HashMap<>();
    }

    if (contentGroupMap == null) {
      contentGroupMap = new HashMap<>();
    }


//detail to add in screen
    if (mynacoEcommerce != null && mynacoEcommerce.transaction != null) {
      // Only a transaction gives the screen a data set. A missing screen is created here so the
      // order id has a place to go, and any data set the caller's screen had is replaced.
      if (screen == null) {
        screen = new Screen(null, eventName);
      }
      SingleDataSet singleDataSet = new SingleDataSet();
      singleDataSet.entityId = mynacoEcommerce.transaction.id;
      // entityType is "order" for checkout or purchase in any letter case, e.g. "Purchase", and
      // null for any other type.
      singleDataSet.entityType = (mynacoEcommerce.type.equalsIgnoreCase("checkout") || mynacoEcommerce.type.equalsIgnoreCase("purchase")) ? "order" : null;

      screen.dataSet = singleDataSet;

    }


    // dataSet stays null without e-commerce data, which later leaves the widget null and the event
    // type "screen-load".
    DataSet dataSet = null;
    if (mynacoEcommerce != null) {
      dataSet = new DataSet();
      List<Entity> entityList = new ArrayList<>();
      // A null product list still yields a DataSet with an empty entity list, so a widget is built
      // whenever e-commerce data is present.
      if (mynacoEcommerce.mProductList != null) {
        for (MynacoProduct mynacoProduct : mynacoEcommerce.mProductList) {
          Map<String, Object> mProduct = new HashMap<>();
          mProduct.put("skuId", mynacoProduct.skuId);
          mProduct.put("size", mynacoProduct.variant);
          mProduct.put("qty", mynacoProduct.quantity);
          // inv_count is -1 when the product has no size object.
          mProduct.put("inv_count", mynacoProduct.size != null ? mynacoProduct.size.availableQuantity : -1);
          mProduct.put("couponCode", mynacoProduct.couponCode);
          mProduct.put("price", mynacoProduct.price);
          mProduct.put("name", mynacoProduct.name);
          mProduct.put("brand", mynacoProduct.brand);
          mProduct.put("category", mynacoProduct.category);

          mProduct.put("mrp", mynacoProduct.mrp);
          // An mrp of -1 gives a discount of 0.0; otherwise, e.g., mrp 1999 and price 1499 give
          // disc 500.0.
          double discount = mynacoProduct.mrp != -1 ? mynacoProduct.mrp - mynacoProduct.price : 0.0;
          mProduct.put("disc", discount);


          // Each product becomes an entity of type "product" under its id, with the map above as
          // its attributes.
          Entity entity = new Entity(mynacoProduct.id, mynacoProduct.name, "product", mProduct);
          entityList.add(entity);
        }
      }
      dataSet.entities = entityList;
    }

    Widget widget = null;
    if (dataSet != null) {
      // The builder is used only to wrap the data set; its widget field is taken directly.
      widget = MynacoWidgetBuilder.create().setDataSet(dataSet).widget;
    }


    // Either type value marks a screen load for trackEvent and routeEvent, so the screen referrer
    // is kept.
    MynacoEvent mynacoEvent = MynacoEventBuilder
        .create()
        .setScreenName(eventName)
        .putPayload("eventName", "ScreenLoad")
        .putPayload("eventType", "screen_load_event")
        .setScreen(screen)
        .setType(mynacoEcommerce != null ? "ecommerce-screen-load" : "screen-load")
        .setContentGroupMap(contentGroupMap)
        .setCustomDimensionMap(appendCustomDimensions(customDimensions))
        .setWidget(widget)
        .putPayload("httpReferer", previousScreenName)
        .setEcommerce(mynacoEcommerce)
        .build();

    trackEvent(mynacoEvent);

    // Same crash keys as the plain trackScreenLoad, set after queueing.
    L.setCrashKey("SCREEN_NAME", eventName);
    L.setCrashKey("PREVIOUS_SCREEN_NAME", previousScreenName);
  }

  public static Map<Integer, String> getCustomDimensions() {
    // Passing null makes appendCustomDimensions start from a new map, so the result holds only the
    // shared dimensions. Like any other call, it uses up the one-time device ids and a pending
    // login change.
    return appendCustomDimensions(null);
  }

  /**
   * Adds the shared dimensions into the caller's map and returns that same map, or a new one when
   * given null. Keys 7, 9, 10, 11, 14, 29 and the A/B slot numbers overwrite whatever the caller
   * put there.
   */
  public static Map<Integer, String> appendCustomDimensions(Map<Integer, String> customDimension) {
    if (customDimension == null) {
      customDimension = new HashMap<>();
    }

    if (!oneTimeCustomDimensionsAppended) {
      // The Android id is sent Base64-encoded under 9 and the advertising id unchanged under 7.
      String android_id = MetaDataHelper.getInstance().getAndroidId(MyntraApplication.getInstance());
      String encoded_android_id = encodeBase64(android_id);
      customDimension.put(9, encoded_android_id);

      String gaid = InstallationHelper.getInstance().getGoogleAdvertisingId();
      customDimension.put(7, gaid);

      oneTimeCustomDimensionsAppended = true;
    }

    // Dimension 10 appears only when a user object exists and its login differs from userId. After
    // "abc" is sent, a later call for "ABC" adds nothing, while a switch to "xyz" writes it again.
    if (UserProfileManager.getInstance().getUser() != null && StringUtils.equalsIgnoreCase(userId,
        UserProfileManager.getInstance().getUser().login) == false) {
      userId = UserProfileManager.getInstance().getUser().login;
      customDimension.put(10, encodeBase64(userId));
    }

    // Dimension 11 is written on every call, from isLoggedOut rather than from whether a user
    // object exists.
    if (UserProfileManager.getInstance().isLoggedOut()) {
      customDimension.put(11, "Not-LoggedIn");
    } else {
      customDimension.put(11, "LoggedIn");
    }

    // A failure while reading A/B tests is logged and skipped, so the map can lack 14 and the slot
    // entries but is still returned.
    try {
      MYNABTest.Tests tests = MYNABTest.getOrLoadTests();

      // Dimension 14 is "FeedSession" alone, or with the rollout appended; e.g. rollout "B" gives
      // "FeedSession | B".
      String lgpRollout = "FeedSession";
      if (tests != null && tests.data != null && StringUtils.isNotEmpty(tests.data.lgpRollout))
        lgpRollout += " | " + tests.data.lgpRollout;
      customDimension.put(14, lgpRollout);

      if (tests != null && CollectionUtils.isNotEmpty(tests.gaSlots)) {
        // Each configured slot number becomes a dimension holding the test name, a pipe and that
        // test's value. For example, slot 20 for test "t1" with value "on" maps 20 to "t1|on".
        for (MYNABTest.Tests.GASlotData slotData : tests.gaSlots) {
          customDimension.put(slotData.slot, slotData.test + "|" + tests._data.get(slotData.test).getAsString());
        }
      }
    } catch (Exception e) {
      L.logException(e);
    }

    try {
      // The React bundle version goes under 29 only when one is saved. A failure here is logged
      // and leaves the rest of the map intact.
      String version = MYNReactUpdater.getSavedVersion();
      if (StringUtils.isNotEmpty(version))
        customDimension.put(29, version);
    } catch (Exception e) {
      L.logException(e);
    }

    return customDimension;
  }

  /**
   * Base64 of the text's UTF-8 bytes, on one line; null stays null.
   */
  private static String encodeBase64(String text) {
    // For example, "ab" encodes to "YWI=".
    return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  /**
   * Clearing the flag makes the next appendCustomDimensions call add dimensions 7 and 9 again.
   */
  public static void resetCustomDimensionsFlag() {
    oneTimeCustomDimensionsAppended = false;
  }

  public static void trackEvent(MynacoEvent mynacoEvent) {
    // Screen loads are recognized by any of three type names or by a screen whose variant is
    // "react". They are queued as given, after appendUserPayload writes into the event's own
    // payload.
    if (mynacoEvent.type.equals("ecommerce-screen-load") || mynacoEvent.type.equals("screen-load") ||
        mynacoEvent.type.equals("screen_load_event") || (mynacoEvent.screen != null && StringUtils.isNotEmpty(mynacoEvent.screen.variant) && mynacoEvent.screen.variant.equals("react"))) {

      MynACo tracker = MyntraApplication.getInstance().getAnalyticsTracker();
      tracker.queueEvent(MyntraApplication.getInstance(), appendUserPayload(mynacoEvent));

    } else {

      // Other events are copied, and the copy's screen referrer is cleared so the queued event
      // carries none.
      MynacoEvent mynacoEventTemp = new MynacoEvent(mynacoEvent);
      if (mynacoEvent.screen != null && mynacoEvent.screen.screenReferrer != null)
        mynacoEventTemp.screen.screenReferrer = null;

      MynACo tracker = MyntraApplication.getInstance().getAnalyticsTracker();
      tracker.queueEvent(MyntraApplication.getInstance(), appendUserPayload(mynacoEventTemp));
    }

  }

  public static void sendEvent(Context context, MynACo tracker, MynacoEvent mynacoEvent) throws MynacoException {
    // Unlike trackEvent, the dispatch paths hand the event to MynACo.dispatchEvent at once and
    // leave any screen referrer in place.
    dispatchEvent(context, tracker, mynacoEvent, null);
  }

  public static void sendEvent(Context context, MynACo tracker, MynacoEvent mynacoEvent, ServiceCallback callback) throws MynacoException {
    dispatchEvent(context, tracker, mynacoEvent, callback);
  }

  /**
   * Sends the event with the user payload right away through the given tracker; the callback
   * hears how it went.
   */
  public static void dispatchEvent(Context context, MynACo tracker, MynacoEvent mynacoEvent, ServiceCallback callback) throws MynacoException {
    MynACo.dispatchEvent(context, tracker, appendUserPayload(mynacoEvent), callback);
  }

  public static void sendEvents(Context context, MynACo tracker, List<MAEventResultSet> mynacoEventlist) throws MynacoException {
    // The list is passed on with a null third argument, and no user payload is added to these
    // events here.
    MynACo.sendEvents(context, tracker, null, mynacoEventlist);
  }

  /**
   * Other names under which events are handed to trackEvent.
   */
  public static void routeEvent(MynacoEvent mynacoEvent) {
    // As the .kt copy routes: events MAVisor takes (config and A/B test on, screen listed) go to
    // it, screen loads and react screens at LOW priority, other events at HIGH when they are not
    // persistent or are listed as P0 events; the rest go to the Mynaco queue.
    if (!MAVisorUtil.INSTANCE.shouldSendToVisor(mynacoEvent)) {
      // Events MAVisor does not take fall back to trackEvent, which queues them on the tracker.
      trackEvent(mynacoEvent);
      return;
    }
    boolean screenLoad = mynacoEvent.type.equals("ecommerce-screen-load") || mynacoEvent.type.equals("screen-load")
        || mynacoEvent.type.equals("screen_load_event")
        || (mynacoEvent.screen != null && "react".equals(mynacoEvent.screen.variant));
    // For any non-persistent event P0 starts true, and the loop ORs in a case-insensitive match of
    // the type against every configured P0 name. Either one makes the event HIGH, while screen
    // loads stay false and go LOW.
    boolean isP0Event = false;
    if (!screenLoad) {
      isP0Event = !mynacoEvent.isPersistent;
      for (String name : Configurator.getInstance().maVisorConfig.p0EventNames) {
        isP0Event |= name.equalsIgnoreCase(mynacoEvent.type);
      }
      // As trackEvent does, a copy without the screen's referrer is sent.
      if (mynacoEvent.screen != null && mynacoEvent.screen.screenReferrer != null) {
        // The copy replaces the local reference, so only the copy gets the user payload and is
        // sent.
        mynacoEvent = new MynacoEvent(mynacoEvent);
        mynacoEvent.screen.screenReferrer = null;
      }
    }
    MAVisor.getInstance().triggerTrack(isP0Event ? MAVisor.Priority.HIGH : MAVisor.Priority.LOW, appendUserPayload(mynacoEvent));
  }

  /** The feed's form: a screen view without e-commerce data or screen. */
  public static void sendScreenView(String eventName, String previousScreenName,
                                    Map<String, String> contentGroupMap,
                                    Map<Integer, String> customDimensions, MynacoEcommerce mynacoEcommerce) {
    trackScreenLoadWithEcommerce(eventName, previousScreenName, contentGroupMap, customDimensions, mynacoEcommerce, null);
  }

  /**
   * A card or banner load event: kept in the screen's events map under key (the screen sends the
   * map later), or sent at once when the screen keeps none. type names the kind of load.
   */
  public static void addBannerLoadEvent(Map<String, MynacoEvent> eventsMap, String key, MynacoEvent event, String type) {
    // A null map means the screen keeps no event list, so the event goes straight to trackEvent. A
    // repeated key replaces the earlier event.
    if (eventsMap == null) {
      sendEvent(event);
    } else {
      eventsMap.put(key, event);
    }
  }

  /**
   * Queues through trackEvent rather than dispatching at once like the Context overloads; logEvent
   * below does the same.
   */
  public static void sendEvent(MynacoEvent mynacoEvent) {
    trackEvent(mynacoEvent);
  }

  public static void logEvent(MynacoEvent mynacoEvent) {
    trackEvent(mynacoEvent);
  }

  public static void trackScreenLoad(String eventName, String previousScreenName, Map<String, String> contentGroupMap,
                                     Map<Integer, String> customDimensions, MynacoEcommerce mynacoEcommerce, Screen screen) {
    trackScreenLoadWithEcommerce(eventName, previousScreenName, contentGroupMap, customDimensions, mynacoEcommerce, screen);
  }

  /**
   * The custom dimensions every event carries, under the names the event builders use.
   */
  public static Map<Integer, String> getContextData(Map<Integer, String> customDimensions) {
    // These three pass the caller's map to appendCustomDimensions, which fills it in place and
    // also consumes the one-time state.
    return appendCustomDimensions(customDimensions);
  }

  public static Map<Integer, String> getCommonParams(Map<Integer, String> customDimensions) {
    return appendCustomDimensions(customDimensions);
  }

  public static Map<Integer, String> getCommonData(Map<Integer, String> customDimensions) {
    return appendCustomDimensions(customDimensions);
  }

  /**
   * The React Native screen now shown, as name, category and url. No route, or the search
   * route, reads as the search initiator screen; "home" reads as "/stream".
   */
  public static HashMap<String, String> getActiveRouteParams() {
    // A stored route {"name":"home","appRoute":"/home"} gives name "/stream", category "" and url
    // "/home". An empty preference gives the search initiator values and a null url.
    HashMap<String, String> eventPlacementLoc = new HashMap<>();
    String json = SharedPreferenceHelper.getString("com.jalrafen.android", "REACT_NAVIGATION_ACTIVE_ROUTE", "");
    // Gson fills RnRoute's fields by matching the JSON keys appRoute and name.
    RnRoute rnRoute = StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, RnRoute.class);
    String name = rnRoute == null ? null : rnRoute.name;
    if (StringUtils.isNotEmpty(name) && !name.equals("search")) {
      eventPlacementLoc.put("name", name.equals("home") ? "/stream" : name);
      eventPlacementLoc.put("category", "");
    } else {
      eventPlacementLoc.put("name", "Search Initiator Screen");
      eventPlacementLoc.put("category", "Discovery");
    }
    eventPlacementLoc.put("url", rnRoute == null ? null : rnRoute.appRoute);
    return eventPlacementLoc;
  }

  /**
   * The active route as React Native stores it.
   */
  public static class RnRoute {
    public String appRoute;
    public String name;
  }

  /**
   * Writes login, installation, time offset, request id and A/B state into the event's own payload
   * map, then returns that same event for the caller to queue or send.
   */
  private static MynacoEvent appendUserPayload(MynacoEvent mynacoEvent) {
    Map<String, String> extraPayload;
    String customerId = "";
    boolean isLoggedIn = false;

    // With no user object, custLogin stays "" and isLoggedIn false.
    if (UserProfileManager.getInstance().getUser() != null) {
      customerId = UserProfileManager.getInstance().getUser().login;
      isLoggedIn = true;
    }

    // Attach login data
    mynacoEvent.payload.put("isLoggedIn", isLoggedIn);
    mynacoEvent.payload.put("custLogin", customerId);

    // Installation id, ruLogin, uidx and request id are each added only when non-empty, so an
    // absent value leaves no key at all.
    if (StringUtils.isNotEmpty(InstallationHelper.getInstance().getInstallationId())) {
      mynacoEvent.payload.put("installationID", InstallationHelper.getInstance().getInstallationId());
    }
    if (StringUtils.isNotEmpty(InstallationHelper.getInstance().getRuLogin())) {
      mynacoEvent.payload.put("ruLoginID", InstallationHelper.getInstance().getRuLogin());
    }

    if (UserProfileManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserProfileManager.getInstance().getUser().uidx))
      mynacoEvent.payload.put("uidx", UserProfileManager.getInstance().getUser().uidx);

    mynacoEvent.payload.put("offset", TimeSyncManager.getInstance().getOffset());

    if (StringUtils.isNotEmpty(RequestIdHelper.getInstance().getRequestId())) {
      mynacoEvent.payload.put("requestId", RequestIdHelper.getInstance().getRequestId());
    }

    // Attach Current Ab test state
    Map<String, String> abTest = new HashMap<>();
    try {
      MYNABTest.Tests tests = MYNABTest.getOrLoadTests();
      // Loaded tests supply the abTest map from their raw data. With no tests or no data, or when
      // reading throws, the values bundled in abtest.json are used instead.
      if (tests != null && tests._data != null) {
        for (HashMap.Entry<?, JsonElement> kv : tests._data.entrySet()) {
          abTest.put((String) kv.getKey(), kv.getValue().getAsString());
        }
      } else {
        abTest = loadAbTestsFromAssets();
      }
      extraPayload = abTest;
    } catch (Exception e) {
      L.logThrowable(e);
      abTest = loadAbTestsFromAssets();
      extraPayload = abTest;
    }

    mynacoEvent.payload.put("abTest", extraPayload);
    return mynacoEvent;
  }

  /**
   * Flattens the top-level object of the bundled abtest.json into name-to-string entries. A read
   * failure is logged and yields an empty map.
   */
  private static Map<String, String> loadAbTestsFromAssets() {
    Map<String, String> extraPayload = new HashMap<>();
    try {
      String assetsData = ResourceAccessHelper.readAssetText(MyntraApplication.getInstance(), "abtest.json");
      JsonElement jsonElement = new JsonParser().parse(assetsData);
      for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
        extraPayload.put(entry.getKey(), entry.getValue().getAsString());
      }
    } catch (IOException e) {
      L.logThrowable(e);
    }
    return extraPayload;
  }
}
