/*
 * Application subclass whose getters build shared app-wide objects on first use and cache them in
 * fields: the device year and its three-way bucket, the HTTP client, the analytics instance, the
 * screen size and the cookie jar. The HTTP client, analytics and cookie-jar getters use
 * double-checked locking on a class object with volatile fields, so the first caller builds the
 * object and later callers read the cached field without a lock. resetOkHttpClient replaces the
 * client under the same locks its getter takes. getMynaco reads its settings from Configurator
 * only on the first call, so later changes to those flags do not reach the cached instance.
 */
package com.jalrafen.android;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.device.yearclass.YearClass;
import com.facebook.react.ReactRootView;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.network.MYNCustomOkHttpClient;
import com.jalrafen.mynaco.utils.queue.PersistentObjectQueue;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.network.extras.cookie.MYNPersistentCookieJar;
import com.jalrafen.android.utils.GABlockedSetting;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.config.FBToolConfigurator;
import com.jalrafen.mynaco.config.FirebaseToolConfigurator;
import com.jalrafen.mynaco.config.GAToolConfigurator;
import com.jalrafen.mynaco.config.MAToolConfigurator;
import com.jalrafen.mynaco.utils.GAEventBlocker;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class LazyGettersLegacyApplication extends MyntraSDKApplication {

    private volatile MynACo mynaco;
    private volatile Point screenDimensions;
    /**
     * Integer.MIN_VALUE marks the two year caches as not yet computed; any other value is kept for
     * the life of the object.
     */
    private volatile int deviceYearType = Integer.MIN_VALUE;
    private volatile int deviceYear = Integer.MIN_VALUE;
    private ReactRootView rootView;
    private volatile MYNPersistentCookieJar persistentCookieJar;
    private volatile OkHttpClient okHttpClient;
    private PersistentObjectQueue failedEventsQueue;


    /**
     * Maps the device year into a bucket and caches it without a lock, so two first callers may
     * both compute it but store the same value; e.g. 2015 gives 2, 2011 gives 1, 2009 gives 0, and
     * a year still at MIN_VALUE fails both tests and gives 1.
     */
    @Override
    public final int getVersionCode() {
        if (deviceYearType == Integer.MIN_VALUE) {
            // 2 for 2013 and newer devices, 0 for devices older than 2010, 1 otherwise
            if (getDeviceYear() >= 2013) {
                deviceYearType = 2;
            } else if (getDeviceYear() < 2010 && getDeviceYear() != Integer.MIN_VALUE) {
                deviceYearType = 0;
            } else {
                deviceYearType = 1;
            }
        }
        return deviceYearType;
    }

    /**
     * Takes the instance lock and then the OkHttpClient class lock, in the same order as
     * resetOkHttpClient, so a reset cannot interleave with first creation; the inner null check
     * keeps a single client.
     */
    @Override
    public final synchronized OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = MYNCustomOkHttpClient.createClient();
                }
            }
        }
        return okHttpClient;
    }


    /**
     * If YearClass returned MIN_VALUE the cache would stay empty and YearClass would be queried
     * again on every call.
     */
    public final int getDeviceYear() {
        if (deviceYear == Integer.MIN_VALUE) {
            // YearClass fills its shared static value at most once under its class lock; it is
            // copied into this instance's cache.
            deviceYear = YearClass.get(this);
        }
        return deviceYear;
    }

    /**
     * Builds and configures the analytics instance once, under the MynACo class lock.
     */
    public final MynACo getMynaco() {
        if (mynaco == null) {
            synchronized (MynACo.class) {
                if (mynaco == null) {

                    // Configured through a local variable and stored in the volatile field only at
                    // the end, so threads that skip the lock never see a half-configured instance.
                    MynACo instance = MynACo.getInstance();
                    try {

                        HashMap toolConfigurator = new HashMap<>();                         //Google Analytics
                        GAToolConfigurator gaToolConfigurator =
                                new GAToolConfigurator();
                        gaToolConfigurator.storePropertyId(this, getString(R.string.gaTrackingId));
                        gaToolConfigurator.setDefaultAppTrackerResId();
                        gaToolConfigurator.setDefaultGlobalTrackerResId();
                        gaToolConfigurator.setDefaultLogLevel();
                        MAToolConfigurator maToolConfigurator = new MAToolConfigurator();
                        maToolConfigurator.setApiEndPoint(Configurator.getInstance()
                                .getMadlyticsUrl());
                        maToolConfigurator.setSearchSamplingRate(Configurator.getInstance()
                                .searchAnalyticsSamplingRate);
                        maToolConfigurator.setDefaultClientId();

                        FirebaseToolConfigurator firebaseToolConfigurator = new FirebaseToolConfigurator();
                        FBToolConfigurator fbToolConfigurator = new FBToolConfigurator();
                        // All four configurators are registered under their keys; only the keys
                        // added to enabledTools below are switched on by initialize.
                        toolConfigurator.put("GA", gaToolConfigurator);
                        toolConfigurator.put("MA", maToolConfigurator);
                        toolConfigurator.put("FB", fbToolConfigurator);
                        toolConfigurator.put("FBA", firebaseToolConfigurator);
                        ArrayList<String> enabledTools = new ArrayList<>();
                        if (Configurator.getInstance().enableGA) {
                            enabledTools.add("GA");
                        }
                        if (Configurator.getInstance().enableMA) {
                            enabledTools.add("MA");
                        }
                        if (Configurator.getInstance().enableFB) {
                            enabledTools.add("FB");
                        }
                        if (Configurator.getInstance().enableFirebaseEvents) {
                            enabledTools.add("FBA");
                        }
                        GAEventBlocker.getInstance().setSetting(new GABlockedSetting());
                        GAEventBlocker.getInstance().isBlockingEnabled();
                        instance.initialize(this, toolConfigurator, enabledTools);
                        //Custom Headers
                        HashMap<String, String> customHeader = new HashMap<String, String>() {{
                            put("X-MYNTRA-APP", U.getCustomHeaderMeta(false));
                            put("X-META-APP", U.getCustomHeaderMeta(true));
                        }};
                        instance.setCustomHeaders(customHeader);
                    } catch (Exception e) {
                        L.logThrowable(e);
                    }
                    mynaco = instance;
                }
            }
        }
        return mynaco;
    }


    /**
     * Reads the default display size once and takes no lock; the cached Point keeps that first
     * size, so later rotation or display changes are not reflected.
     */
    public final Point getScreenDimensions() {
        if (screenDimensions == null) {
            screenDimensions = new Point();
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getSize(screenDimensions);
        }
        return screenDimensions;
    }


    /**
     * Double-checked on the PersistentCookieJar class lock; the jar keeps cookies in an in-memory
     * SetCookieCache and persists them through SharedPreferences for this context.
     */
    public final MYNPersistentCookieJar getPersistentCookieJar() {
        if (persistentCookieJar == null) {
            synchronized (PersistentCookieJar.class) {
                if (persistentCookieJar == null) {
                    persistentCookieJar = new MYNPersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this));
                }
            }
        }
        return persistentCookieJar;
    }


    /**
     * Always builds a new client, even if none existed yet; callers that already took the old
     * client from getHttpClient keep using it.
     */
    public final synchronized void resetOkHttpClient() {
        synchronized (OkHttpClient.class) {
            this.okHttpClient = MYNCustomOkHttpClient.createClient();
        }
    }

    /**
     * Looks the error code up in the configured HTTP error map; no fallback is applied here when
     * the code has no entry.
     */
    @Override
    public final String getResourceString(int errorInt) {
        return Configurator.getInstance().httpErrorMap.errorMap.get(errorInt);
    }

    /**
     * rootView is a plain field with no lock or volatile, unlike the cached fields above.
     */
    public final ReactRootView getRootView() {
        return rootView;
    }

    public final void setRootView(ReactRootView rootView) {
        this.rootView = rootView;
    }

}
