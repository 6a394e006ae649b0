package com.jalrafen.mynaco.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrafen.android.R;
import com.jalrafen.mynaco.utils.MetaDataHelper;

public class GAToolConfigurator extends AToolConfigurator {

    private int appTrackerResId;

    private int ecommerceTrackerResId;

    private int globalTrackerResId;

    private int logLevel;

    private String propertyId;

    /**
     * Keeps the id in memory and persists it under "ga_property_id" in the private
     * "com.jalrafen.mynaco" preferences file. Whatever reads the id back must use the same file and
     * key.
     */
    public final void storePropertyId(Context context, String propertyId) {
        this.propertyId = propertyId;
        MetaDataHelper.getInstance();
        String KEY_GA_PROPERTY_ID = "ga_property_id";
        SharedPreferences.Editor edit = context.getSharedPreferences("com.jalrafen.mynaco", Context.MODE_PRIVATE).edit();
        edit.putString(KEY_GA_PROPERTY_ID, propertyId);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a crash right after this call may lose the value.
        edit.apply();
    }

    public final int getAppTrackerResId() {
        return this.appTrackerResId;
    }

    public final int getLogLevel() {
        return this.logLevel;
    }

    /**
     * Until this is called, logLevel keeps Java's default of 0.
     */
    public final void setDefaultLogLevel() {
        this.logLevel = 3;
    }

    public final void setDefaultGlobalTrackerResId() {
        this.globalTrackerResId = R.xml.global_tracker;
    }

    /**
     * APP_TRACKER is the only tracker built from this resource id. GATracker reads it through
     * getAppTrackerResId.
     */
    public final void setDefaultAppTrackerResId() {
        this.appTrackerResId = R.xml.app_tracker;
    }
}
