/*
 * Bridges named events between JavaScript and the native event bus. JavaScript reads event and
 * payload key names from the constants built when the module is set up. It registers interest
 * through addObserver and removeObserver, which edit a static list that native code reads through
 * getReactSubscribedEvents, and it sends events through emit. Most emitted events are copied into
 * a new native map and posted on RxBus as a GenericEvent. The root-view-mounted event is handled
 * on the spot instead: the current activity is asked to request permissions, and the event never
 * reaches the bus.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ReactModule(name = "GlobalEventEmitter")
public class EventEmitterModule extends ReactContextBaseJavaModule {

    /**
     * Static, so every instance of the module and any native caller share one list; a name may
     * appear more than once, one entry for each addObserver call.
     */
    private static ArrayList<String> reactSubscribedEvents = new ArrayList<String>();

    public EventEmitterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GlobalEventEmitter";
    }

    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        // Both maps are keyed by the name with its first letter upper-cased and map to the exact
        // string used on the bridge, so JavaScript can write EventNames.CameraClick and get
        // "cameraClick".
        constants.put("EventNames", getEventNameMap());
        constants.put("PayloadKeys", getPayloadKeyMap());
        return constants;
    }

    @ReactMethod
    public void addObserver(String eventName){
        // There is no duplicate check: adding the same name twice stores two entries.
        reactSubscribedEvents.add(eventName);
    }

    @ReactMethod
    public void removeObserver(String eventName){
        // ArrayList.remove(Object) drops only the first matching entry, so after two addObserver
        // calls for a name, one removeObserver leaves it subscribed; removing a name that is
        // absent changes nothing.
        reactSubscribedEvents.remove(eventName);
    }

    @ReactMethod
    public void emit(String eventName, ReadableMap data){
        // eventName must be non-null, since equals is called on it. The mounted signal is consumed
        // here and is never posted to the bus.
        if(eventName.equals("reactRootViewMounted")){
            // The current activity must be a ReactActivity; when no activity is attached, the
            // signal is dropped.
            if(getCurrentActivity() != null) ((ReactActivity) getCurrentActivity()).requestPermissionsIfNeeded();
        }else {
            // The event carries a writable native map built from the entries of the incoming
            // ReadableMap, not the bridge's map object itself.
            WritableNativeMap finalData = new WritableNativeMap();
            finalData.merge(data);
            GenericEvent genericEvent = new GenericEvent(eventName);
            genericEvent.data = finalData;
            RxBus.getInstance().post(genericEvent);
        }
    }

    /**
     * Returns the static list itself rather than a copy, so later addObserver and removeObserver
     * calls show through to whoever holds the result.
     */
    public static ArrayList<String> getReactSubscribedEvents(){
        return reactSubscribedEvents;
    }

    /**
     * Each entry pairs capitalizeFirstLetter(name) with name; names that already start upper-case,
     * such as "TCVerified", map to themselves.
     */
    private Map getEventNameMap() {
        return MapBuilder.builder()
                .put(capitalizeFirstLetter("cameraClick"), "cameraClick")
                .put(capitalizeFirstLetter("deferredDeeplink"), "deferredDeeplink")
                .put(capitalizeFirstLetter("followCountUpdate"), "followCountUpdate")
                .put(capitalizeFirstLetter("collectionLike"), "collectionLike")
                .put(capitalizeFirstLetter("productLike"), "productLike")
                .put(capitalizeFirstLetter("userProfilePicUpdate"), "userProfilePicUpdate")
                .put(capitalizeFirstLetter("userProfileUpdate"), "userProfileUpdate")
                .put(capitalizeFirstLetter("referralOnboarding"), "referralOnboarding")
                .put(capitalizeFirstLetter("applicationNeedsOrientationUpdate"), "applicationNeedsOrientationUpdate")
                .put(capitalizeFirstLetter("shotListReload"), "shotListReload")
                .put(capitalizeFirstLetter("userAlreadyAddedToLikeStrip"), "userAlreadyAddedToLikeStrip")
                .put(capitalizeFirstLetter("followUser"), "followUser")
                .put(capitalizeFirstLetter("suggestedUsersToFollowListUpdate"), "suggestedUsersToFollowListUpdate")
                .put(capitalizeFirstLetter("userSessionNotFound"), "userSessionNotFound")
                .put(capitalizeFirstLetter("userTokenRefresh"), "userTokenRefresh")
                .put(capitalizeFirstLetter("userDidLogin"), "userDidLogin")
                .put(capitalizeFirstLetter("userDidLogout"), "userDidLogout")
                .put(capitalizeFirstLetter("userAttributeUpdated"), "userAttributeUpdated")
                .put(capitalizeFirstLetter("userCancelledLogin"), "userCancelledLogin")
                .put(capitalizeFirstLetter("reactRootViewMounted"), "reactRootViewMounted")
                .put(capitalizeFirstLetter("countUpdate"), "countUpdate")
                .put(capitalizeFirstLetter("cartCountUpdated"), "cartCountUpdated")
                .put(capitalizeFirstLetter("sahaProductShareSuccess"), "sahaProductShareSuccess")
                .put(capitalizeFirstLetter("abtestUpdate"), "abtestUpdate")
                .put(capitalizeFirstLetter("configUpdate"), "configUpdate")
                .put(capitalizeFirstLetter("wishlistUpdate"), "wishlistUpdate")
                .put(capitalizeFirstLetter("openPDPFromQuickView"), "openPDPFromQuickView")
                .put(capitalizeFirstLetter("openSizeChartFromQuickView"), "openSizeChartFromQuickView")
                .put(capitalizeFirstLetter("speechRecognization"), "speechRecognization")
                .put(capitalizeFirstLetter("speechStatus"), "speechStatus")
                .put(capitalizeFirstLetter("customShareSheetSelection"), "customShareSheetSelection")
                .put(capitalizeFirstLetter("beginMobileVerification"), "beginMobileVerification")
                .put(capitalizeFirstLetter("TCVerified"), "TCVerified")
                .put(capitalizeFirstLetter("TCInternational"), "TCInternational")
                .put(capitalizeFirstLetter("TCError"), "TCError")
                .put(capitalizeFirstLetter("TCPhoneVerified"), "TCPhoneVerified")
                .put(capitalizeFirstLetter("fitnessUpdateAvailable"), "fitnessUpdateAvailable")
                .put(capitalizeFirstLetter("onScreenshotDetected"), "onScreenshotDetected")
                .put(capitalizeFirstLetter("onAppForeground"), "onAppForeground")
                .build();
    }

    /**
     * Payload keys follow the same scheme as the event names: "cartCount" is published under the
     * key CartCount with the value "cartCount".
     */
    private Map getPayloadKeyMap() {
        return MapBuilder.builder()
                .put(capitalizeFirstLetter("isCameraPermissionGranted"), "isCameraPermissionGranted")
                .put(capitalizeFirstLetter("deferredDeeplinkUrl"), "deferredDeeplinkUrl")
                .put(capitalizeFirstLetter("isCollectionLiked"), "isCollectionLiked")
                .put(capitalizeFirstLetter("collectionCount"), "collectionCount")
                .put(capitalizeFirstLetter("likeStripObjectId"), "likeStripObjectId")
                .put(capitalizeFirstLetter("followedUserUidx"), "followedUserUidx")
                .put(capitalizeFirstLetter("isUserFollowed"), "isUserFollowed")
                .put(capitalizeFirstLetter("isProductLiked"), "isProductLiked")
                .put(capitalizeFirstLetter("reactScreenUUID"), "reactScreenUUID")
                .put(capitalizeFirstLetter("cartCount"), "cartCount")
                .put(capitalizeFirstLetter("isRecordAudioPermissionGranted"), "isRecordAudioPermissionGranted")
                .put(capitalizeFirstLetter("speechStarted"), "speechStarted")
                .put(capitalizeFirstLetter("speechEnded"), "speechEnded")
                .put(capitalizeFirstLetter("speechFound"), "speechFound")
                .put(capitalizeFirstLetter("speechError"), "speechError")
                .put(capitalizeFirstLetter("selectedType"), "selectedType")
                .put(capitalizeFirstLetter("typeApp"), "typeApp")
                .put(capitalizeFirstLetter("typeGroup"), "typeGroup")
                .put(capitalizeFirstLetter("typeNewGroup"), "typeNewGroup")
                .put(capitalizeFirstLetter("typeMore"), "typeMore")
                .put(capitalizeFirstLetter("selectedAppName"), "selectedAppName")
                .put(capitalizeFirstLetter("selectedGroupId"), "selectedGroupId")
                .put(capitalizeFirstLetter("selectedPackageName"), "selectedPackageName")
                .build();
    }

    /**
     * Upper-cases the first character and appends the rest unchanged, so "speechFound" becomes
     * "SpeechFound". An empty string would throw StringIndexOutOfBoundsException from substring(0,
     * 1); every caller here passes a non-empty literal.
     */
    private static String capitalizeFirstLetter(String txt) {
        return txt.substring(0, 1).toUpperCase() + txt.substring(1);
    }

}
