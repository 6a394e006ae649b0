/*
 * Stand-in for the PhonePe intent SDK's entry class (the SDK is not served). init sets up the
 * object factory the rest of the SDK pieces use. A transaction opens {@link TransactionActivity},
 * the stand-in payment page, which pays nothing: it answers RESULT_CANCELED.
 */
package com.valdano.intent.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.networking.APIManager;
import com.valdano.intent.sdk.ui.TransactionActivity;
import com.valdano.intent.sdk.utils.Config;
import com.valdano.intent.sdk.utils.SdkLogger;

import java.util.Collections;

public class PhonePe {

    private static volatile ObjectFactory objectFactory;

    private PhonePe() {
    }

    public static void init(Context context) {
        objectFactory = ObjectFactory.init(context);
        SdkLogger.init();
        ObjectFactory.putValue(PhonePe.class.getCanonicalName(), new PhonePe());
    }

    public static ObjectFactory getObjectFactory() throws PhonePeInitException {
        if (objectFactory == null) {
            throw new PhonePeInitException();
        }
        return objectFactory;
    }

    public static Intent getTransactionIntent(TransactionRequest request) throws PhonePeInitException {
        ObjectFactory factory = getObjectFactory();
        Bundle bundle = factory.createBundle();
        bundle.putParcelable("request", request);
        return ObjectFactory.buildIntent(ObjectFactory.getAppContext(), TransactionActivity.class, bundle);
    }

    public static boolean isDebuggable() {
        Context context = ObjectFactory.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isInUATMode() {
        return Boolean.TRUE.equals(ObjectFactory.getValue("com.valdano.android.sdk.isUAT"));
    }

    /**
     * PhonePe is offered only when its app is installed.
     */
    public static void shouldShow(ShowPhonePeCallback callback) throws PhonePeInitException {
        getObjectFactory();
        boolean installed;
        try {
            ObjectFactory.getAppContext().getPackageManager().getPackageInfo(Config.getAppPackage(), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        callback.onResponse(installed);
    }

    public static void prime() throws Exception {
        getObjectFactory();
    }

    /**
     * Sends the request on the SDK's executor; the callback gets the answer's body, or null.
     */
    public static void request(final String verb, final String endpoint, final RequestCallback listener)
            throws PhonePeInitException {
        final ObjectFactory factory = getObjectFactory();
        factory.get(Config.class).executor.execute(new Runnable() {
            @Override
            public void run() {
                APIManager.NetworkResponse response = factory.get(APIManager.class)
                        .request(verb, endpoint, Collections.<String, String>emptyMap(), null);
                listener.onResponse(response.success ? response.body : null);
            }
        });
    }
}
