/*
 * Drives install attribution. It reads a campaign bundled as the campaign.json asset. On first run
 * with a referrer and a publisher ID, it replays that campaign as an INSTALL_REFERRER intent
 * through MYNInstallReceiver and sends an "install" event through the MA analytics pipeline. It
 * also resends the install event with the saved referrer when one was initiated earlier. The
 * "app_completed_first_run" preference confines the campaign path to the first run. The static
 * isMAInstallEventInProgress flag, set by the inner task, keeps a second campaign install event
 * from starting while one is in progress.
 */
package com.jalrafen.android.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.Campaign;
import com.jalrafen.android.misc.InstallationHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.IOException;
import java.io.InputStream;

public class InstallAttributionHelper {

    /**
     * Campaign referrer value that turns attribution off; it is compared ignoring case, so "none"
     * also matches.
     */
    public final static String DO_NOT_TRACK = "NONE";
    private static final String FILE_CAMPAIGN = "campaign.json";
    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String REFERRER = "referrer";
    private static Gson gson = new Gson();
    /**
     * Set true when an InstallEventAsyncTask starts. Only a MynacoException while building or
     * sending the event sets it back to false.
     */
    private static boolean isMAInstallEventInProgress = false;

    /**
     * Returns null when the asset can't be opened or read. Otherwise Gson parses the bytes, which
     * were decoded with the platform default charset.
     */
    public static final Campaign loadCampaign() {

        String json = null;

        try {

            InputStream is = MyntraApplication.getInstance3().getAssets().open(FILE_CAMPAIGN);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer);
            is.close();

        } catch (IOException ex) {
            L.logException(ex);
            return null;
        }

        return gson.fromJson(json, Campaign.class);
    }

    public static void checkInstallReferrer() {

        // The resend passes the referrer saved when the event was initiated, so it keeps its
        // attribution.
        if (InstallationHelper.getInstance().isInstallEventInitiated()) {
            // InstallEventAsyncTask is an inner, non-static class, so an outer instance is needed
            // just to create it.
            InstallAttributionHelper attributionHelper = new InstallAttributionHelper();
            attributionHelper.new InstallEventAsyncTask().execute(InstallationHelper.getInstance().getInstallReferrer());
        }

        try {
            // If loadCampaign returns null, reading campaign.referrer throws, and the catch below
            // only logs it.
            Campaign campaign = loadCampaign();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyntraApplication.getInstance3());

            // A "NONE" campaign marks the first run as done without tracking anything, so the
            // branch below never runs afterwards.
            if (DO_NOT_TRACK.equalsIgnoreCase(campaign.referrer)) {
                pref.edit().putBoolean("app_completed_first_run", true).apply();
            } else if (!pref.contains("app_completed_first_run")
                    && campaign.referrer != null
                    && !TextUtils.isEmpty(campaign.tunePublisherId)) {

                // Reached only while the first-run key is absent, the referrer is non-null and the
                // publisher ID is non-empty. It builds the same intent shape the Play Store
                // broadcast would deliver.
                Intent intent = new Intent(INSTALL_REFERRER);
                Bundle extras = new Bundle();
                extras.putString(REFERRER, campaign.referrer);
                intent.putExtras(extras);

                // The receiver is called directly rather than broadcast, so it runs synchronously
                // here and schedules MYNInstallService before the flag below is written.
                new MYNInstallReceiver().onReceive(MyntraApplication.getInstance3(), intent);
                // Written after the receiver call. If onReceive throws, the key stays absent and
                // the next call tries the campaign again.
                pref.edit().putBoolean("app_completed_first_run", true).apply();

                // Skips starting another event when a running task has already set the in-progress
                // flag.
                if (!isMAInstallEventInProgress) {
                    InstallAttributionHelper attributionHelper = new InstallAttributionHelper();
                    attributionHelper.new InstallEventAsyncTask().execute(campaign.referrer);
                }
            }
        } catch (Exception e) {
            L.logException(e);
        }

    }

    public static void setMAInstallEventInProgress(boolean isMAInstallEventInProgress) {
        InstallAttributionHelper.isMAInstallEventInProgress = isMAInstallEventInProgress;
    }


    public class InstallEventAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String refferer;
            try {
                setMAInstallEventInProgress(true);
                // Falls back to an empty referrer when no parameter was passed.
                refferer = "";
                if (params != null && params.length > 0) {
                    refferer = params[0];
                }
                // Saved before sending so that a later checkInstallReferrer resend can reuse this
                // referrer.
                InstallationHelper.getInstance().setInstallReferrer(refferer);
                Context context = MyntraApplication.getInstance3().getApplicationContext();
                MynacoInstanceBuilder mynacoInstanceBuilder = MynacoInstanceBuilder.create(MyntraApplication.getInstance3().getApplicationContext());
                mynacoInstanceBuilder.configureMA();
                MynACo myntraMynaco = mynacoInstanceBuilder.build();
                MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
                mynacoEventBuilder.setInteractive(false);
                // putData takes the value first and the key second, as in ("install",
                // "eventName").
                mynacoEventBuilder.putData("install", "eventName").putData(refferer, "referrer")
                        .setEventType("install")
                        .setEventCategory("Install")
                        .addTimestamp()
                        .setAction("Track");
                // Only onSuccess marks the install event as fired. Errors are ignored, so a failed
                // send leaves the event unfired.
                AnalyticsHelper.dispatchEvent(context, myntraMynaco, mynacoEventBuilder.build(), new ServiceCallback() {
                    @Override
                    public void onError(MyntraException error) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        JsonObject wrapper = (JsonObject) response;
                        InstallationHelper.getInstance().setInstallEventFired();
                    }
                });
            } catch (MynacoException e) {
                // Clears the in-progress flag so a later checkInstallReferrer call may start the
                // event again.
                L.logErrorWithMessage("install-event-failure", e);
                setMAInstallEventInProgress(false);
            }
            return null;
        }
    }

}
