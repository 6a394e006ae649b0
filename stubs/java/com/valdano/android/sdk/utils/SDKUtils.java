/*
 * Stand-in for the PhonePe SDK's SDKUtils (the SDK is not served). Credentials a payment page sends
 * are encrypted with the SDK's own key, which is not to be had: decrypting them fails.
 */
package com.valdano.android.sdk.utils;

import android.content.Context;

public class SDKUtils {
    public static String decrypt(Context context, String encrypted) throws Exception {
        throw new UnsupportedOperationException("PhonePe SDK credentials cannot be decrypted without the SDK");
    }
}
