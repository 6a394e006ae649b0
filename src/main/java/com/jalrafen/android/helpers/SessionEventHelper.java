/*
 * Sends a "New_Session_start" analytics event carrying the signed-in user's gender, but only while
 * the session change config flag is on. The event is built with MynacoEventBuilder, and the client
 * comes from MynacoInstanceBuilder for the given context. Both sending failures and successes end
 * only in a log entry, so callers are never told the outcome.
 */
package com.jalrafen.android.helpers;

import android.content.Context;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.MynacoInstanceBuilder;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.exceptions.MynacoException;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import com.google.gson.JsonObject;

public class SessionEventHelper {

    public static void sendSessionChangeEvent(Context context) {
        // When the flag is off, nothing is built or sent.
        if(Configurator.getInstance().enableSessionChangeEvent){
            try {

                CustomData customData = new CustomData();
                customData.variable1 = "gender";


                // With no signed-in user, "0" is sent in place of a gender.
                if(UserProfileManager.getInstance().getUser() != null ){
                     customData.variable2 = UserProfileManager.getInstance().getUser().getGender();
                }else {
                    customData.variable2 = "0";
                }

                // A client is built afresh for each event rather than kept.
                MynacoInstanceBuilder mynacoInstanceBuilder = MynacoInstanceBuilder.create(context);
                mynacoInstanceBuilder.configureMA();
                MynACo mynACo = mynacoInstanceBuilder.build();
                MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
                mynacoEventBuilder.setEventType("New_Session_start");
                mynacoEventBuilder.setAction("New_Session");
                mynacoEventBuilder.setCategory("Session");
                mynacoEventBuilder.setLabel("New_Session_start");

                mynacoEventBuilder.addCustomAttribute( "New_Session_start", "eventType");
                mynacoEventBuilder.addCustomAttribute("Session", "eventCategory");
                mynacoEventBuilder.addCustomAttribute("Session Start", "eventName");
                mynacoEventBuilder.setCustomData(customData);
                mynacoEventBuilder.setRealTime(false);
                mynacoEventBuilder.applyDefaults();

                // Dispatch is asynchronous; this method returns before the callback runs.
                AnalyticsHelper.dispatchEvent(context, mynACo, mynacoEventBuilder.build(), new ServiceCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        L.logInfo("Session changed");
                    }

                    @Override
                    public void onError(MyntraException e) {
                       L.logErrorWithMessage("Error in sending session change event",e);
                    }
                });

            } catch (MynacoException e) {
                L.logErrorWithMessage("Error in sending session change event",e);
            }
        }

    }




}
