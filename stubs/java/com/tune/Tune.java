/*
 * Stand-in for com.tune.Tune of the Tune (MobileAppTracking) SDK, which the registry does not
 * serve. It keeps the user facts it is given and logs each measured event; there is no Tune server
 * to send them to.
 */
package com.tune;

import android.content.Context;
import android.util.Log;

public final class Tune {

    private static Tune instance;

    private String userId;
    private String currencyCode;

    private Tune() {
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new Tune();
        }
        return instance;
    }

    /** The app never calls init on its screens' paths, so the instance is made on first use. */
    public static synchronized Tune getInstance() {
        if (instance == null) {
            instance = new Tune();
        }
        return instance;
    }

    public void setExistingUser(boolean existingUser) {
    }

    public void measureSession() {
        Log.d("Tune", "session");
    }

    public void measureEvent(String eventName) {
        measureEvent(new TuneEvent(eventName));
    }

    public void measureEvent(TuneEvent event) {
        Log.d("Tune", event.getEventName() + " user=" + userId + " currency="
                + (event.currencyCode != null ? event.currencyCode : currencyCode) + " items=" + event.getEventItems().size());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setUserEmail(String email) {
    }

    public void setUserName(String name) {
    }

    public void setGender(TuneGender gender) {
    }

    public void setGoogleUserId(String googleUserId) {
    }

    public void setFacebookUserId(String facebookUserId) {
    }

    public void setPreloadedApp(TunePreloadData preloadData) {
    }
}
