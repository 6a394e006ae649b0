/*
 * Stand-in for the PhonePe intent SDK's NetworkConstants (the SDK is not served): the SDK's API
 * hosts, the test (UAT) one or the production one.
 */
package com.valdano.intent.sdk.networking;

public class NetworkConstants {
    public static String getBaseUrl(boolean isUat) {
        return isUat ? "https://api-uat.payapp.example" : "https://api.payapp.example";
    }
}
