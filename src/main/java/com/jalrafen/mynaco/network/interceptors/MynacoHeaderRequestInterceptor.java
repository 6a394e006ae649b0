/*
 * Stamps every outgoing request with a User-Agent built once at construction, and with custom
 * headers fetched from the MynACo instance on each request. The agent string combines the app
 * version, the screen density and an optional prefix.
 */
package com.jalrafen.mynaco.network.interceptors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalrafen.mynaco.MynACo;
import com.jalrafen.mynaco.utils.MetaDataHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import utils.AppUtils;

/**
 * An interceptor for adding header parameters
 */
public class MynacoHeaderRequestInterceptor implements Interceptor {

    /**
     * The user agent value to use for the HTTP requests.
     */
    private String userAgent;

    /**
     * Creates a new MynacoHeaderRequestInterceptor instance.
     *
     * @param context application context
     */
    public MynacoHeaderRequestInterceptor(Context context) {
        StringBuilder sb = new StringBuilder("ExampleAnalyticsAndroid/");


        // Density is scaled by 160 and truncated, so a density of 2.625 gives 420 dpi.
        int densityDpi = (int) (MetaDataHelper.getInstance().getDisplayMetrics2(context).density * 160);

        String versionName = null;

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A missing package or a null lookup falls back to version 1.0 instead of failing
            // construction.
            versionName = "1.0";
        }
        sb.append(versionName);

        sb.append(" (Phone, ");
        sb.append(densityDpi)
                .append("dpi)");
        try {
            String appVersionName = AppUtils.userAgentPrefix;
            if(!TextUtils.isEmpty(appVersionName)){
                sb.append("; api;");
                // With a prefix the result reads like prefix; ExampleAnalyticsAndroid/5.2 (Phone,
                // 420dpi); api;, and without one the prefix part is left off.
                userAgent = appVersionName + "; " + sb.toString();
            } else {
                sb.append("; api;");
                userAgent = sb.toString();
            }
        } catch (Exception e){
            e.getMessage();
            sb.append("; api;");
            userAgent = sb.toString();
        }
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // addHeader appends rather than replaces, so any User-Agent already on the request is kept
        // alongside this one.
        builder.addHeader("User-Agent", userAgent);
        // Read per request, so header changes in MynACo apply to the next call without rebuilding
        // the client.
        Map<String, String> headerMap = MynACo.getInstance().getCustomHeaders();
        if(headerMap != null) {
            for (String key:
                    headerMap.keySet()) {
                // Entries whose key or value is null or empty are skipped.
                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(headerMap.get(key))){
                    builder.addHeader(key, headerMap.get(key));
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
