/*
 * Keeps facts about this app installation in the private preferences file PREFS_NAME: installation
 * id, referrer, advertising id, sign-in tokens, user id, version codes and the install-event
 * state. A lazily created singleton caches several values in fields, reading preferences only
 * while a field still holds its "not loaded" marker, usually EMPTY ("0"). checkForUpgrade compares
 * the running version code with the stored one and, through recordUpgrade, writes the current and
 * previous app and React versions plus an InstallModel. On a version increase it also sends an
 * "update" analytics event whose success records the install event as fired. Instance methods lock
 * on the singleton, while the static helpers take no lock.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.github.zafarkhaja.semver.Version;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.android.retention.data.models.InstallModel;
import com.jalrafen.android.retention.data.models.UpgradeUserOnboardingData;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.mynaco.utils.MetaDataHelper;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Manages the installation of the app on a device.
 */
public class InstallationHelper {

    /**
     * Marker for "not set" in preferences defaults and cached fields. Getters treat both an empty
     * string and "0" as unset.
     */
    public static final String EMPTY = "0";
    private static final String INSTALLATION_ID = "com.jalrafen.installationId";
    private static final String USER_ID = "com.jalrafen.userId";
    private static final String GCM_SENDER_ID_SAVED = "com.jalrafen.gcmSenderId.saved";
    private static final String PREBURN_OR_NOT = "com.jalrafen.preburnornot_";
    private static final String GOOGLE_ADVERTISING_ID = "com.jalrafen.googleAdvertisingId";
    private static final String GOOGLE_LIMIT_ADTRACKING = "com.jalrafen.limitAdTracking";
    private static final String GOOGLE_PLAY_SERVICES_AVAILABLE = "com.jalrafen.GOOGLE_PLAY_SERVICES_AVAILABLE";
    private static final String PREV_APP_VERSION_CODE = "com.jalrafen.prevAppVersionCode";
    private static final String POSSIBLE_EMAILIDS = "com.jalrafen.possibleEmailIds";
    private static final String RU_LOGIN = "com.jalrafen.rulogin";
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String INSTALL_EVENT_STATE = "com.android.vending.INSTALL_REFERRER.event_state";
    /**
     * Values of INSTALL_EVENT_STATE: -1 when nothing is recorded, 0 once initiated and 1 once
     * fired. The setters and isInstallEventInitiated write and compare these same numbers.
     */
    private static final int INSTALL_EVENT_DEFAULT_STATE = -1;
    private static final int INSTALL_EVENT_INITIATED = 0;
    private static final int INSTALL_EVENT_FIRED = 1;
    private static final String INSTALL_MODEL = "com.jalrafen.installModel";
    private static final String CURRENT_APP_VERSION_CODE = "com.jalrafen.currentAppVersionCode";
    private static final String PREV_REACT_VERSION_CODE = "com.jalrafen.prevReactVersionCode";
    private static final String CURRENT_REACT_VERSION_CODE = "com.jalrafen.currentReactVersionCode";
    public static final String DEFAULT_REACT_VERSION = "0.0.0";
    private static final String UPGRADE_USER_ON_BOARDING_MODEL = "com.jalrafen.upgradeUserDataModel";
    private static final String GOOGLE_TOKEN = "com.google.plus.token";
    /**
     * Keys of the payload map sent with the "update" event built in UpdateEventAsyncTask.
     */
    private static final String PREVIOUS_VERSION_CODE  = "PREVIOUS_VERSION_CODE";
    private static final String UPDATED_VERSION_CODE  = "UPDATED_VERSION_CODE";
    private static final String CURRENT_REACT_VERSION  = "CURRENT_REACT_VERSION";
    private static final String PREVIOUS_REACT_VERSION  = "PREVIOUS_REACT_VERSION";
    private static final int NOT_SHOWN = -999;

    // internal storage
    private static final String PREFS_NAME = "com.jalrafen.installation";
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static InstallationHelper sSharedInstance;
    private String installationId = null;
    private String screenResolution = null;
    private String ruLogin = null;
    /**
     * 0 means not yet loaded, and getCurrentAppVersionCode re-reads preferences as long as it
     * stays 0.
     */
    private Integer currentAppVersionCode = 0;
    private Integer prevAppVersionCode = 0;
    /**
     * Holds DEFAULT_REACT_VERSION until it is loaded from CURRENT_REACT_VERSION_CODE in
     * checkForUpgrade or recordUpgrade.
     */
    private String currentReactVersionCode = DEFAULT_REACT_VERSION;
    private String prevReactVersionCode = DEFAULT_REACT_VERSION;
    private String installReferrer = EMPTY;
    private String gcmSenderId = EMPTY;
    /**
     * In-memory copy of INSTALL_EVENT_STATE, updated by the setters and refreshed by
     * isInstallEventInitiated.
     */
    private int installEventState = -1;
    private String deviceName = null;
    private String androidVersion = null;
    private String deviceId = null;

    /**
     * Returns the InstallationHelper instance.
     *
     * @return a shared InstallationHelper instance
     */
    public static synchronized InstallationHelper getInstance() {
        // The static synchronized method locks on the class, so concurrent first calls create only
        // one instance.
        if (sSharedInstance == null) {
            sSharedInstance = new InstallationHelper();
        }

        return sSharedInstance;
    }

    public static InstallationHelper getSharedInstance() {
        return getInstance();
    }

    /**
     * The upgrade onboarding data stored as JSON under UPGRADE_USER_ON_BOARDING_MODEL; null when
     * none is stored or it does not parse.
     */
    public static UpgradeUserOnboardingData getCurrentUpgradeUserOnBoardingData() {
        try {
            // Any failure, including malformed JSON, is caught and turns into a null result.
            String json = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(UPGRADE_USER_ON_BOARDING_MODEL, null);
            return json == null ? null : new Gson().fromJson(json, UpgradeUserOnboardingData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the model as Gson JSON under INSTALL_MODEL with an asynchronous apply().
     * Serialization or storage failures are swallowed without logging.
     */
    public static void saveInstallModel(InstallModel model) {
        try {
            SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

            Gson gson = new Gson();
            String installModelAsString = gson.toJson(model);

            mSharedPreferenceEditor.putString(INSTALL_MODEL, installModelAsString);
            mSharedPreferenceEditor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Run with the app's version code already available. Outcomes: nothing stored yet (first run)
     * records the versions without an event; a higher version code records and sends the update
     * event; otherwise a newer React version records, and anything else marks the saved install
     * model invalid.
     */
    public synchronized void checkForUpgrade() {
        Integer newVersionCode = U.getVersionCode();
        Integer existingVersionCode = getCurrentAppVersionCode();
        String currentReactVersion = MYNReactUpdater.getSavedVersion();
        // An empty saved React version becomes "0.0.0" so that Version.valueOf below can parse it.
        currentReactVersion = TextUtils.isEmpty(currentReactVersion) ? DEFAULT_REACT_VERSION : currentReactVersion;
        // Loads the stored React version only while the field still holds the default, so a value
        // already cached is kept.
        if(TextUtils.equals(currentReactVersionCode,DEFAULT_REACT_VERSION))
            currentReactVersionCode = SharedPreferenceHelper.getString(PREFS_NAME,CURRENT_REACT_VERSION_CODE,DEFAULT_REACT_VERSION);
        String existingReactVersionCode = currentReactVersionCode;

        // A stored code of 0 means no version was ever recorded, which is treated as a first
        // install: versions are recorded but no update event is sent.
        if(existingVersionCode == 0){
            // for first install with semver
            recordUpgrade(currentReactVersion,newVersionCode);
        } else if (newVersionCode > existingVersionCode || existingVersionCode == 0) {
            // For example, stored 100 and running 105: the versions are recorded, then the event
            // is sent with "105", "100" and the new and old React versions.
            recordUpgrade(currentReactVersion,newVersionCode);
            // Argument order must match the indexes read in doInBackground: updated code, previous
            // code, current React version, previous React version.
            new InstallationHelper.UpdateEventAsyncTask().execute(String.valueOf(newVersionCode),String.valueOf(existingVersionCode),currentReactVersion,existingReactVersionCode);
        }else{
            //user has downgraded
            //check react
            boolean isReactUpdateRequired = Version.valueOf(currentReactVersion).compareTo(Version.valueOf(existingReactVersionCode)) > 0;
            if (isReactUpdateRequired){
                // An unchanged app version code also reaches this branch. So a plain relaunch with
                // no React change goes to the else part and invalidates the saved model.
                recordUpgrade(currentReactVersion,newVersionCode);
            }else {
                // invalidate the previously saved install model
                InstallModel model = null;
                try {
                    SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    // With nothing stored, the default "" makes Gson return null, so nothing is
                    // rewritten.
                    model = gson.fromJson(mSharedPreference.getString(INSTALL_MODEL, ""), InstallModel.class);
                }catch (Exception e){}
                // Only a model still marked valid is flipped and saved, so repeated relaunches
                // write it at most once.
                if(model != null && model.isValidInstall){
                    model.isValidInstall = false;
                    saveInstallModel(model);
                }
            }
        }
    }

    /**
     * Inner class tied to an InstallationHelper instance. doInBackground runs on the AsyncTask
     * background thread and expects exactly four string parameters.
     */
    public class UpdateEventAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                Context context = MyntraApplication.getInstance().getApplicationContext();

                Map<String, String> eventPayload = new HashMap<String, String>();
                // The indexes follow the execute call in checkForUpgrade; fewer than four
                // parameters would throw ArrayIndexOutOfBoundsException, which the catch below
                // does not handle.
                eventPayload.put(UPDATED_VERSION_CODE, params[0]);
                eventPayload.put(PREVIOUS_VERSION_CODE, params[1]);
                eventPayload.put(CURRENT_REACT_VERSION, params[2]);
                eventPayload.put(PREVIOUS_REACT_VERSION, params[3]);

                // A fresh MynACo client is built for every update event.
                MynacoInstanceBuilder builder = MynacoInstanceBuilder.create(context);
                builder.configureMA();

                MynACo myn = builder.build();

                String event = "update";

                MynacoEventBuilder eventBuilder = new MynacoEventBuilder();

                eventBuilder.setPersistent(false);
                eventBuilder.setEventPayload(null, null, null, eventPayload);
                eventBuilder.putProperty(event, "eventName");
                eventBuilder.putProperty(event, "eventType");
                eventBuilder.applyDefaults();

                eventBuilder.setEventName(event);

                // Only a successful dispatch stores state 1. Errors are ignored, so the stored
                // state stays as it was.
                AnalyticsHelper.dispatchEvent(context,
                         myn,
                         eventBuilder.build(),
                        new ServiceCallback<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject response) {
                                InstallationHelper.getInstance().setInstallEventFired();
                            }

                            @Override
                            public void onError(MyntraException e) {
                            }
                        });
            } catch (MynacoException e) {
                // MynacoException thrown while building or dispatching is reported with the
                // "update-event-failure" tag.
                L.logErrorWithMessage("update-event-failure", e);
            }
            return null;
        }
    }

    /**
     * Installation facts of the push-installation (Parse) generation, kept in this helper's
     * preferences; Magasin's installation reads the preburn flag and sender id from here.
     */
    private static final String PARSE_INSTALLATION_ID = "com.jalrafen.parseInstallationId";

    /**
     * The single preferences file that every method in this class reads and writes.
     */
    private SharedPreferences prefs() {
        return MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The user id last saved on the installation; null when none. */
    public synchronized String getSavedUserId() {
        // Read straight from storage on each call; no field caches it.
        return prefs().getString(USER_ID, null);
    }

    public synchronized void saveUserId(String userId) {
        // apply() writes asynchronously, but the in-memory preferences show the new value at once.
        prefs().edit().putString(USER_ID, userId).apply();
    }

    public synchronized void clearUserId() {
        prefs().edit().remove(USER_ID).apply();
    }

    /**
     * Same value as getGcmSenderId, including its caching and meta-data lookup.
     */
    public String getGCMSenderId() {
        return getGcmSenderId();
    }

    public synchronized boolean isGCMSenderIdSavedOnParse() {
        return prefs().getBoolean(GCM_SENDER_ID_SAVED, false);
    }

    public synchronized void markGCMSenderIdSavedOnParse() {
        prefs().edit().putBoolean(GCM_SENDER_ID_SAVED, true).apply();
    }

    /** The id the installation service gave this device; EMPTY until registered. */
    public synchronized String getParseInstallationId() {
        // EMPTY is returned while no id has been saved.
        return prefs().getString(PARSE_INSTALLATION_ID, EMPTY);
    }

    public synchronized void saveParseInstallationId(String installationId) {
        prefs().edit().putString(PARSE_INSTALLATION_ID, installationId).apply();
    }

    /** True until the first install's referrer has been checked (then the saved decision). */
    public synchronized boolean getPreburnStatus() {
        // Reads the same key as isPreburn, but defaults to true when unset, whereas isPreburn
        // defaults to false.
        return prefs().getBoolean(PREBURN_OR_NOT, true);
    }

    public synchronized void savePreburnStatus(boolean preburn) {
        prefs().edit().putBoolean(PREBURN_OR_NOT, preburn).apply();
    }

    /**
     * Clears the cached and the persisted installation id.
     */
    public synchronized void clearInstallationId() {
        // Clearing the field as well as the stored key makes the next getInstallationId call
        // generate and store a new id.
        installationId = null;

        SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        // remove the persisted installation id
        mSharedPreferenceEditor.remove(INSTALLATION_ID);
        mSharedPreferenceEditor.apply();
    }

    /**
     * @return Android OS version including the SDK version
     */
    public synchronized String getAndroidVersion() {
        // Built once and cached, for example "Android 10 (API 29) Build/" followed by Build.ID.
        if (TextUtils.isEmpty(androidVersion)) {
            final String versionRelease = android.os.Build.VERSION.RELEASE;
            final String sdkVersion = "" + android.os.Build.VERSION.SDK_INT;
            StringBuilder sdkBuilder = new StringBuilder();
            sdkBuilder.append("Android ").append(versionRelease).append(" (API ").append(sdkVersion).append(") Build/").append(android.os.Build.ID);
            androidVersion = sdkBuilder.toString();
        }

        return androidVersion;
    }

    /**
     * @return Device Product
     */
    public synchronized String getDeviceProduct() {
        return android.os.Build.PRODUCT;
    }

    /**
     * @return Device Android ID
     */
    public synchronized String getDeviceId() {
        // ANDROID_ID is queried only while the cache is empty; a null result is queried again on
        // the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = android.provider.Settings.Secure.getString(MyntraApplication.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    /**
     * @return Device Manufacturer
     */
    public synchronized String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * @return Device Name as shown to users
     */
    public synchronized String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {

            // For example, manufacturer "Acme" and model "X1" give "Acme X1"; the value is cached
            // after the first call.
            deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }

        return deviceName;
    }

    /**
     * @return Gcm Sender Id of the app
     */
    public synchronized String getGcmSenderId() {
        // Reads the meta-data entry only while the cache is empty or EMPTY. Once a sender id is
        // found it stays cached.
        if (TextUtils.isEmpty(gcmSenderId) || gcmSenderId.equalsIgnoreCase(EMPTY)) {

            final Bundle mMyntraMetaData;
            try {
                PackageManager pm = MyntraApplication.getInstance().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(MyntraApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                mMyntraMetaData = ai.metaData;
                // Missing application meta-data makes this line throw NullPointerException. It is
                // caught below and the value stays EMPTY.
                String senderId = mMyntraMetaData.getString("com.jalrafen.gcm_sender_id");

                if (!(TextUtils.isEmpty(senderId))) {
                    // Only the first "id:" is removed, so "id:123456" becomes "123456". The
                    // pattern has no regex special characters.
                    gcmSenderId = senderId.replaceFirst("id:", "");
                }

            } catch (Exception e) {
                L.logThrowable(e);

            }
        }
        return gcmSenderId;
    }

    /**
     * @return Google Advertising Id
     */
    public synchronized String getGoogleAdvertisingId() {

        SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Not cached, so each call reads storage, and EMPTY is returned until
        // setGoogleAdvertisingId stores a value.
        return mSharedPreference.getString(GOOGLE_ADVERTISING_ID, EMPTY);
    }

    /**
     * @return Install Referrer if present
     */
    public synchronized String getInstallReferrer() {

        // A real referrer stays cached once found, while EMPTY is re-read from storage on every
        // call.
        if (TextUtils.isEmpty(installReferrer) || installReferrer.equalsIgnoreCase(EMPTY)) {

            try {
                SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                installReferrer = mSharedPreference.getString(INSTALL_REFERRER, EMPTY);
            } catch (Exception e) {
                L.logThrowable(e);
                installReferrer = EMPTY;
            }
        }

        return installReferrer;
    }

    /**
     * Returns the installation id for the app, creating and persisting a new one if none is stored.
     *
     * @return the installation id
     */
    public synchronized String getInstallationId() {

        // The cached id is returned without touching storage once set. Otherwise the stored id is
        // loaded, and a new one is made only when storage also holds EMPTY.
        if (TextUtils.isEmpty(installationId)) {

            SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            installationId = mSharedPreference.getString(INSTALLATION_ID, EMPTY);

            // installationId holds the cached value here and will be 0 in case of no cache
            if (installationId.equalsIgnoreCase(EMPTY)) {

                String androidId = MetaDataHelper.getInstance().getAndroidId(MyntraApplication.getInstance());

                // The name joins the Android id, U.internalAppName and the current time, so
                // generating again on the same device gives a different id.
                String nameCache = androidId + U.internalAppName + System.currentTimeMillis();

                // nameUUIDFromBytes makes a name-based (MD5, version 3) UUID, so the result always
                // has the standard 36-character UUID form.
                installationId = UUID.nameUUIDFromBytes((nameCache.getBytes())).toString();
                // Persisted right away so later processes load the same id instead of generating
                // another.
                setInstallationId(installationId);
            }

        }

        return installationId;
    }

    /**
     * @return Preburn decision from previous install of the app
     */
    public synchronized boolean isPreburn() {
        // Any storage failure is swallowed and the result is false.
        boolean isPreburn = false;

        try {
            SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            isPreburn = mSharedPreference.getBoolean(PREBURN_OR_NOT, false);
        } catch (Exception e) {

        }

        return isPreburn;
    }

    /**
     * @return stored RU login value
     */
    public synchronized String getRuLogin() {

        // Because the stored default is EMPTY, a device with no saved login gets "0". That value
        // is not empty, so it stays cached and storage is not read again.
        if (TextUtils.isEmpty(ruLogin)) {

            try {

                SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                ruLogin = mSharedPreference.getString(RU_LOGIN, EMPTY);

            } catch (Exception e) {
                L.logThrowable(e);
                ruLogin = null;
            }

        }

        return ruLogin;
    }

    /**
     * Persists the RU login; an empty value is not stored.
     */
    public synchronized void saveRuLogin(String login) {
        // An empty login is ignored, so this method cannot clear a stored login.
        if (TextUtils.isEmpty(login)) {
            return;
        }
        ruLogin = login;
        MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(RU_LOGIN, login).apply();
    }

    /**
     * Persists the Google sign-in token; EMPTY clears it.
     */
    public synchronized void saveGooglePlusToken(String token) {
        // Passing null removes the key, after which getGoogleToken returns EMPTY again.
        MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GOOGLE_TOKEN, token).apply();
    }

    /**
     * The stored Google sign-in token, EMPTY when none.
     */
    public synchronized String getGoogleToken() {
        return MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(GOOGLE_TOKEN, EMPTY);
    }

    /**
     * The Facebook session's access token, EMPTY when not signed in with Facebook.
     */
    public synchronized String getFaceBookToken() {
        com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
        // Read from the Facebook SDK on each call rather than from this class's preferences.
        return accessToken == null ? EMPTY : accessToken.getToken();
    }

    public String getAndroidVersionString() {
        return getAndroidVersion();
    }

    /**
     * @return Screen Dimentions wxh format
     */
    public synchronized String getScreenResolution() {
        // Computed once from the application's screen size, for example "1080x2340" for a 1080 by
        // 2340 screen.
        if (TextUtils.isEmpty(screenResolution)) {

            Point size = MyntraApplication.getInstance().getScreenSize();

            StringBuilder resolutionBuilder = new StringBuilder();
            resolutionBuilder.append(size.x).append("x").append(size.y);
            screenResolution = resolutionBuilder.toString();
        }

        return screenResolution;
    }

    /**
     * @return Version code of current app version
     */
    public synchronized Integer getCurrentAppVersionCode() {

        // While the cached code is 0 (not loaded, or nothing stored), each call reads storage
        // again.
        if (currentAppVersionCode == 0) {

            try {

                SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                currentAppVersionCode = mSharedPreference.getInt(CURRENT_APP_VERSION_CODE, 0);

            } catch (Exception e) {
                L.logException(e);
                currentAppVersionCode = 0;
            }

        }

        return currentAppVersionCode;
    }

    /**
     * @return true if firebase install event is initiated
     */
    public synchronized Boolean isInstallEventInitiated() {

        try {

            SharedPreferences mSharedPreference = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Always re-reads storage and overwrites the field. The result is true only for state
            // 0, and false for fired (1) or nothing recorded (-1).
            installEventState = mSharedPreference.getInt(INSTALL_EVENT_STATE, -1);

        } catch (Exception e) {
            L.logThrowable(e);
            installEventState = -1;
        }
        return installEventState == 0;
    }

    /**
     * Records the upgrade data and persists the current app and react versions.
     *
     * @param currentReactVersion React version to be upgraded to
     * @param currentAppVersionCode latest App versionCode
     */
    public synchronized void recordUpgrade(String currentReactVersion, Integer currentAppVersionCode) {
        // Must be read before the new code is written below, because it becomes the "upgrade from"
        // value.
        Integer upgradeFrom = getCurrentAppVersionCode();

        if(TextUtils.equals(currentReactVersionCode,DEFAULT_REACT_VERSION))
            currentReactVersionCode = SharedPreferenceHelper.getString(PREFS_NAME,CURRENT_REACT_VERSION_CODE,DEFAULT_REACT_VERSION);
        String upgradeReactFrom = currentReactVersionCode;
        // Every recorded upgrade starts as a valid install; checkForUpgrade later marks it invalid
        // on a plain relaunch.
        InstallModel installModel = new InstallModel();
        installModel.isValidInstall = true;
        installModel.upgradeFrom = upgradeFrom;
        installModel.upgradeTo = currentAppVersionCode;
        installModel.reactUpgradeFrom = upgradeReactFrom;
        installModel.reactUpgradeTo = currentReactVersion;

        try {

            // always store the current app and react versions
            SharedPreferenceHelper.putInt(PREFS_NAME, CURRENT_APP_VERSION_CODE, currentAppVersionCode,false);
            // Updating the cache keeps later getCurrentAppVersionCode calls consistent with what
            // was just stored.
            this.currentAppVersionCode = currentAppVersionCode;
            SharedPreferenceHelper.putString(PREFS_NAME, CURRENT_REACT_VERSION_CODE, currentReactVersion,false);

            // update previous version code as well
            boolean isUpdateRequired = upgradeFrom > 0 && currentAppVersionCode > upgradeFrom;
            if (!isUpdateRequired){
                // A version string that fails to parse throws into the catch below, after the
                // current versions are already stored, so the install model is not saved.
                boolean isReactUpdateRequired = Version.valueOf(currentReactVersion).compareTo(Version.valueOf(upgradeReactFrom)) > 0;
                if (isReactUpdateRequired) isUpdateRequired = true;
            }
            if (isUpdateRequired) {
                setPrevAppVersionCode(upgradeFrom);
                SharedPreferenceHelper.putString(PREFS_NAME, PREV_REACT_VERSION_CODE, upgradeReactFrom,false);
            }

            // The model is saved on every successful run, whether or not the previous versions
            // were updated.
            saveInstallModel(installModel);

        } catch (Exception e) {
            L.logException(e);
        }
    }

    /**
     * Persists the Google Advertising Id and the limit ad tracking flag.
     *
     * @param googleAdvertisingId Google Advertising Id
     * @param isLimitAdTrackingEnabled limit ad tracking flag, stored only when not null
     */
    public synchronized void setGoogleAdvertisingId(String googleAdvertisingId, Boolean isLimitAdTrackingEnabled) {

        // An empty id returns early, so the ad-tracking flag is never stored without an id.
        if (TextUtils.isEmpty(googleAdvertisingId)) {
            return;
        }

        SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        mSharedPreferenceEditor.putString(GOOGLE_ADVERTISING_ID, googleAdvertisingId);

        if (isLimitAdTrackingEnabled != null)
            mSharedPreferenceEditor.putBoolean(GOOGLE_LIMIT_ADTRACKING, isLimitAdTrackingEnabled.booleanValue());

        mSharedPreferenceEditor.apply();
    }

    /**
     * Caches and persists the install referrer.
     *
     * @param referrer install referrer
     */
    public synchronized void setInstallReferrer(String referrer) {

        try {
            // An empty referrer is ignored and the cached and stored values stay as they were.
            if (TextUtils.isEmpty(referrer)) {
                return;
            }

            this.installReferrer = referrer;

            SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

            mSharedPreferenceEditor.putString(INSTALL_REFERRER, referrer);
            mSharedPreferenceEditor.apply();
        } catch (Exception e) {
            L.logThrowable(e);
        }
    }

    /**
     * Persists the installation id.
     *
     * @param installationId installation id to store
     */
    public synchronized void setInstallationId(String installationId) {

        // Only storage is written; the cached installationId field is left unchanged.
        if (TextUtils.isEmpty(installationId)) { // never updated to something invalid
            return;
        }

        SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        // persist the installation id to disk
        mSharedPreferenceEditor.putString(INSTALLATION_ID, installationId);
        mSharedPreferenceEditor.apply();
    }

    /**
     * Persists the app version code from before the upgrade.
     *
     * @param prevAppVersionCode previous app version code
     */
    public synchronized void setPrevAppVersionCode(Integer prevAppVersionCode) {
        try {
            SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

            // A null Integer fails unboxing here; the exception is caught and logged, and nothing
            // is written.
            mSharedPreferenceEditor.putInt(PREV_APP_VERSION_CODE, prevAppVersionCode);

            mSharedPreferenceEditor.apply();
        } catch (Exception e) {
            L.logException(e);
        }
    }

    /**
     * Marks the install event as fired.
     */
    public synchronized void setInstallEventFired() {
        try {
            // Sets state 1 (fired), which makes isInstallEventInitiated return false.
            installEventState = 1;

            SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

            mSharedPreferenceEditor.putInt(INSTALL_EVENT_STATE, 1);
            mSharedPreferenceEditor.apply();
        } catch (Exception e) {
            L.logException(e);
        }
    }

    /**
     * Marks the install event as initiated.
     */
    public synchronized void setInstallEventInitiated() {
        try {
            // Sets state 0 (initiated), the only state for which isInstallEventInitiated returns
            // true.
            installEventState = 0;

            SharedPreferences.Editor mSharedPreferenceEditor = MyntraSDKApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

            mSharedPreferenceEditor.putInt(INSTALL_EVENT_STATE, 0);

            mSharedPreferenceEditor.apply();
        } catch (Exception e) {
            L.logException(e);
        }
    }
}
