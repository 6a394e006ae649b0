/*
 * Fills analytics events with user, device, A/B test and navigation data, and decides where each
 * event is sent. trackScreenLoad builds a screen-load event, adding an ecommerce widget when
 * purchase data is given, and merges custom dimensions through appendCustomDimensions. It then
 * hands the event to routeEvent, which fills the payload through populateEventPayload and sends it
 * to MAVisor or to the Mynaco queue. dispatchEvent is a separate path: it does the same filling
 * and then picks MAVisor at high priority or MynACo.dispatchEvent. The shared mutable state is
 * userId and oneTimeCustomDimensionsAppended, which limit some dimensions to the first call or to
 * a change of user.
 */
package com.jalrafen.android.analytics

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalrafen.android.MyntraApplication
import com.jalrafen.android.base.config.Configurator
import com.jalrafen.android.commons.utils.SharedPreferenceHelper
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper
import com.jalrafen.android.misc.InstallationHelper
import com.jalrafen.android.misc.L
import com.jalrafen.android.misc.U
import com.jalrafen.android.platform.abtest.MYNABTest
import com.jalrafen.android.react.updater.MYNReactUpdater
import com.jalrafen.android.visor.MAVisor
import com.jalrafen.android.visor.MAVisorUtil
import com.jalrafen.mynaco.MynACo
import com.jalrafen.mynaco.builders.MynacoEventBuilder
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder
import com.jalrafen.mynaco.builders.resultset.DataSet
import com.jalrafen.mynaco.builders.resultset.Entity
import com.jalrafen.mynaco.builders.resultset.Screen
import com.jalrafen.mynaco.builders.resultset.SingleDataSet
import com.jalrafen.mynaco.builders.resultset.Widget
import com.jalrafen.mynaco.data.MynacoEcommerce
import com.jalrafen.mynaco.data.MynacoEvent
import com.jalrafen.mynaco.exceptions.MynacoException
import com.jalrafen.mynaco.utils.MetaDataHelper
import com.jalrafen.retail.sdk.base.MyntraSDKApplication
import com.jalrafen.retail.sdk.service.ServiceCallback
import com.jalrafen.retail.sdk.service.user.UserProfileManager
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashMap
import org.apache.commons.collections.CollectionUtils

object AnalyticsHelper {

    /**
     * Value written to custom dimension 61 when there is no user or the user's uidx is empty.
     */
    const val UIDX_DEFAULT = "UIDX_NA"
    @JvmField
    var userId: String? = null
    @JvmField
    var oneTimeCustomDimensionsAppended: Boolean? = false

    /**
     * Adds dimensions to the given map, or to a new HashMap when it is null, and returns that same
     * map. Slots 9 and 7 are set only on the first call and slot 10 only when the login changes.
     * Slot 11 and the GA test slots are set on every call, and slot 29 only when a saved version
     * exists.
     */
    @JvmStatic
    fun appendCustomDimensions(inputMap: MutableMap<Int, String?>?): MutableMap<Int, String?> {
        var inputMap1 = inputMap
        if (inputMap1 == null) {
            inputMap1 = HashMap()
        }
        if (!oneTimeCustomDimensionsAppended!!) {
            var androidId = MetaDataHelper.getInstance().getAndroidId(MyntraApplication.getInstance())
            if (androidId != null) {
                try {
                    // NO_WRAP gives a single-line Base64 string; for example "abc" becomes "YWJj".
                    // If encoding throws, the unencoded id is kept.
                    androidId = String(Base64.encode(androidId.toByteArray(), Base64.NO_WRAP), StandardCharsets.UTF_8)
                } catch (e: Exception) {
                    e.message
                }
            }
            // Slot 9 is written even when androidId is null, so the map can hold a null value.
            inputMap1[9] = androidId
            inputMap1[7] = InstallationHelper.getInstance().googleAdvertisingId
            oneTimeCustomDimensionsAppended = true
        }
        // Runs only while a user exists. A later logout clears neither userId nor slot 10.
        if (UserProfileManager.getInstance().user != null &&
                !U.equalsIgnoreCaseContent(userId, UserProfileManager.getInstance().user.login))  {
            userId = UserProfileManager.getInstance().user.login
            val currentUserId = userId
            var encodedUserId: String? = null
            if (currentUserId != null) {
                // Falls back to the raw login if encoding throws. A null login leaves slot 10
                // null.
                encodedUserId = try {
                    String(Base64.encode(currentUserId.toByteArray(), Base64.NO_WRAP), StandardCharsets.UTF_8)
                } catch (e: Exception) {
                    e.message
                    currentUserId
                }
            }
            inputMap1[10] = encodedUserId
        }

        // Recomputed on every call, apart from the one-time block.
        if (UserProfileManager.getInstance().isLoggedOut) {
            inputMap1[11] = "Not-LoggedIn"
        } else {
            inputMap1[11] = "LoggedIn"
        }

        try {
            val tests = MYNABTest.reloadTests()
            // Slot 14 is "FeedSession", or with a non-empty lgpRollout of "v2" it is "FeedSession
            // | v2".
            inputMap1[14] = if (tests != null && tests.data != null && !TextUtils.isEmpty(tests.data.lgpRollout)) "FeedSession | ${tests.data.lgpRollout}" else "FeedSession"
            if (tests != null && CollectionUtils.isNotEmpty(tests.gaSlots)) {
                // Each GA test writes "test|variant" into its own slot; for example test "x" with
                // variant "b" gives "x|b". A test missing from _data fails on asString, and the
                // catch below ends the loop while earlier slots stay set.
                for (gaAbTest in tests.gaSlots) {
                    val variant = tests._data[gaAbTest.test].asString;
                    inputMap1[gaAbTest.slot] = "${gaAbTest.test}|$variant"
                }
            }
        }catch (e:Exception){
            L.logException(e)
        }

        try {
            // A failure here is only logged, and the map is still returned.
            val savedHash = MYNReactUpdater.getSavedVersion()
            if(!TextUtils.isEmpty(savedHash)) inputMap1[29] = savedHash
        }catch (e : java.lang.Exception) {
            L.logException(e)
        }

        return inputMap1
    }

    /**
     * Gson fills this from the stored active-route JSON. A field stays null when its key is
     * absent.
     */
    class RnRoute {
        @JvmField
        var appRoute: String? = null
        @JvmField
        var name: String? = null
    }

    /**
     * Reads abtest.json from assets as a flat JSON object that maps test names to strings. An
     * IOException gives an empty map. Malformed JSON or a non-primitive value throws out of this
     * method, because only IOException is caught.
     */
    @JvmStatic
    fun loadAbTestDefaults(): HashMap<String, String> {
        val abTests = HashMap<String, String>()
        try {
            val abTestFile = "abtest.json"
            val abTestMap =
                    ResourceAccessHelper.readAssetText(
                            MyntraApplication.getInstance(),
                            abTestFile
                    )
            val abTestSlots = JsonParser().parse(abTestMap).asJsonObject
            for ((key, value) in abTestSlots.entrySet()) {
                abTests[key] = value.asString
            }
        } catch (throwable: IOException) {
            L.logThrowable(throwable)
        }
        return abTests
    }

    /**
     * Works out name, category and url for the stored React Navigation route. "home" maps to
     * "/stream". Any other non-empty name except "search" is used as it is, with an empty
     * category. A null, empty or "search" name, or no stored route, gives "Search Initiator
     * Screen" in "Discovery".
     */
    @JvmStatic
    fun getActiveRouteParams(): HashMap<String, String?> {
        // With the "" default, Gson returns null for empty input, which leads to the fallback
        // branch below.
        val json = SharedPreferenceHelper.getString("com.jalrafen.android", "REACT_NAVIGATION_ACTIVE_ROUTE", "")
        val rnRoute = GsonHelper.getInstance().genericGson.fromJson<RnRoute>(json, RnRoute::class.java)
        val eventPlacementLoc = HashMap<String, String?>()

        if (rnRoute != null) {
            if (rnRoute.name != null && rnRoute.name != "" && rnRoute.name != "search") {
                if (rnRoute.name == "home") {
                    eventPlacementLoc["name"] = "/stream"
                    eventPlacementLoc["category"] = ""
                } else {
                    eventPlacementLoc["name"] = rnRoute.name
                    eventPlacementLoc["category"] = ""
                }
            } else {
                eventPlacementLoc["name"] = "Search Initiator Screen"
                eventPlacementLoc["category"] = "Discovery"
            }
        } else {
            eventPlacementLoc["name"] = "Search Initiator Screen"
            eventPlacementLoc["category"] = "Discovery"
        }
        // null when no route is stored.
        eventPlacementLoc["url"] = rnRoute?.appRoute
        return eventPlacementLoc

    }

    /**
     * This will populate the payload of events with the user and device details
     *
     * @param event - Event that needs to be tracked
     */
    @JvmStatic
    fun populateEventPayload(event: MynacoEvent) {

        // Fields are written in this order: login state, ids, time offset, request id,
        // personalization context, A/B tests, then custom dimensions 60, 62 and 61.
        var custLogin: String = U.EMPTY_STRING
        var isLoggedIn = false
        val preferences = MyntraSDKApplication.getAppContext().getSharedPreferences("com.jalrafen.sharedpreferences", Context.MODE_PRIVATE)
        var pidx = preferences.getString("USER_PIDX", "")
        // An empty stored pidx becomes null, so the pidx key is skipped further down.
        if (pidx!!.isEmpty()) {
            pidx = null
        }

        // With no loaded user, custLogin stays the empty string and isLoggedIn stays false.
        if (UserProfileManager.getInstance().user != null) {
            custLogin = UserProfileManager.getInstance().user.login
            isLoggedIn = true
        }

        event.payload.put("isLoggedIn", isLoggedIn)
        event.payload.put("custLogin", custLogin)
        if (!TextUtils.isEmpty(InstallationHelper.getInstance().installationId)) {
            event.payload.put("installationID", InstallationHelper.getInstance().installationId)
        }

        if (!TextUtils.isEmpty(InstallationHelper.getInstance().ruLogin)) {
            event.payload.put(
                "ruLoginID",
                InstallationHelper.getInstance().ruLogin
            )
        }
        if (UserProfileManager.getInstance().user != null && !TextUtils.isEmpty(
                UserProfileManager.getInstance().user.uidx
            )
        ) {
            event.payload.put(
                "uidx",
                UserProfileManager.getInstance().user.uidx
            )
        }
        if (!TextUtils.isEmpty(pidx)) {
            event.payload.put("pidx", pidx)
        }
        event.payload.put("offset", TimeSyncManager.getInstance().offset)
        if (!TextUtils.isEmpty(RequestIdHelper.getInstance().requestId)) {
            event.payload.put(
                "requestId",
                RequestIdHelper.getInstance().requestId
            )
        }

        // Parses the stored context, which defaults to "{}", into a map. A stored value that is
        // not a JSON object throws out of this method.
        val maContext = JsonParser.parseString(
            SharedPreferenceHelper.getString(
                "com.jalrafen.android",
                "ma-p13n-context", "{}"
            )
        ).asJsonObject.entrySet()
            .associateByTo(HashMap<String, JsonElement>(), { it.key }, { it.value })
        // userAttributes is replaced only when the context has at least one entry.
        if (maContext != null && !maContext.isEmpty()) {
            event.userAttributes = maContext
        }

        // Uses the live A/B test data when it is present. When it is null or reading it throws,
        // the asset defaults from loadAbTestDefaults are used instead.
        val abTestMap = try {
            val abTestSlots = MYNABTest.reloadTests()?._data
            if (abTestSlots != null) {
                val abTests: MutableMap<String, String>? = HashMap()
                for ((key, value) in abTestSlots.entrySet()) {
                    abTests!![key] = value.asString
                }
                abTests
            } else {
                loadAbTestDefaults()
            }
        } catch (throwable: Exception) {
            L.logThrowable(throwable)
            loadAbTestDefaults()
        }
        event.payload.put("abTest", abTestMap)

        // Created here so that the writes below never hit a null map.
        if (event.customDimensionMap == null) {
            event.customDimensionMap = HashMap()
        }

        // UIDX Key
        var uidxValue: String = UIDX_DEFAULT

        // Getting Device Id
        event.customDimensionMap[60] = InstallationHelper.getInstance().deviceId
        val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(MyntraApplication.getInstance().applicationContext)
        event.customDimensionMap[62] = appsFlyerId

        // Slot 61 gets the user's uidx, or UIDX_DEFAULT when there is no user or the uidx is
        // empty.
        if (UserProfileManager.getInstance().user == null || TextUtils.isEmpty(UserProfileManager.getInstance().user.uidx)) {
            uidxValue = UIDX_DEFAULT
        } else {
            uidxValue = UserProfileManager.getInstance().user.uidx
        }
        event.customDimensionMap[61] = uidxValue
    }

    /**
     * @param event The event which is dispatched.
     * Populates the payload of the event and routes it either to MAVisor or to the default Mynaco queue.
     * Screen loads and react screens go to MAVisor with low priority; other events go with high
     * priority when they are not persistent or are listed as P0 events.
     */
    @JvmStatic
    fun routeEvent(event: MynacoEvent) {
        val respectiveScreenLoad = "screen-load"
        val vendorScreenLoadEcomm = "ecommerce-screen-load"
        val vendorScreenLoadv2 = "screen_load_event"
        // The three screen-load types and events whose screen variant is "react" are filled and
        // sent as they are. When they go to MAVisor, they always use LOW priority.
        if (event.type.equals(vendorScreenLoadEcomm) || event.type.equals(respectiveScreenLoad) || event.type.equals(vendorScreenLoadv2)
            || (event.screen != null && !TextUtils.isEmpty(event.screen.variant) && event.screen.variant.equals("react"))) {
            populateEventPayload(event)
            if (MAVisorUtil.shouldSendToVisor(event)) {
                L.logInfo("[MAVisorHelper] Pushing to Visor")
                MAVisor.getInstance().triggerTrack(
                    MAVisor.Priority.LOW,
                    event
                )
            } else {
                L.logInfo("[MAVisorHelper] Pushing to Default")
                MyntraApplication.getInstance().mynaco.queueEvent(
                    MyntraApplication.getInstance(),
                    event
                )
            }
        } else {
            // All other events work on a new MynacoEvent built from the original. Its screen
            // referrer is cleared before the payload is filled.
            val uEvent = MynacoEvent(event)
            val eventScreen = event.screen
            if (eventScreen != null && eventScreen.screenReferrer != null) {
                uEvent.screen.screenReferrer = null
            }

            populateEventPayload(uEvent)

            if (MAVisorUtil.shouldSendToVisor(uEvent)) {
                L.logInfo("[MAVisorHelper] Pushing to Visor")
                val visor = MAVisor.getInstance()
                // HIGH when the event is not persistent or its type matches any configured P0 name
                // under s. Any failure while reading the config falls back to LOW.
                val isP0Event = try {
                    !uEvent.isPersistent ||
                            Configurator.getInstance().maVisorConfig.p0EventNames.any { s(uEvent.type, it) }
                } catch (e: Exception) {
                    L.logErrorWithMessage("Error while fetching maVisorConfig(isP0Event)", e)
                    false
                }
                visor.triggerTrack(
                        if (isP0Event) MAVisor.Priority.HIGH else MAVisor.Priority.LOW,
                        uEvent
                    )
            } else {
                L.logInfo("[MAVisorHelper] Pushing to Default")
                MyntraApplication.getInstance().mynaco.queueEvent(
                    MyntraApplication.getInstance(),
                    uEvent
                )
            }
        }
    }


    /**
     * Populates the payload of the event and dispatches it through MAVisor when P0 events are
     * enabled for it, otherwise through Mynaco.
     */
    @JvmStatic
    @Throws(MynacoException::class)
    fun dispatchEvent(
        context: Context,
        mynACo: MynACo,
        event: MynacoEvent,
        callback: ServiceCallback<JsonObject?>?
    ) {
        populateEventPayload(event)
        // Needs the A/B switch, the MAVisor switch and the P0 switch all true. Any exception while
        // reading them sends the event to MynACo.dispatchEvent instead. The callback is passed on
        // only on that path.
        val shouldSendToVisorForP0Events = try {
            val maVisorConfig = Configurator.getInstance().maVisorConfig
            MYNABTest.isMaVisorEnabled() &&
                    maVisorConfig.enabled &&
                    maVisorConfig.p0EventsEnabled
        } catch (e: Exception) {
            L.logErrorWithMessage("Error while fetching maVisorConfig(shouldSendToVisorForP0Events)", e)
            false
        }

        if (shouldSendToVisorForP0Events) {
            MAVisor.getInstance().triggerTrack(MAVisor.Priority.HIGH, event)
        } else {
            MynACo.dispatchEvent(context, mynACo, event, callback)
        }

    }

    /**
     * Builds one screen-load event and routes it, replacing null maps with empty HashMaps. With
     * ecommerce data the type is "ecommerce-screen-load", and a widget lists each product as an
     * Entity. Without it the type is "screen-load". Both types take routeEvent's unchanged path at
     * LOW priority.
     */
    @JvmStatic
    fun trackScreenLoad(
        screenName: String?,
        httpReferer: String?,
        incomingVendorLoad: HashMap<String, Any?>?,
        incomingCustomDimensions: HashMap<Int, String?>?,
        ecommerce: MynacoEcommerce?,
        screen: Screen?
    ) {
        var incomingVendorLoad = incomingVendorLoad
        var incomingCustomDimensions = incomingCustomDimensions
        if (incomingCustomDimensions == null) {
            incomingCustomDimensions = HashMap()
        }
        if (incomingVendorLoad == null) {
            incomingVendorLoad = HashMap()
        }
        var widget: Widget? = null
        if (ecommerce != null) {
            // A transaction requires a non-null screen, because screen is dereferenced with !!.
            // The entity type is "order" only for checkout or purchase, ignoring case, and
            // otherwise null.
            if (ecommerce.transaction != null) {
                val dataSet = SingleDataSet()
                dataSet.entityId = ecommerce.transaction.id
                dataSet.entityType =
                    if (ecommerce.type.equals("checkout",                        ignoreCase = true) ||
                        ecommerce.type.equals("purchase", ignoreCase = true)
                    ) "order" else null
                screen!!.dataSet = dataSet
            }
            val dataSet = DataSet()
            val entities = ArrayList<Entity>()
            if (ecommerce.mProductList != null) {
                for (inventory in ecommerce.mProductList) {
                    val metaData = HashMap<String, Any?>()
                    metaData["skuId"] = inventory.skuId
                    metaData["size"] = inventory.variant
                    metaData["qty"] = inventory.quantity
                    // -1 when the inventory has no size.
                    metaData["inv_count"] =
                        if (inventory.size != null) inventory.size.availableQuantity else -1
                    metaData["couponCode"] = inventory.couponCode
                    metaData["price"] = inventory.price
                    metaData["name"] = inventory.name
                    metaData["brand"] = inventory.brand
                    metaData["category"] = inventory.category
                    metaData["mrp"] = inventory.mrp
                    // disc is mrp minus price, or 0.0 when mrp is -1.0; for example, mrp 1999.0
                    // and price 1499.0 give 500.0.
                    metaData["disc"] =
                        if (inventory.mrp == -1.0) 0.0 else inventory.mrp - inventory.price

                    entities.add(
                        Entity(
                            inventory.id,
                            inventory.name,
                            "product",
                            metaData
                        )
                    )
                }
            }
            dataSet.entities = entities
            val widgetBuilder = MynacoWidgetBuilder()
            widgetBuilder.setDataSet(dataSet)
            widget = widgetBuilder.build()
        }
        val eventBuilder = MynacoEventBuilder()
        eventBuilder.setScreenName(screenName)
        eventBuilder.putAttribute("ScreenLoad", "eventName")
        eventBuilder.putAttribute("screen_load_event", "eventType")
        eventBuilder.setScreen(screen)
        // If there is Ecommerce data, This is a ECommerce Vendor Data load
        // Otherwise it is just a respective Screen Load
        eventBuilder.setType((if (ecommerce != null) "ecommerce-screen-load" else "screen-load"))
        eventBuilder.setVendorLoad(incomingVendorLoad)
        // The caller's custom dimension map is filled in place and then attached to the event.
        eventBuilder.setCustomDimensions(appendCustomDimensions(incomingCustomDimensions))
        eventBuilder.setWidget(widget)
        eventBuilder.putAttribute(httpReferer, "httpReferer")
        eventBuilder.setEcommerce(ecommerce)
        routeEvent(eventBuilder.build())
        L.setCrashlyticsKey("SCREEN_NAME", screenName)
        L.setCrashlyticsKey("PREVIOUS_SCREEN_NAME", httpReferer)
    }
}
