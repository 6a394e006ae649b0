/*
 * Rewrites image references into resizing URLs of the form
 * <domain>w_<width>,q_<quality>,fl_progressive/<path>. The width comes from a screen-density
 * bucket and the quality from network conditions. The entry points take a plain URL, an
 * ImageEntryDefault JSON string or the object itself, and they converge on
 * getCloudinaryUrl(ImageEntryDefault, float). Quality comes from the measured bandwidth class when
 * it is known; otherwise it comes from the connection type, scaled by the device's year type. A
 * URL for the same image at another quality that is already in the image cache wins over the
 * freshly built one.
 */
package com.jalrafen.cortexlib.utils.cloudinary;

import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.stateprovider.connection.ConnectionClassManager;
import com.jalrafen.stateprovider.connection.ConnectionQuality;

import org.apache.commons.lang3.StringUtils;

public class CloudinaryUtils {

    private static final String CLOUDINARY_DOMAIN = "http://static-assets.example/";
    /**
     * generateCloudinaryUrl requires this serving uploader type, compared case-insensitively;
     * entries with any other type get no URL.
     */
    private static final String CL = "CL";

    public static String getCloudinaryUrlFromImageUrl(String imageUrl, float multiplicationFactor) {
        // Only URLs starting with the fixed domain are rewritten; null, empty and other URLs come
        // back unchanged.
        if (StringUtils.isNotEmpty(imageUrl) && imageUrl.startsWith(CLOUDINARY_DOMAIN)) {
            ImageEntryDefault imageEntryDefault = new ImageEntryDefault();
            imageEntryDefault.domain = CLOUDINARY_DOMAIN;
            imageEntryDefault.servingUploaderType = CL;
            // Removing the domain leaves the path that follows the transformation segment in the
            // rebuilt URL.
            imageEntryDefault.relativePath = imageUrl.replace(CLOUDINARY_DOMAIN, "");
            imageUrl = getCloudinaryUrl(imageEntryDefault, multiplicationFactor);
        }
        return imageUrl;
    }

    public static String getCloudinaryUrl(String imageEntryDefaultJsonString, float multiplicationFactor) {
        // Null JSON gives null. Otherwise a plain Gson parses the entry and the object overload
        // builds the URL.
        if (imageEntryDefaultJsonString == null) return null;
        Gson gson = new Gson();
        ImageEntryDefault imageEntryDefault = gson.fromJson(imageEntryDefaultJsonString, ImageEntryDefault.class);
        return getCloudinaryUrl(imageEntryDefault, multiplicationFactor);
    }

    public static String getCloudinaryUrl(ImageEntryDefault imageEntryDefault1, float widthMultiplicationFactor) {
        String imageUrl;
        ConnectionQuality currentBandwidthQuality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        Log.v("MYN","Network-quality-detected"+currentBandwidthQuality);

        // A known bandwidth class is tried first. EXCELLENT, GOOD, MODERATE and POOR map to fixed
        // qualities, while any other class returns the Integer.MIN_VALUE sentinel and drops to the
        // connection-type estimate, as UNKNOWN does.
        if (currentBandwidthQuality != ConnectionQuality.UNKNOWN) {
            int qualityOfNetwork = getQualityInPercentageWithNetworkData(currentBandwidthQuality);
            if (qualityOfNetwork == Integer.MIN_VALUE) {
                qualityOfNetwork = getQualityInPercentageWihtoutBandwidthData();
            }
            imageUrl = createAppropriateCloudinaryUrl(imageEntryDefault1, widthMultiplicationFactor, qualityOfNetwork);
        } else {
            imageUrl = createAppropriateCloudinaryUrl(imageEntryDefault1, widthMultiplicationFactor, getQualityInPercentageWihtoutBandwidthData());
        }


        return imageUrl;
    }

    private static int getQualityInPercentageWithNetworkData(ConnectionQuality currentBandwidthQuality) {
        int qualityOfNetwork;
        // With the app's image quality option set to HIGH, EXCELLENT, GOOD and MODERATE give 90,
        // 80 and 60; otherwise they give 70, 60 and 50. POOR is 40 either way.
        if (currentBandwidthQuality.ordinal() == ConnectionQuality.EXCELLENT.ordinal()) {
            qualityOfNetwork = (MyntraBaseApplication.getCurrentInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH) ? 90 : 70;
        } else if (currentBandwidthQuality.ordinal() == ConnectionQuality.GOOD.ordinal()) {
            qualityOfNetwork = (MyntraBaseApplication.getCurrentInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH) ? 80 : 60;
        } else if (currentBandwidthQuality.ordinal() == ConnectionQuality.MODERATE.ordinal()) {
            qualityOfNetwork = (MyntraBaseApplication.getCurrentInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH) ? 60 : 50;
        } else if (currentBandwidthQuality.ordinal() == ConnectionQuality.POOR.ordinal()) {
            qualityOfNetwork = 40;
        } else {
            qualityOfNetwork = Integer.MIN_VALUE;
        }
        return qualityOfNetwork;
    }

    private static int getQualityInPercentageWihtoutBandwidthData() {
        float deviceMultiplicationFactor = 1.0F;
        int qualityOfNetwork = getQualityInPercentage();
        // Device year types 0, 1 and 2 scale the base by 0.4, 0.6 and 0.8; any other value leaves
        // the factor at 1.0.
        if (MyntraBaseApplication.getCurrentInstance().getDeviceYearType() == 0) {
            deviceMultiplicationFactor = 0.4f;
        } else if (MyntraBaseApplication.getCurrentInstance().getDeviceYearType() == 1) {
            deviceMultiplicationFactor = 0.6f;
        } else if (MyntraBaseApplication.getCurrentInstance().getDeviceYearType() == 2) {
            deviceMultiplicationFactor = 0.8f;
        }
        // Rounds to the nearest ten, then raises anything below 40 to 40. WiFi's 80 at year type 1
        // gives 48, which rounds to 50; 3G's 60 at year type 0 gives 24, which rounds to 20 and is
        // raised to 40.
        qualityOfNetwork = Math.round((qualityOfNetwork * deviceMultiplicationFactor) / 10) * 10;
        if (qualityOfNetwork < 40) {
            qualityOfNetwork = 40;
        }

        Log.i("Quality percentage calculated ", "Quality-" + qualityOfNetwork);

        return qualityOfNetwork;
    }

    private static String createAppropriateCloudinaryUrl(ImageEntryDefault imageEntryDefault1, float widthMultiplicationFactor, int qualityOfNetwork) {
        // The URL is always generated first, and a cached URL at a different quality then replaces
        // it, so the result can be lower or higher quality than requested.
        String imageUrl = generateCloudinaryUrl(imageEntryDefault1, widthMultiplicationFactor, qualityOfNetwork);
        String imageUrlPresentInCache = checkIfMultipleQualityImagesPresentInCache(imageEntryDefault1, widthMultiplicationFactor, qualityOfNetwork);
        if (StringUtils.isNotEmpty(imageUrlPresentInCache)) {
            imageUrl = imageUrlPresentInCache;
            Log.v("MYN","returned-cache-url"+imageUrlPresentInCache);
        }
        return imageUrl;
    }

    private static String generateCloudinaryUrl(ImageEntryDefault imageEntryDefault1, float widthMultiplicationFactor, int qualityOfNetwork) {
        String imageUrl = null;
        // Null entries and entries not served by the CL uploader give null; a formatting exception
        // is logged and also gives null.
        if (imageEntryDefault1 != null && CL.equalsIgnoreCase(imageEntryDefault1.servingUploaderType)) {
            try {
                // Width is the density-bucket screen width times the factor, truncated: 720 × 0.5
                // gives "w_360", so quality 60 yields
                // "<domain>w_360,q_60,fl_progressive/<relativePath>".
                imageUrl = String.format("%sw_%s,q_%s,fl_progressive/%s", imageEntryDefault1.domain, (int) (getScreenWidth() * widthMultiplicationFactor), qualityOfNetwork, imageEntryDefault1.relativePath);
            } catch (Exception e) {
                LoggerFactory.getSharedLogger().e(e);
            }
        }
        return imageUrl;
    }

    private static String checkIfMultipleQualityImagesPresentInCache(ImageEntryDefault imageEntryDefault1, float widthMultiplicationFactor, int qualityOfNetworkPrev) {
        String imageUrlPresent = null;
        // Checks qualities 40, 50, 60, 70 and 80 in rising order, skipping the one just requested,
        // and returns the first URL the image cache already holds. 90 is never probed, and null
        // means no hit.
        for (int i = 40; i < 90; i += 10) {
            if (qualityOfNetworkPrev != i) {
                if (MYNImageUtils.isImageCached(generateCloudinaryUrl(imageEntryDefault1, widthMultiplicationFactor, i))) {
                    Log.v("MYN","break - quality"+i);
                    imageUrlPresent = generateCloudinaryUrl(imageEntryDefault1, widthMultiplicationFactor, i);
                    break;
                }
            }
        }
        return imageUrlPresent;
    }

    private static int getScreenWidth() {
        // Maps density to a fixed width bucket instead of measuring the display: 160 dpi gives
        // 320, 320 dpi gives 720, 480 dpi gives 1080, and any other density gives 480.
        int screenWidth = 480;
        int densityDpi = MyntraBaseApplication.getCurrentInstance().getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                screenWidth = 320;
                break;
            case 320:
                screenWidth = 720;
                break;
            case 480:
                screenWidth = 1080;
                break;
        }
        return screenWidth;
    }

    private static int getQualityInPercentage() {
        int qualityOfNetwork = 50;
        ConnectivityManager conManager = (ConnectivityManager) MyntraBaseApplication.getCurrentInstance().getSystemService(MyntraBaseApplication.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        // No active network, or one that is not connected, yields the default 50.
        if (null == networkInfo || !networkInfo.isConnected()) {
            return qualityOfNetwork;
        }

        // WiFi rates 80. On mobile, the listed 2G-class subtypes give 50, the listed 3G-class ones
        // give 60, and any unlisted subtype falls to 50; other connection types keep 50.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            qualityOfNetwork = 80;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    qualityOfNetwork = 50;
                    break;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    qualityOfNetwork = 60;
                    break;
                default:
                    qualityOfNetwork = 50;
                    break;
            }
        }
        return qualityOfNetwork;
    }

    public static int getDeviceWidth() {
        // Measures the real width of the default display in pixels, unlike the density bucket that
        // getScreenWidth uses for URLs.
        WindowManager wm = (WindowManager) MyntraBaseApplication.getCurrentInstance().getSystemService(MyntraBaseApplication.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }


}
