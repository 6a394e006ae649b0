/*
 * Caches per-user data from the attribute and user-context services in shared preferences and
 * reads it back for the rest of the app. Each fetch method guards itself with its own in-progress
 * flag, which is set before the request and cleared on both success and error, so calls made while
 * a request is pending are dropped. Every write goes through saveAttribute, which also stamps a
 * last-updated time. With the config feature flag off, readers return fixed values: "NONE" for the
 * bucket and "{}" for the attributes.
 */
package com.jalrafen.android.userattributes;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.model.UserAttributes;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.userattributes.UserAttributesService;
import com.jalrafen.retail.sdk.service.usercontext.UserContextService;

import java.util.Date;

import javax.annotation.Nullable;

public class UserAttributesManager {
    private static final String PREFS_NAME = "com.jalrafen.sharedpreferences";
    private static final String UAS_USER_ATTRIBUTES = "UAS_USER_ATTRIBUTES";
    private static final String UAS_USER_ATTRIBUTES_FOR_PERSONALISATION = "UAS_USER_ATTRIBUTES_FOR_PERSONALISATION";
    private static final String UAS_LAST_UPDATED = "UAS_LAST_UPDATED";
    private static final String HAS_PURCHASED_KEY = "hasPurchased";
    /**
     * Created eagerly when the class loads; getInstance hands out this one object, so all callers
     * share the in-progress flags.
     */
    private static UserAttributesManager sharedInstance = new UserAttributesManager();
    private static final String UAS_USER_BUCKET = "UAS_USER_BUCKET";
    private static final String UNKNOWN = "UNKNOWN";
    private static final String NEW_USER = "NEW_USER";
    private static final String UNCERTAIN_CUSTOMER = "UNCERTAIN_CUSTOMER";
    private static final String CUSTOMER = "CUSTOMER";
    private static final String NONE = "NONE";
    public static final String USER_STATE = "user-state";
    private boolean callInProgress = false;
    private boolean postCallInProgress;
    private boolean userContextCallInProgress;

    public static String getUserBucket() {
        if (!Configurator.getInstance().enableUserAttributes) return NONE;
        // "UNKNOWN" until fetchUserContext has stored a bucket.
        return SharedPreferenceHelper.getString(PREFS_NAME, UAS_USER_BUCKET, UNKNOWN);
    }

    public void fetchUserAttributes() {
        if (!Configurator.getInstance().enableUserAttributes || callInProgress) return;
        callInProgress = true;
        UserAttributesService.getInstance().fetchUserAttributes(new ServiceCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonObject response = (JsonObject) result;
                // The purchase flag is stripped before caching, so it never reaches the stored
                // attributes JSON.
                response.remove(HAS_PURCHASED_KEY);
                String userAttributes = response.toString();
                saveAttribute(UAS_USER_ATTRIBUTES, userAttributes);
                // Posted only after the new JSON has been handed to saveAttribute; a failed fetch
                // posts nothing.
                RxBus.getInstance().post(new GenericEvent("userAttributeUpdated"));
                clearCallInProgress();
            }

            @Override
            public void onError(MyntraException ex) {
                // Clearing the flag on error too keeps one failed request from blocking every
                // later fetch.
                clearCallInProgress();
            }
        });
    }

    public void postPersonalisationAttributes() {
        if (!Configurator.getInstance().enableUserAttributesForPersonalisation || postCallInProgress)
            return;
        postCallInProgress = true;
        // The cached personalisation JSON, or "{}" when none is cached, is sent with the request,
        // and the response then replaces it in the cache.
        UserAttributesService.getInstance().fetchUserAttributesFor(new ServiceCallback() {
            @Override
            public void onSuccess(Object result) {
                String personalisationUserFact = ((JsonObject) result).toString();
                saveAttribute(UAS_USER_ATTRIBUTES_FOR_PERSONALISATION, personalisationUserFact);
                clearPostCallInProgress();
            }

            @Override
            public void onError(MyntraException ex) {
                clearPostCallInProgress();
            }
        }, Configurator.getInstance().enableUserAttributesForPersonalisation ?
                SharedPreferenceHelper.getString(PREFS_NAME, UAS_USER_ATTRIBUTES_FOR_PERSONALISATION, "{}") : "{}");
    }

    public static void setAttribute(String key, String value) {
        saveAttribute(key, value);
    }

    public static void saveAttribute(String key, String value) {
        SharedPreferenceHelper.putString(PREFS_NAME, key, value, false);
        // Stored as milliseconds since the epoch and overwritten on every save of any key.
        SharedPreferenceHelper.putLong(new Date().getTime(), PREFS_NAME, UAS_LAST_UPDATED, false);
    }

    @Nullable
    public static String getUserSegment() {
        String attributes = "{}";
        if (Configurator.getInstance().enableUserAttributes) {
            attributes = SharedPreferenceHelper.getString(PREFS_NAME, UAS_USER_ATTRIBUTES, "{}");
        }
        // Only an empty stored string reaches this; a disabled feature yields "{}", which parses
        // to an object with no insider, so null is returned.
        if (TextUtils.isEmpty(attributes)) return null;
        UserAttributes userAttributes = new Gson().fromJson(attributes, UserAttributes.class);
        if (userAttributes.getInsider() != null) {
            return userAttributes.getInsider().getSegment();
        }
        return null;
    }

    /**
     * The cached attributes JSON; "{}" while the feature is off or nothing is cached.
     */
    public static String getUserAttributes() {
        if (!Configurator.getInstance().enableUserAttributes) return "{}";
        return SharedPreferenceHelper.getString(PREFS_NAME, UAS_USER_ATTRIBUTES, "{}");
    }

    /**
     * The user's insider tier from the cached attributes, or null.
     */
    @Nullable
    public String getInsiderTier() {
        String attributes = getUserAttributes();
        if (TextUtils.isEmpty(attributes)) return null;
        UserAttributes userAttributes = new Gson().fromJson(attributes, UserAttributes.class);
        // Unlike getUserSegment, this also checks for a null parse result.
        return userAttributes != null && userAttributes.getInsider() != null ? userAttributes.getInsider().getTier() : null;
    }

    /**
     * Stores the user's current bucket as the user state the app reports.
     */
    public void updateTrafficStage() {
        // Goes through saveAttribute, so the last-updated time moves too; with the feature off the
        // stored state is "NONE".
        saveAttribute(USER_STATE, getUserBucket());
    }

    /**
     * Asks for the user context again, e.g. after a login changed who the user is.
     */
    public void refreshUserContext() {
        fetchUserContext();
    }

    /**
     * Forgets the cached attributes of the user who logged out.
     */
    public void clearUserAttributes() {
        SharedPreferenceHelper.remove(PREFS_NAME, UAS_USER_ATTRIBUTES);
        // The bucket and the last-updated time are kept.
        SharedPreferenceHelper.remove(PREFS_NAME, UAS_USER_ATTRIBUTES_FOR_PERSONALISATION);
    }

    private static final String HAS_NEW_USER_KEY = "isNew";

    public void fetchUserContext() {
        // CUSTOMER is final: once it is stored, the context is never fetched again and the bucket
        // never changes.
        if (getUserBucket().equals(CUSTOMER)) return;
        if (userContextCallInProgress) return;
        userContextCallInProgress = true;
        UserContextService userContextService = new UserContextService();
        userContextService.fetchUserContext(new ServiceCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonObject jsonObjectCall = (JsonObject) result;
                // Checked again because the bucket can change while the request is pending.
                // "isNew" true stores NEW_USER and false stores CUSTOMER, while a response without
                // the key leaves the bucket as it was.
                if (!getUserBucket().equals(CUSTOMER)) {
                    if (jsonObjectCall.has(HAS_NEW_USER_KEY)) {
                        saveAttribute(UAS_USER_BUCKET, jsonObjectCall.get(HAS_NEW_USER_KEY).getAsBoolean() ? NEW_USER : CUSTOMER);
                    }
                }
                clearUserContextCallInProgress();
            }

            @Override
            public void onError(MyntraException myntraException) {
                clearUserContextCallInProgress();
            }
        });
    }

    private void clearUserContextCallInProgress() {
        userContextCallInProgress = false;
    }

    public static UserAttributesManager getInstance() {
        return UserAttributesManager.sharedInstance;
    }

    private void clearCallInProgress() {
        UserAttributesManager.this.callInProgress = false;
    }

    private void clearPostCallInProgress() {
        UserAttributesManager.this.postCallInProgress = false;
    }
}
