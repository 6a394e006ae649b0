/*
 * Answers questions about the host app and device: app version, package name, the AppId meta-data
 * entry, build details and device ids. The instance methods need init to have stored the
 * application context and the DeviceIdGenerator from the factory; before that, those fields are
 * null. Device ids pass through DeviceIdGenerator with hashing off, and the truncated form
 * reshapes that id to at most 35 characters.
 */
package com.valdano.intent.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valdano.intent.sdk.contracts.iDeviceIdListener;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

public class DeviceInfoProvider implements ObjectFactoryInitializationStrategy {

    public ObjectFactory factory;
    public Context context;
    private DeviceIdGenerator deviceIdGenerator;

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        this.context = ObjectFactory.getApplicationContext();
        this.deviceIdGenerator = objectFactory.getInstance(DeviceIdGenerator.class);
        this.factory = objectFactory;
    }

    /**
     * Falls back to "unknown" only when the package is not found. A package with no versionName
     * yields null.
     */
    public final String getAppVersion() {
        String packageVersion = "unknown";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            packageVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return packageVersion;
    }

    public static String getAndroidSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public final String getPackageName() {
        String packageName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return packageName;
    }

    /**
     * Returns "" when the package or its meta-data is missing. It returns null when meta-data
     * exists but holds no string under the AppId key.
     */
    public final String getAppId() {
        String intAppId = "";
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app != null && app.metaData != null) {
                intAppId = app.metaData.getString("com.valdano.android.sdk.AppId");
            }
        } catch (PackageManager.NameNotFoundException ignored) {}
        return intAppId;
    }

    /**
     * Hashing is always off here, so the listener gets the plain id, or null if DeviceIdGenerator
     * could not build one.
     */
    public final void fetchDeviceId(iDeviceIdListener listener) {
        deviceIdGenerator.fetchDeviceId(context, false, listener);
    }

    /**
     * Wraps the caller's listener so truncation happens on the delivering thread. A null listener
     * still starts the lookup, and its result is dropped.
     */
    public final void fetchTruncatedDeviceId(final iDeviceIdListener listener) {
        fetchDeviceId(new iDeviceIdListener() {
            @Override
            public void onDeviceIdAvailable(String id) {
                if (listener != null) {
                    listener.onDeviceIdAvailable(truncateDeviceId(id));
                }
            }
        });
    }

    /**
     * Ids longer than 35 characters lose their dashes and are upper-cased; the result is cut to 35 characters.
     */
    public static String truncateDeviceId(String deviceId) {

        if (deviceId == null) {
            return null;
        }

        if (deviceId.length() > 35) {
            deviceId = deviceId.replaceAll("-", "").toUpperCase();
        }

        // For example, a 40-character id with 3 dashes becomes 37 upper-case characters and is
        // then cut to 35. An id of 35 characters or fewer is returned untouched.
        return deviceId.substring(0, Math.min(35, deviceId.length()));
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }
}
