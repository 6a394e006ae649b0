/*
 * Runs a round of refresh work each time it is applied as an RxJava Function, ignoring its input
 * and returning ObservableEmpty.INSTANCE. It fetches remote config and A/B tests, then throttles
 * each remaining job with its own timestamp in shared preferences: webview resources every five
 * minutes, admission slots by the configured cache duration, user attributes by their configured
 * minutes, the wishlist/cart cache by a configured hour count, and the splash image by a
 * five-minute gap. Every timestamp read defaults to 0, so a missing value counts as very old.
 */
package com.jalrafen.android;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.facebook.imagepipeline.common.Priority;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.intentservices.WebviewResourcesUpdateService;
import com.jalrafen.android.intentservices.WishListCartCacheUpdateService;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.android.userattributes.UserAttributesManager;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ApplicationForegroundHandler implements Function<Object, Object> {
    /**
     * Used only as the Context for starting the intent services below.
     */
    private MultiDexApplication application;

    public ApplicationForegroundHandler(MultiDexApplication application) {
        this.application = application;
    }

    @Override
    public Object apply(Object object) throws Exception {
        Configurator.fetchRemoteConfig(Configurator.getInstance().enableConfigFetchOnLaunch);
        MYNABTest.refreshTestsSafely();

        // Last time the webview-resource check ran; written below whether or not the service was
        // started.
        long lastResourcesUpdate = SharedPreferenceHelper.getLong(0,
                "com.jalrafen.android", "WEBVIEW_RESOURCES_JS_BUNDLE_LAST_UPDATED");

        MYNReactUpdater.getInstance().checkForUpdate();
        // Example: a stored value from six minutes ago gives 360000 ms, which is more than 300000
        // ms, so the block runs.
        if ((System.currentTimeMillis() - lastResourcesUpdate) > TimeUnit.MINUTES.toMillis(5)) {
            if (Configurator.getInstance().enableLocalWebviewResourceLoad) {
                // Start Intent Service to refresh the local webview resources
                application.startService(new Intent(application, WebviewResourcesUpdateService.class));
            }

            // Written even when local webview loading is off, so this check still runs at most
            // once per five minutes.
            SharedPreferenceHelper.putLong(System.currentTimeMillis(),
                    "com.jalrafen.android", "WEBVIEW_RESOURCES_JS_BUNDLE_LAST_UPDATED", false);

        }

        // Slots are fetched only when the config asks for it and the user is not logged out.
        if (Configurator.getInstance().admissionControl.fetchSlot && !UserProfileManager.getInstance().isLoggedOut()) {
            long currentTimeStamp = System.currentTimeMillis();
            // A cache duration of zero or less falls back to 30 minutes.
            long fetchIntervalInMinutes = Configurator.getInstance().admissionControl.cacheDuration > 0 ?
                    Configurator.getInstance().admissionControl.cacheDuration : 30;

            // SLOT_UPDATED_TIME is only read here, so how often fetching repeats depends on what
            // AdmissionControl writes.
            if (currentTimeStamp - SharedPreferenceHelper.getLong(0, "com.jalrafen.android", "SLOT_UPDATED_TIME") > TimeUnit.MINUTES.toMillis(fetchIntervalInMinutes))
                AdmissionControl.fetchSlots(Configurator.getInstance().admissionControl.context);
        }

        UserAttributesManager userAttributesManager = UserAttributesManager.getInstance();

        // refetch user attributes once the cached ones are older than the configured duration
        boolean shouldFetchUserAttributes = false;
        // Example: with a 60-minute duration and attributes last stored 90 minutes ago, 5400000 ms
        // is more than 3600000 ms, so a fetch runs. The timestamp comes from a different
        // preference file than the other keys here.
        if (Configurator.getInstance().enableUserAttributes && !UserProfileManager.getInstance().isLoggedOut()) {
            long cacheDurationMillis = TimeUnit.MINUTES.toMillis(Configurator.getInstance().userAttributesCacheDurationMinutes);
            long lastUserAttributesUpdate = SharedPreferenceHelper.getLong(0, "com.jalrafen.sharedpreferences", "UAS_LAST_UPDATED");
            shouldFetchUserAttributes = new Date().getTime() - lastUserAttributesUpdate > cacheDurationMillis;
        }
        if (shouldFetchUserAttributes) {
            userAttributesManager.fetchUserAttributes();
        }
        // Unlike the attribute fetch, the traffic stage update and the user-context fetch run on
        // every apply, logged in or not.
        userAttributesManager.updateTrafficStage();

        userAttributesManager.fetchUserContext();

        // trigger wishlist and cart lookup cache once the configured interval has passed
        long wishListCartCache = SharedPreferenceHelper.getLong(0, "com.jalrafen.android", "WISHLIST_CART_CACHE");
        // WISHLIST_CART_CACHE is only read here; with an interval of 0 hours, any elapsed time
        // starts the service.
        if (System.currentTimeMillis() - wishListCartCache > TimeUnit.HOURS.toMillis(Configurator.getInstance().wishlistCacheIntervalInHours)) {
            application.startService(new Intent(application, WishListCartCacheUpdateService.class));
        }

        if (Configurator.getInstance().splashScreenFGEnabled) {
            Context context = MyntraApplication.getInstance3().getApplicationContext();
            String imageUrl = Configurator.getInstance().splashScreenImageUrl;
            String downLoadedImageUrl = SharedPreferenceHelper.getString("LAUNCH_PREF",
                    "DOWNLOADED_SPLASH_IMAGE_URL", "");
            long lastDownloaded = SharedPreferenceHelper.getLong(0, "com.jalrafen.android", "DOWNLOADED_SPLASH_IMAGE_TIMESTAMP");
            // True when the last recorded attempt was under five minutes ago, in which case the
            // branch below is skipped. Example: an attempt three minutes ago gives 3 < 5, so
            // nothing is downloaded.
            boolean shouldDownload = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastDownloaded) < 5;
            // The image is also fetched only if the configured URL is non-empty and differs from
            // the URL that SplashImageDownloader saved after its last successful write.
            if (!shouldDownload && !imageUrl.isEmpty() && (downLoadedImageUrl.isEmpty() || !downLoadedImageUrl.equals(imageUrl))) {
                int height = DeviceUtils.getScreenSize().y;
                int width = DeviceUtils.getScreenSize().x;

                // Adding cloudinary effects
                String image_transform = imageUrl;
                // Only URLs on this host get a resize transformation; any other URL is prefetched
                // as it is.
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("assets.cdn.example")) {
                    String normalizedUrl = CloudinaryUtils.normalizeUrl(imageUrl);
                    ImageEntryDefault imageEntryDefault = new ImageEntryDefault();
                    imageEntryDefault.domain = "http://assets.cdn.example/";
                    imageEntryDefault.relativePath = normalizedUrl.replace("http://assets.cdn.example/", "");
                    // With SSL enabled the https domain replaces the http one and its prefix is
                    // stripped from the path instead.
                    if (MYNImageUtils.config.enableSSLForImages) {
                        imageEntryDefault.domain = "https://assets.cdn.example/";
                        imageEntryDefault.relativePath = normalizedUrl.replace("https://assets.cdn.example/", "");
                    }
                    imageEntryDefault.servingUploaderType = "CL";
                    try {

                        String domain = imageEntryDefault.domain;
                        String relativePath = CloudinaryUtils.normalizeUrl(imageEntryDefault.relativePath);
                        if (width <= 0 && height <= 0)
                            image_transform = String.format("%sc_%s/%s", domain, "fill", relativePath);
                        else if (width <= 0)
                            image_transform = String.format("%sh_%s,c_%s/%s", domain, height, "fill", relativePath);
                        else if (height <= 0)
                            image_transform = String.format("%sw_%s,c_%s/%s", domain, width, "fill", relativePath);
                        else
                            image_transform = String.format("%sw_%s,h_%s,c_%s/%s", domain, width, height, "fill", relativePath);
                    } catch (Exception e) {
                        LoggerFactory.getLogger();
                        try {
                            e.getMessage();
                        } catch (Exception ignored) {
                        }
                        image_transform = null;
                    }
                }
                // Stored before the prefetch starts, so a failed download also waits five minutes
                // before the next try.
                SharedPreferenceHelper.putLong(System.currentTimeMillis(),
                        "com.jalrafen.android", "DOWNLOADED_SPLASH_IMAGE_TIMESTAMP", false);
                // SplashImageDownloader receives the bitmap, writes it to a file and records
                // imageUrl on success.
                MYNImageUtils.prefetchBitmap(image_transform, Priority.HIGH, context, new SplashImageDownloader(context, imageUrl));
            }
        }

        return ObservableEmpty.INSTANCE;
    }
}
