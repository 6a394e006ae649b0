/*
 * Collects device, app, network and location facts, caching most of them in fields of a lazily
 * created shared instance. It also keeps session state in the "com.jalrafen.mynaco" preferences
 * file. getSessionId reuses the stored id while the last activity is within 30 minutes and moves
 * that time forward. Otherwise it calls createSession, which builds an id from a random UUID and
 * the Android ID, saves the id and start time, and notifies the registered callback's context.
 * Location comes from the most accurate last-known fix among enabled providers, and reverse
 * geocoding is handed to helper objects that receive this instance. updateAddress turns an address
 * list into city, state and country fields and a stored pin code.
 */
package com.jalrafen.mynaco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.helpers.SessionEventHelper;
import com.jalrafen.mynaco.data.MynacoGeoLocation;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import unnamed.ContextFlagConsumer;
import unnamed.GeocodeResultHandler;
import unnamed.LoginSuccessConsumer;
import unnamed.ReverseGeocodeTask;

/**
 * Helper class to get meta data like screensize, device type(tablet/phone), device id etc.
 */
public class MetaDataHelper {

    /**
     * The pin code goes to this shared preferences file, not to the "com.jalrafen.mynaco" file used
     * for sessions.
     */
    private static final String GEO_PIN_CODE_PREFS_NAME = "com.jalrafen.sharedpreferences";
    /**
     * Read by getReactUpdateName and getReactUpdateVersion under the keys "name" and "version".
     */
    private static final String REACT_UPDATER_PREFS_NAME = "com.jalrafen.update.react";
    private final String KEY_GEO_PIN_CODE = "KEY_GEO_PIN_CODE";
    private final String EMPTY = "";
    /**
     * Default for session start time, last activity time and the auto-increment counter when
     * nothing is stored yet.
     */
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "MetaDataHelper";
    /**
     * Session timeout to 30 minutes
     */
    private static final Integer K_SESSION_TIMEOUT = 1800;
    //Device properties
    private String deviceIP = null;
    private String serviceProvider = null;
    private String androidId = null;
    private Integer versionCode = null;
    private String versionName = null;
    private String packageName = null;
    public String city = null;
    public String state = null;
    public String country = null;
    private String deviceName = null;
    private String deviceArchitecture;
    private String installationId = null;
    private String androidVersion = null;
    private Integer deviceHeight, deviceWidth;
    private String screenResolution = null;
    private String ruLogin = null;
    private String deviceCategory = null;
    private MynacoGeoLocation mynacoGeoLocation;
    private String gaPropId = null;
    private Long lastId = null;
    /**
     * Created by the first getInstance call. The constructor is also public, so other instances
     * can exist, each with its own caches.
     */
    private static MetaDataHelper sharedInstance = null;

    public static MetaDataHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MetaDataHelper();
        }
        return sharedInstance;
    }

    /** The form the right drawer calls: getInstance. */
    public static MetaDataHelper getSharedInstance() {
        return getInstance();
    }

    public MetaDataHelper() {
        /* Nothing to do */
    }

    /**
     * Only the first character is changed, for example "maker" becomes "Maker". Null and "" both
     * give "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    //Session manager properties
    private boolean isFirstSession = false;

    private String pincode;
    private String source;

    public final String getPincode() {
        return pincode;
    }

    public final String getSource() {
        return source;
    }

    public final void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * An empty operator name is stored as EMPTY. The emptiness check then runs the lookup again on
     * the next call. If the lookup throws, the exception is swallowed and the previous value is
     * returned, possibly null.
     */
    public final synchronized String getServiceProvider(Context context) {
        try {
            if (TextUtils.isEmpty(serviceProvider)) {
                String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                if (!TextUtils.isEmpty(networkOperator)) {
                    serviceProvider = networkOperator;
                } else {
                    serviceProvider = EMPTY;
                }
            }
        } catch (Exception exc) {
            exc.getMessage();
        }
        return serviceProvider;
    }

    /**
     * The session expires 1800 seconds after the last activity. For example, with last activity at
     * 10:00:00, a call at 10:30:01 creates a new session, while a call at 10:29:00 returns the
     * stored id and moves last activity to now. On a fresh install the stored time is 0, so the
     * first call always creates a session.
     */
    public final synchronized String getSessionId(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getLastUpdatedSessionTime(context));
        cal.add(Calendar.SECOND, getSessionTimeout());

        if (Calendar.getInstance().after(cal)) {
            return createSession(context);
        }

        // A stored id that is missing or empty also leads to a new session, even when the time has
        // not expired.
        String sessionId = getLastSessionId(context);
        if (!TextUtils.isEmpty(sessionId)) {
            saveLastUpdatedSessionTime(System.currentTimeMillis(), context);
            return sessionId;
        }

        return createSession(context);
    }

    public final synchronized Long getSessionStartTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        return prefs.getLong("session_start_time", DEFAULT_VALUE);
    }

    public final synchronized Integer getSessionTimeout() {
        return K_SESSION_TIMEOUT;
    }

    public final synchronized void saveSessionId(Context context, String sessionId) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_updated_session_id", sessionId);
        editor.apply();
    }

    /**
     * Writes the start time and the last activity time together, so a new session begins with a
     * full 30-minute window.
     */
    public final synchronized void saveSessionStartTime(Long sessionStartTime, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("session_start_time", sessionStartTime);
        editor.putLong("last_updated_session_time", sessionStartTime);
        editor.apply();
    }

    private SessionCreatedCallback sessionCreatedCallback;

    /**
     * The consumer is stored under the callback interface. createSession casts it back to
     * ContextFlagConsumer to reach its context.
     */
    public final synchronized void setSessionCreatedCallback(ContextFlagConsumer sessionCreatedCallback) {
        this.sessionCreatedCallback = sessionCreatedCallback;
    }

    public interface SessionCreatedCallback {
    }

    /**
     * Only the first address is used. City, state and country are overwritten even when they are
     * null. The pin code is written only when it is non-empty, so an earlier stored pin survives
     * an address without one.
     */
    public final void updateAddress(Context context, List<Address> address) {
        if (address != null && address.size() > 0) {
            city = address.get(0).getLocality();
            state = address.get(0).getAdminArea();
            country = address.get(0).getCountryName();
            String pinCode = address.get(0).getPostalCode();
            if (!TextUtils.isEmpty(pinCode)) {
                SharedPreferences.Editor geoPinCodeEditor = context.getSharedPreferences(GEO_PIN_CODE_PREFS_NAME, Context.MODE_PRIVATE).edit();
                geoPinCodeEditor.putString(KEY_GEO_PIN_CODE, pinCode);
                geoPinCodeEditor.apply();
            }
        }
    }

    public final Location findLastKnownLocation(MyntraApplication application) {
        Location bestLocation = null;
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. The fix with the smallest accuracy
        // radius wins, and providers with no last-known fix are skipped.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        if (bestLocation != null) {
            double latitude = bestLocation.getLatitude();
            double longitude = bestLocation.getLongitude();
            Geocoder localGeocoder = new Geocoder(application, Locale.getDefault());
            try {
                // On API 33 and later, the listener form of getFromLocation is used. Earlier
                // versions run the blocking lookup on the io scheduler and deliver the result on
                // the main thread. Either way, this method returns the location before any address
                // arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    localGeocoder.getFromLocation(latitude, longitude, 1, new GeocodeResultHandler(this, application));
                } else {
                    //noinspection deprecation
                    Single.fromCallable(new ReverseGeocodeTask(localGeocoder, latitude, longitude))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoginSuccessConsumer(9, this, application));
                }
            } catch (Exception ignored) {
                // If starting the lookup throws, the address fields are cleared rather than left
                // from an earlier location.
                ignored.getMessage();
                city = null;
                state = null;
                country = null;
            }
        }
        return bestLocation;
    }

    public final synchronized String getLastSessionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        return prefs.getString("last_updated_session_id", EMPTY);
    }

    public final synchronized Long getLastUpdatedSessionTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        return prefs.getLong("last_updated_session_time", DEFAULT_VALUE);
    }

    public final synchronized void saveLastUpdatedSessionTime(Long lastUpdatedSessionTime, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_updated_session_time", lastUpdatedSessionTime);
        editor.apply();
    }

    public final synchronized String createSession(Context context) {
        UUID uuid = UUID.randomUUID();
        String androidId = getAndroidId(context);
        // Produces an id of the form "<uuid>-<androidId>". saveSessionStartTime then resets both
        // session times to now.
        String sessionId = uuid + "-" + androidId;
        saveSessionId(context, sessionId);
        saveSessionStartTime(System.currentTimeMillis(), context);
        SessionCreatedCallback sessionCreatedCallback = this.sessionCreatedCallback;
        if (sessionCreatedCallback != null) {
            // Runs only when a callback has been set, and it runs inside this synchronized method.
            SessionEventHelper.sendSessionChangeEvent(((ContextFlagConsumer) sessionCreatedCallback).context);
        }
        return sessionId;
    }

    public final synchronized String getAndroidId(Context context) {
        // Read once and then cached for the life of the instance.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public final synchronized Integer getVersionCode(Context context) {
        if (versionCode == null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ignored) {
                ignored.getMessage();
            }
            // A missing package gives 0. Because 0 is non-null it is cached, so the lookup is not
            // retried; versionName, which falls back to null, is retried.
            versionCode = packageInfo != null ? packageInfo.versionCode : 0;
        }
        return versionCode;
    }

    public final synchronized String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ignored) {
                ignored.getMessage();
            }
            versionName = packageInfo != null ? packageInfo.versionName : null;
        }
        return versionName;
    }

    public final synchronized MynacoGeoLocation getGeoLocation(MyntraApplication application) {
        if (mynacoGeoLocation == null || mynacoGeoLocation.hasZeroCoordinate()) {
            try {
                // Any failure here, such as no last-known fix (a null location) or a refused
                // location lookup, gives (0.0, 0.0). While hasZeroCoordinate() reports true, the
                // next call tries again.
                Location location = findLastKnownLocation(application);
                mynacoGeoLocation = new MynacoGeoLocation(location.getLatitude(), location.getLongitude());
            } catch (Exception ex) {
                mynacoGeoLocation = new MynacoGeoLocation(0.0, 0.0);
            }
        }
        return mynacoGeoLocation;
    }

    public final synchronized String getReactUpdateName(Context context) {
        SharedPreferences saredPres = context.getSharedPreferences(REACT_UPDATER_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns EMPTY when no update name has been stored.
        return saredPres != null ? saredPres.getString("name", EMPTY) : EMPTY;
    }

    public final synchronized String getReactUpdateVersion(Context context) {
        SharedPreferences saredPres = context.getSharedPreferences(REACT_UPDATER_PREFS_NAME, Context.MODE_PRIVATE);
        return saredPres != null ? saredPres.getString("version", EMPTY) : EMPTY;
    }

    public final String getDeviceArchitecture() {
        try {
            // Read again on every call; the field is overwritten each time rather than used as a
            // cache.
            deviceArchitecture = System.getProperty("os.arch");
        } catch (Exception e) {
            deviceArchitecture = "";
        }
        return deviceArchitecture;
    }

    private static final String DEVICE_OS = "Android";
    private static final String LIBRARY_VERSION = "1.0.0";

    public final String getOsName() {
        return DEVICE_OS;
    }

    public final String getLibraryVersion() {
        return LIBRARY_VERSION;
    }

    /**
     * The application's label.
     */
    public final String getAppName() {
        MyntraApplication application = MyntraApplication.getInstance();
        // loadLabel gives a CharSequence, so toString is needed to return a String.
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    public final Double getLatitude(Context context) {
        // Assumes the application context is a MyntraApplication; any other type makes the cast
        // throw ClassCastException.
        return getGeoLocation((MyntraApplication) context.getApplicationContext()).getLatitude();
    }

    public final Double getLongitude(Context context) {
        return getGeoLocation((MyntraApplication) context.getApplicationContext()).getLongitude();
    }

    public final synchronized String getDeviceProduct() {
        return Build.PRODUCT;
    }

    @SuppressWarnings("SameParameterValue")
    public final synchronized String getDeviceCategory(Context context) {
        if (TextUtils.isEmpty(deviceCategory)) {
            try {
                int deviceScreenLayout = context.getResources().getConfiguration().screenLayout;
                // The mask keeps only the screen-size bits of screenLayout.
                deviceScreenLayout = deviceScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Only the XLARGE size class maps to Tablet. If reading the configuration throws,
                // the category stays null and the next call tries again.
                deviceCategory = deviceScreenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE
                        /*Device is a 10" tablet*/ ? DEVICE_TABLET : DEVICE_MOBILE; // if it's a 7" tablet, it gets set to MOBILE
            } catch (Exception exc) {
                exc.getMessage();
            }
        }
        return deviceCategory;
    }

    private static final String DEVICE_MOBILE = "Mobile";
    private static final String DEVICE_TABLET = "Tablet";

    /**
     * Measured afresh from the current DisplayMetrics in pixels on each call, so the values follow
     * the current orientation.
     */
    public final synchronized Point getDeviceSize(Context context) {
        Point deviceSize = new Point();
        DisplayMetrics metrics = getDisplayMetrics2(context);
        deviceSize.x = metrics.widthPixels;
        deviceSize.y = metrics.heightPixels;
        return deviceSize;
    }

    public final synchronized Integer getDeviceHeight(Context context) {
        try {
            // Cached after the first success, so later rotations do not change it. On failure it
            // stays null and is retried.
            if (deviceHeight == null) {
                deviceHeight = getDeviceSize(context).y;
            }
        } catch (Exception ignored) {
            /* Nothing to do */
        }
        return deviceHeight;
    }

    public final synchronized String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public final synchronized String getDeviceModel() {
        return Build.MODEL;
    }

    public final synchronized String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // For example, "maker" and "phone 2" give "Maker Phone 2".
            deviceName = (capitalize(manufacturer) + " " + capitalize(model));
        }
        return deviceName;
    }

    public final synchronized Integer getDeviceWidth(Context context) {
        try {
            if (deviceWidth == null) {
                deviceWidth = getDeviceSize(context).x;
            }
        } catch (Exception exc) {
            exc.getMessage();
        }
        return deviceWidth;
    }

    public final synchronized DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public final String getGaPropertyId(Context context) {
        // Read from preferences once, then cached in the field. The fallback string is returned
        // and cached when nothing is stored.
        if (TextUtils.isEmpty(gaPropId)) {
            SharedPreferences preferences = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
            gaPropId = preferences.getString("ga_property_id", "UA-0000000-00");
        }
        return gaPropId;
    }

    public final synchronized Long nextAutoIncrementId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE);
        // The stored counter is loaded only once per instance. Later values come from the
        // in-memory field.
        if (lastId == null) {
            lastId = prefs.getLong("last_auto_increment_id", DEFAULT_VALUE);
        }
        lastId = (lastId + 1);
        SharedPreferences.Editor editor = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE).edit();
        editor.putLong("last_auto_increment_id", lastId);
        editor.apply();
        // Returns the value before the increment. For example, a stored 41 saves 42 and returns
        // 41, and a fresh install's first call returns 0.
        return lastId - 1;
    }

    public final synchronized String getDeviceIp(Context context) {
        if (TextUtils.isEmpty(deviceIP)) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The address comes as an int and is formatted as a dotted IPv4 string. Any
                // exception stores EMPTY, which the emptiness check retries on the next call.
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                deviceIP = Formatter.formatIpAddress(ipAddress);
            } catch (Exception ignored) {
                ignored.getMessage();
                deviceIP = EMPTY;
            }
        }
        return deviceIP;
    }

    public final synchronized Integer getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public final synchronized String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


}
