/*
 * Stand-in for the PhonePe intent SDK's Utils (the SDK is not served): the helpers the PhonePe SDK
 * pieces in the tree call.
 */
package com.valdano.intent.sdk.utils;

import android.content.pm.PackageManager;
import android.net.Uri;

import com.valdano.intent.sdk.core.ObjectFactory;

import java.util.Locale;

public class Utils {

    /**
     * A link carrying a PhonePe campaign id ("PhonePeCampaignId" query parameter).
     */
    public static boolean isReferralLink(String link) {
        if (link == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        return uri.isHierarchical() && uri.getQueryParameter("PhonePeCampaignId") != null;
    }

    public static boolean shouldDeviceUseUATEnvironment(Boolean isUat) {
        return Boolean.TRUE.equals(isUat);
    }

    public static boolean resolveEnvironment(Boolean isUat) {
        return Boolean.TRUE.equals(isUat);
    }

    public static boolean isPhonePeAppInstalled(ObjectFactory objectFactory) {
        try {
            ObjectFactory.getAppContext().getPackageManager().getPackageInfo(Config.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The device id comes from the advertising id (false) rather than ANDROID_ID.
     */
    public static boolean shouldUseAndroidId() {
        return false;
    }

    public static boolean isNull(Object object, String tag, String name) {
        if (object == null) {
            SdkLogger.error(tag, name + " is null");
            return true;
        }
        return false;
    }

    /**
     * The number as UPI wants it: 91 and the ten digits; null when it has not ten digits (with or
     * without 91 or +91 before them).
     */
    public static String formatMobileNumber(String mobileNumber) {
        if (mobileNumber == null) {
            return null;
        }
        String digits = mobileNumber.replaceAll("[^0-9]", "");
        if (digits.length() == 12 && digits.startsWith("91")) {
            digits = digits.substring(2);
        }
        return digits.length() == 10 ? "91" + digits : null;
    }

    /**
     * An amount in paise as rupees with two decimals: 12345 gives "123.45".
     */
    public static String formatAmount(long amountInPaise) {
        return String.format(Locale.US, "%d.%02d", amountInPaise / 100, amountInPaise % 100);
    }
}
