/*
 * Sends app-launch, session, registration, login and purchase-style events to the Tune SDK through
 * static methods that all act on the shared Tune.getInstance() object. initialiseTuneSDK starts
 * the SDK, and every other method assumes it has already run. Each send method reads the signed-in
 * user's uidx from UserProfileManager, sets it as the Tune user id, logs what it sends, then
 * measures an event, usually tagged with the currency "INR". User id, currency, email, name,
 * gender and social ids are set on the singleton rather than on the event, so they stay on it for
 * every later measurement until something overwrites them.
 */
package com.jalrafen.android.misc;

import android.content.Context;
import android.util.Log;

import com.jalrafen.android.retention.util.RetentionUtil;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.TuneGender;
import com.tune.TunePreloadData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TuneAnalyticsHelper {
    private static final String TUNE_ADVERTISING_ID = "YOUR_TUNE_ADVERTISER_ID";
    private static final String TUNE_CONVERSION_KEY = "YOUR_TUNE_CONVERSION_KEY";


    /**
     * Must run before any other method here, since all of them fetch the instance that Tune.init
     * creates.
     */
    public static void initialiseTuneSDK(Context context) {

        Tune.init(context, TUNE_ADVERTISING_ID, TUNE_CONVERSION_KEY);
        // For upgrade users the install is flagged as an existing user and a session is measured
        // at once, so the launch is recorded with that flag.
        if (RetentionUtil.getUserType().equals(RetentionUtil.USER_TYPES.UPGRADE_USER)) {
            Tune.getInstance().setExistingUser(true);
            Tune.getInstance().measureSession();
        }

        if ("ENV_RELEASE".equalsIgnoreCase("ENV_DEBUG")) {
        } else if ("ENV_RELEASE".equalsIgnoreCase("ENV_QA")) {
        } else if ("ENV_RELEASE".equalsIgnoreCase("ENV_QA_STACK")) {
        }
    }

    /**
     * Measures an event with several items, a revenue amount and orderId as the advertiser
     * reference. eventItems must be non-null because the event is built from it.
     */
    public static void sendTuneEvent(String eventName, List<TuneEventItem> eventItems, double revenue, String orderId) {
        Tune tune = Tune.getInstance();

        // uidx stays null when no user is signed in, and that null is then passed to setUserId.
        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().getUidx();

        Log.d("TUNE", " UIDX = " + uidx + " eventName = " + eventName);
        if ("ENV_RELEASE".equalsIgnoreCase("ENV_DEBUG")) {
            for (int i=0; i< eventItems.size(); i++)
                Log.i("TUNE", " List eventItem -" + (i+1) + " = " + eventItems.get(i).toJson());
        }

        // The user id is set on the shared instance just before measuring, so the event carries
        // whoever is signed in at this moment.
        tune.setUserId(uidx);
        tune.measureEvent(new TuneEvent(eventName)
                .withEventItems(eventItems)
                .withCurrencyCode("INR")
                .withAdvertiserRefId(orderId)
                .withRevenue(revenue));
    }

    /**
     * Wraps a single item in a one-element list. eventItem must be non-null because its JSON is
     * written to the log first.
     */
    public static void sendTuneEvent(String eventName, TuneEventItem eventItem) {

        Tune tune = Tune.getInstance();

        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().getUidx();

        Log.d("TUNE", " UIDX = " + uidx + " eventName = " + eventName + " eventItem(JSON) = " + eventItem.toJson());

        tune.setUserId(uidx);
        tune.setCurrencyCode("INR");

        List<TuneEventItem> eventItems = new ArrayList<>();
        eventItems.add(eventItem);

        tune.measureEvent(new TuneEvent(eventName)
                .withEventItems(eventItems)
                .withCurrencyCode("INR"));
    }

    /**
     * Fills in the user's profile on the Tune instance and then measures "registration". loginTYpe
     * must be non-null because equals is called on it.
     */
    public static void sendTuneEventForRegistration(String emailID, String name, String gender, String loginTYpe) {
        Tune tune = Tune.getInstance();

        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().getUidx();

        Log.d("TUNE", " UIDX = " + uidx + " eventName = registration"
                + " EmailId = " + emailID
                + " Name = " + name
                + " Gender = " + gender
                + " loginType = " + loginTYpe);

        tune.setUserId(uidx);
        tune.setCurrencyCode("INR");

        tune.setUserEmail(emailID);
        tune.setUserName(name);
        // An empty or null gender becomes UNKNOWN. Any other value is MALE only if it equals
        // "male" ignoring case, so "Male" gives MALE and "other" gives FEMALE.
        if (StringUtils.isEmpty(gender))
            tune.setGender(TuneGender.UNKNOWN);
        else
            tune.setGender(gender.equalsIgnoreCase("male") ? TuneGender.MALE : TuneGender.FEMALE);

        // Only the two exact strings "login_type_google" and "login_type_facebook" attach a token
        // from InstallationHelper. Any other login type sets neither id.
        if (loginTYpe.equals("login_type_google"))
            tune.setGoogleUserId(InstallationHelper.getSharedInstance().getGoogleToken());

        if (loginTYpe.equals("login_type_facebook"))
            tune.setFacebookUserId(InstallationHelper.getSharedInstance().getFaceBookToken());

        tune.measureEvent("registration");
    }

    /**
     * Same steps as registration, but measures "login".
     */
    public static void sendTuneEventForLoginSuccess(String emailID, String name, String gender, String loginTYpe) {
        Tune tune = Tune.getInstance();

        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().getUidx();

        Log.d("TUNE", " UIDX = " + uidx + " eventName = login"
                + " EmailId = " + emailID
                + " Name = " + name
                + " Gender = " + gender
                + " loginType = " + loginTYpe);

        tune.setUserId(uidx);
        tune.setCurrencyCode("INR");

        tune.setUserEmail(emailID);
        tune.setUserName(name);
        if (StringUtils.isEmpty(gender))
            tune.setGender(TuneGender.UNKNOWN);
        else
            tune.setGender(gender.equalsIgnoreCase("male") ? TuneGender.MALE : TuneGender.FEMALE);

        if (loginTYpe.equals("login_type_google"))
            tune.setGoogleUserId(InstallationHelper.getSharedInstance().getGoogleToken());

        if (loginTYpe.equals("login_type_facebook"))
            tune.setFacebookUserId(InstallationHelper.getSharedInstance().getFaceBookToken());

        tune.measureEvent("login");
    }

    /**
     * The event must carry at least one item, because the log line reads the first one. Currency
     * is set on the event itself before it is measured.
     */
    public static void sendTuneEvent(TuneEvent tuneEvent) {
        Tune tune = Tune.getInstance();

        String uidx = null;
        if (UserProfileManager.getInstance().getUser() != null)
            uidx = UserProfileManager.getInstance().getUser().getUidx();

        Log.d("TUNE", " UIDX = " + uidx + " tuneEvent name = "
                + tuneEvent.getEventName()
                + " JSON = " + tuneEvent.getEventItems().get(0).toJson());

        tune.setUserId(uidx);
        tune.measureEvent(tuneEvent.withCurrencyCode("INR"));
    }

    /**
     * Puts the installation id into attribute1 of a plain "session" event.
     */
    public static void sendSessionEventWithInstallationID() {
        TuneEvent sessionEvent = new TuneEvent("session");
        sessionEvent.withAttribute1(InstallationHelper.getSharedInstance().getInstallationId());
        Tune.getInstance().measureEvent(sessionEvent);
    }

    /**
     * Records preload attribution for the given publisher id, then sends the session event so the
     * attribution goes out straight away.
     */
    public static void attributePreloadedApp(String publisherIdLSM) {
        Tune tune = Tune.getInstance();
        TunePreloadData preloadData = new TunePreloadData(publisherIdLSM);
        tune.setPreloadedApp(preloadData);
        TuneAnalyticsHelper.sendSessionEventWithInstallationID();
    }
}
