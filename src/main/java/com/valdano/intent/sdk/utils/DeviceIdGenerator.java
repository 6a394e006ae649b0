/*
 * Delivers a device id to a listener along one of two paths chosen by Utils.shouldUseAndroidId.
 * The first adds the BullsEye fingerprint to the Android ID synchronously. The second runs
 * asynchronously: it prefers the advertising id, falls back to the Android ID, and caches the
 * result in a static field shared by all instances. That lookup runs on this class's own executor
 * and reports on the main thread through AsyncTask.onPostExecute. Before delivery, notifyListener
 * encrypts the id with the factory's encryption key when the latest fetchDeviceId call asked for
 * hashing.
 */
package com.valdano.intent.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valdano.intent.sdk.contracts.iDeviceIdListener;
import com.valdano.intent.sdk.core.ObjectFactory;
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdGenerator implements ObjectFactoryInitializationStrategy {
    /**
     * Overwritten by each fetchDeviceId but read only when notifyListener runs, which on the
     * asynchronous path is later. A newer call's flag therefore applies to an older pending
     * delivery.
     */
    private boolean hashEnabled = false;

    /**
     * One core thread runs first. Extra threads up to 100 start only once 10 tasks are waiting, so
     * 110 tasks can be accepted and the 111th is rejected.
     */
    private final Executor executor = new ThreadPoolExecutor(
            1,
            100,
            1000,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10));
    private ObjectFactory factory;
    /**
     * Static and volatile so an id computed by any instance is seen by later calls on any thread.
     * It is written only on the main thread, in onPostExecute.
     */
    static volatile String deviceId = null;

    public final void fetchDeviceId(final Context context, boolean hashEnabled, final iDeviceIdListener listener) {
        this.hashEnabled = hashEnabled;
        if (Utils.shouldUseAndroidId()) {
            fetchIdFromResolver(context.getContentResolver(), listener);
        } else {
            fetchDeviceIdAsync(context, listener);
        }
    }

    private void fetchIdFromResolver(ContentResolver contentResolver, iDeviceIdListener listener) {
        // Runs synchronously on the caller's thread and bypasses the static cache. An
        // IllegalStateException from BullsEye reaches the caller.
        String deviceIdNew = Settings.Secure.getString(contentResolver, "android_id");
        deviceIdNew = BullsEye.withDeviceId(deviceIdNew);
        SdkLogger.log("MerchantTransaction", "MerchantTransaction ID via earlier mechanism as " + deviceIdNew);
        if (listener != null) {
            notifyListener(listener, deviceIdNew);
        }
    }

    private void fetchDeviceIdAsync(final Context context, final iDeviceIdListener listener) {
        // A cached id is delivered at once on the caller's thread. Otherwise each call arriving
        // before the first task finishes starts its own lookup, because the lock covers only
        // launching the task.
        if (deviceId != null) {
            if (listener != null) {
                notifyListener(listener, deviceId);
            }
        } else {
            synchronized (DeviceIdGenerator.class) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return computeDeviceId();
                    }

                    @Override
                    protected void onPostExecute(String deviceId) {
                        super.onPostExecute(deviceId);

                        if (deviceId != null) {
                            DeviceIdGenerator.deviceId = deviceId;
                            SdkLogger.log("MerchantTransaction", "MerchantTransaction ID via new mechanism as " + DeviceIdGenerator.deviceId);
                        } else {
                            // If computeDeviceId failed, this retries on the main thread, and a
                            // BullsEye exception here is logged.
                            try {
                                DeviceIdGenerator.deviceId = BullsEye.withDeviceId(Settings.Secure.getString(context.getContentResolver(), "android_id"));
                                SdkLogger.log("MerchantTransaction", "MerchantTransaction ID via old mechanism as ad Id was not available:" + DeviceIdGenerator.deviceId);
                            } catch (Exception e) {
                                SdkLogger.logError("MerchantTransaction", e.getMessage(), e);
                            }
                        }

                        // The listener is notified even when both attempts fail. In that case the
                        // static field keeps its earlier value, possibly null.
                        if (listener != null) {
                            notifyListener(listener, DeviceIdGenerator.deviceId);
                        }
                    }

                    // Runs on the executor thread. Any exception, including BullsEye's
                    // IllegalStateException, is logged and becomes null, so onPostExecute tries
                    // the Android ID again.
                    private String computeDeviceId() {
                        try {
                            String adId = getAdvertisingId(context);
                            if (adId != null) {
                                return BullsEye.withDeviceId(adId);
                            } else {
                                return BullsEye.withDeviceId(Settings.Secure.getString(context.getContentResolver(), "android_id"));
                            }

                        } catch (Exception e) {
                            SdkLogger.logError("MerchantTransaction", e.getMessage(), e);
                        }
                        return null;
                    }
                }.executeOnExecutor(executor);
            }
        }
    }

    /**
     * A blocking lookup that AdvertisingIdClient refuses on the main thread. It returns null when
     * no info comes back or the call throws, which sends computeDeviceId to the Android ID.
     */
    private static String getAdvertisingId(Context context) {

        try {
            AdvertisingIdClient.Info advertisingIdInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(context);

            if (advertisingIdInfo != null) {
                return advertisingIdInfo.getId();
            }
        } catch (Exception exception) {
            SdkLogger.logError("MerchantTransaction", String.format("Exception caught while getting AdId, exception message = {%s}", exception.getMessage()), exception);
        }

        return null;
    }

    @Override
    public void init(ObjectFactory objectFactory, ObjectFactory.InitializationBundle initializationBundle) {
        this.factory = objectFactory;
    }

    @Override
    public boolean isCachingAllowed() {
        return true;
    }

    /**
     * Builds id:epochMillis and encrypts it with AES under the SHA-256 of the factory key. It then
     * hex-encodes the ciphertext, appends :AppId and Base64-encodes the whole. Any failure returns
     * null.
     */
    private static String encryptDeviceId(String deviceId) {
        String key = ObjectFactory.getEncryptionKey();
        String value = deviceId  + ":" + new Date().getTime();
        try {
            byte[] encryptedBytes = CryptLib.encryptAes(value.getBytes(), CryptLib.sha256(key));
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < encryptedBytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255, and a single digit gets a
                // leading zero, so each byte is two characters, e.g. 0x0A gives "a", then "0a",
                // and -1 gives "ff".
                String byteString = Integer.toHexString(0xFF & encryptedBytes[i]);
                if (byteString.length() == 1)
                    result.append('0');
                result.append(byteString);
            }
            String encryptedString  = result.toString();

            encryptedString  += ":" + ObjectFactory.getValue("com.valdano.android.sdk.AppId");
            return Base64.encodeToString(encryptedString.getBytes("UTF-8"), Base64.NO_WRAP);

        } catch (Exception e) {
            SdkLogger.logError("MerchantTransaction", e.getMessage(), e);
            return null;
        }
    }

    private void notifyListener(iDeviceIdListener listener, String deviceId) {
        // Encryption runs on whichever thread delivers the id, and a null from encryptDeviceId is
        // passed on unchanged.
        listener.onDeviceIdAvailable(hashEnabled ? encryptDeviceId(deviceId): deviceId);
    }
}
