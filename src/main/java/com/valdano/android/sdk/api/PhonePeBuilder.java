/*
 * Builds a PhonePe instance from a merchant id, an app id and a debug flag. These values are first
 * read from the application's manifest meta-data and can be overridden through the fluent setters
 * before build() is called. build() validates both ids, copies the values onto the new object,
 * pushes the ids and version 1 into the NetworkClient created in the constructor, and enables
 * debug logging when flagged.
 */
package com.valdano.android.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valdano.basephonepemodule.analytics.AnalyticsManagerContract;
import com.valdano.networkclient.logging.LoggerFactory2;
import com.valdano.networkclient.rest.NetworkClient;

public class PhonePeBuilder  {

    private final Context context;
    private String merchantId;
    private String appId;
    private NetworkClient networkClient;
    private boolean debuggable = false;
    private AnalyticsManagerContract analyticsProvider = null;

    public PhonePeBuilder(Context context){
        if(context == null){
            throw new IllegalArgumentException("Context must not be null.");
        }
        // Keeps the application-level context rather than the one passed in, so the builder and
        // the product do not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        networkClient =  new NetworkClient(context.getApplicationContext());
        PackageManager pm = ((Context) context).getPackageManager();
        ApplicationInfo ai ;
        try{
            ai = pm.getApplicationInfo(((Context) context).getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                merchantId = ai.metaData.getString("com.valdano.android.sdk.MerchantId");
                appId = ai.metaData.getString("com.valdano.android.sdk.AppId");
                // Absent keys leave the ids null, which build() rejects, and make the boolean
                // false.
                debuggable = ai.metaData.getBoolean("com.valdano.android.sdk.Debuggable");
            }
        }catch (PackageManager.NameNotFoundException e) {
            // Lookup of the app's own package failed; it surfaces as an argument error.
            throw new IllegalArgumentException("Failed to retrieve MerchantId MetaData from manifest.");
        }
    }


    private void configureNetworkClient(){
        networkClient.getConfig().setMerchantId(merchantId);
        networkClient.getConfig().setAppId(appId);
        networkClient.getConfig().setVersion(1);
    }


    public PhonePe build(){
        // TextUtils.isEmpty already covers null, so both null and "" are rejected; the merchant id
        // is checked before the app id.
        if(merchantId == null ||  TextUtils.isEmpty(merchantId)){
            throw new RuntimeException("MerchantID cannot be null or empty");
        }
        if(appId == null ||  TextUtils.isEmpty(appId)){
            throw new RuntimeException("AppID cannot be null or empty");
        }

        PhonePe phonePe = new PhonePe();
        phonePe.setDebuggable(debuggable);
        phonePe.setContext(context);
        phonePe.setMerchantId(merchantId);
        phonePe.setAnalyticsManager(analyticsProvider);
        // Runs only at build time, so ids changed through the setters after construction still
        // reach the network client; each build() reconfigures the same client.
        configureNetworkClient();
        // Logging is only switched on here; a false flag leaves the logger's current state
        // unchanged.
        if(debuggable){
            LoggerFactory2.getLogger(PhonePeBuilder.class).setDebugEnabled(debuggable);
        }
        return phonePe;
    }

    public PhonePeBuilder enableDebugging(boolean debuggable){
        this.debuggable = debuggable;
        return this;
    }

    public PhonePeBuilder setAnalyticsProvider(AnalyticsManagerContract provider){
        this.analyticsProvider = provider;
        return this;
    }

    public PhonePeBuilder setAppId(String appId){
        this.appId = appId;
        // The field is assigned before the check, so after this exception the builder holds null
        // and build() rejects it as well.
        if (this.appId == null) {
            throw new IllegalArgumentException("AppId cannot be null.");
        }
        return this;
    }

    public PhonePeBuilder setMerchantId(String id){
        this.merchantId = id;
        if (merchantId == null) {
            throw new IllegalArgumentException("MerchantId cannot be null.");
        }
        return this;
    }
}
