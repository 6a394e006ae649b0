/*
 * Builds CDN image URLs by inserting width, quality, crop or progressive transformations between
 * the CDN domain and the image's relative path, and picks quality from connection class, network
 * type and device class. Plain URLs on ASSETS_URL are split into an ImageEntryDefault with
 * uploader type CL, and JSON entries are parsed with ResponseTranslator; most builders then reach
 * buildSizedUrl or buildCropUrl, and most final URLs pass through applyWebP. findWorkingUrl and
 * buildUrlWithFallback prefer a variant already in the image cache and only then size a fresh one.
 * Background loads run CloudinaryBGTask on the thread pool and report to an IImageUrlProvider. The
 * static networkQuality fields are written only by refreshNetworkQuality and read only by
 * buildUrlFromJson, so a refresh must come first.
 */
package com.jalrafen.retail.sdk.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jalrafen.android.commons.base.MyntraBaseApplication;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.fresco.utils.IImageUrlProvider;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.stateprovider.AppstateProvider;
import com.jalrafen.stateprovider.connection.Connection;
import com.jalrafen.stateprovider.connection.ConnectionClassManager;
import com.jalrafen.stateprovider.connection.ConnectionQuality;

import org.apache.commons.lang3.StringUtils;

public class CloudinaryUtils
{
    /**
     * Host marker: a URL that contains this string is treated as a CDN image, and most builders
     * return any other URL unchanged.
     */
    public static final String ASSETS_URL = "img.cdnhost.example";
    /**
     * Null until refreshNetworkQuality has run; buildUrlFromJson compares it against UNKNOWN.
     */
    private static ConnectionQuality networkQuality;
    /**
     * Updated only when the refreshed class is not UNKNOWN, so it keeps its previous value
     * otherwise; before the first refresh it holds the int default of 0.
     */
    private static int networkQualityPercentage;
    /**
     * Both prefixes are stripped from incoming URLs to get the relative path, and the
     * transformation segment goes right after whichever domain is chosen.
     */
    public static final String CLOUDINARY_DOMAIN = "http://" + ASSETS_URL + "/";
    public static final String CLOUDINARY_DOMAIN_SSL = "https://" + ASSETS_URL + "/";
    /**
     * Uploader type that buildSizedUrl and buildCropUrl compare against case-insensitively;
     * entries of any other type yield no URL.
     */
    public static final String CL = "CL";

    //For Background Image Loading
    public static void loadCloudinaryImage(String url, IImageUrlProvider imageUrlProvider) {

        // Empty or non-CDN URLs skip the background task and are handed back unchanged on the
        // calling thread.
        if (StringUtils.isNotEmpty(url) && url.contains(ASSETS_URL)) {
            // Converted before splitting, so with SSL on an http URL is already https and the
            // https prefix strip below matches.
            url = applyWebP(url);

            ImageEntryDefault ied = new ImageEntryDefault();
            ied.domain = CLOUDINARY_DOMAIN;
            // For example CLOUDINARY_DOMAIN_SSL + "a/b.webp" and CLOUDINARY_DOMAIN + "a/b.webp"
            // both leave "a/b.webp".
            ied.relativePath = url.replace(CLOUDINARY_DOMAIN_SSL, "").replace(CLOUDINARY_DOMAIN, "");

            // With SSL on, the https domain is used; the relative path is the same.
            if (MYNImageUtils.config.enableSSLForImages) {
                ied.domain = CLOUDINARY_DOMAIN_SSL;
                ied.relativePath = url.replace(CLOUDINARY_DOMAIN_SSL, "");
            }

            // Without this type buildSizedUrl would return null for the entry.
            ied.servingUploaderType = CL;

            // The task probes the image cache off the main thread, using the full device width
            // from this constructor, and reports through imageUrlProvider in onPostExecute.
            new CloudinaryBGTask(ied, imageUrlProvider).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            imageUrlProvider.updateImageUrl(url);
        }
    }

    /**
     * Resolves the CDN URL for url like loadCloudinaryImage and reports it to the downloader: an
     * empty answer as a failure with the original url.
     */
    public static void fetchImageUrl(final String url, final CloudinaryImageDownloader downloader) {
        // The callback below runs either synchronously, for non-CDN input, or later on the main
        // thread after the background task finishes.
        loadCloudinaryImage(url, new IImageUrlProvider() {
            @Override
            public void updateImageUrl(String imageUrl) {
                // A null result from the background task also counts as a failure, and the
                // caller's original url, not a converted one, is reported.
                if (StringUtils.isEmpty(imageUrl)) {
                    downloader.onFailure(url);
                } else {
                    downloader.onSuccess(imageUrl);
                }
            }
        });
    }

    /**
     * A CDN image URL (webp, https as configured) at multiplicationFactor of the device width and
     * the default quality; other URLs come back unchanged.
     */
    public static String getImageUrl(float multiplicationFactor, String url) {
        if (StringUtils.isEmpty(url) || !url.contains(ASSETS_URL)) {
            return url;
        }
        ImageEntryDefault ied = new ImageEntryDefault();
        // Only the domain depends on the SSL setting; the relative path is stripped of both
        // prefixes either way.
        ied.domain = MYNImageUtils.config.enableSSLForImages ? CLOUDINARY_DOMAIN_SSL : CLOUDINARY_DOMAIN;
        ied.relativePath = url.replace(CLOUDINARY_DOMAIN_SSL, "").replace(CLOUDINARY_DOMAIN, "");
        ied.servingUploaderType = CL;
        // No cache probe here: a fresh URL is always built. Example: density width 720, factor 0.5
        // and default quality 60 give the domain + "w_360,q_60/" + path.
        return buildSizedUrl(ied, multiplicationFactor, getDefaultQualityPercentage(), false);
    }

    /**
     * The feed's forms: getImageUrl, progressive when asked; getCloudinaryUrl: buildScaledUrl.
     */
    public static String getCloudinaryUrlFromImageUrl(String url, float multiplicationFactor) {
        // Non-progressive, so the result equals getImageUrl for the same input.
        return getCloudinaryUrlFromImageUrl(url, multiplicationFactor, false);
    }

    public static String getCloudinaryUrlFromImageUrl(String url, float multiplicationFactor, boolean progressive) {
        // Only a progressive request for a CDN URL takes the branch below, which differs from
        // getImageUrl only by the fl_progressive flag.
        if (!progressive || StringUtils.isEmpty(url) || !url.contains(ASSETS_URL)) {
            return getImageUrl(multiplicationFactor, url);
        }
        ImageEntryDefault ied = new ImageEntryDefault();
        ied.domain = MYNImageUtils.config.enableSSLForImages ? CLOUDINARY_DOMAIN_SSL : CLOUDINARY_DOMAIN;
        ied.relativePath = url.replace(CLOUDINARY_DOMAIN_SSL, "").replace(CLOUDINARY_DOMAIN, "");
        ied.servingUploaderType = CL;
        return buildSizedUrl(ied, multiplicationFactor, getDefaultQualityPercentage(), true);
    }

    /**
     * An image entry (its JSON, or a plain image URL: buildScaledUrl) at multiplicationFactor of
     * the device width; null when a JSON entry cannot be read.
     */
    public static String getCloudinaryUrl(String imageEntry, float multiplicationFactor) {
        // After trimming, a leading "{" marks a JSON entry, which goes to the non-progressive
        // three-argument form; plain URLs and null go to buildScaledUrl, which uses connection
        // quality and probes the cache, and null comes back as null.
        return imageEntry != null && imageEntry.trim().startsWith("{") ? getCloudinaryUrl(imageEntry, multiplicationFactor, false)
                : buildScaledUrl(imageEntry, multiplicationFactor);
    }

    /**
     * The form the forum's holders call: an image entry (its JSON, or a plain image URL) at
     * multiplicationFactor of the device width, progressive as asked.
     */
    public static String getCloudinaryUrl(String imageEntry, float multiplicationFactor, boolean progressive) {
        // Plain URLs here take getCloudinaryUrlFromImageUrl, so unlike the two-argument form they
        // get no cache probe.
        if (imageEntry == null || !imageEntry.trim().startsWith("{")) {
            return getCloudinaryUrlFromImageUrl(imageEntry, multiplicationFactor, progressive);
        }
        ImageEntryDefault ied = null;
        try {
            // Runtime parse failures are swallowed and leave ied null, which becomes a null result
            // below.
            ied = ResponseTranslator.getInstance().fromJson(imageEntry, ImageEntryDefault.class);
        } catch (RuntimeException ignored) {
        }
        // The parsed entry's own domain, relativePath and uploader type are used as they are; webp
        // and https are applied only to the finished URL in buildSizedUrl, and a non-CL entry
        // yields null.
        return ied == null ? null : buildImageUrl(ied, multiplicationFactor, getDefaultQualityPercentage(), progressive);
    }

    public static String getScaledImageUrl(float multiplicationFactor, String url) {
        return getImageUrl(multiplicationFactor, url);
    }

    /**
     * Whether url can be fetched as an image: a non-empty http or https URL.
     */
    public static boolean isValidImageUrl(String url) {
        return StringUtils.isNotEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Same result as applyWebP: trailing jpg to webp and http to https as configured.
     */
    public static String normalizeUrl(String url) {
        return applyWebP(url);
    }

    public static String cleanPath(String path) {
        return applyWebP(path);
    }

    /**
     * The image path with webp and https applied as configured.
     */
    public static String convertPath(String path) {
        return applyWebP(path);
    }

    /**
     * Public entry to buildSizedUrl with no cache probe and no quality choice of its own.
     */
    public static String buildImageUrl(ImageEntryDefault imageEntryDefault, float multiplicationFactor,
                                       int quality, boolean shouldEnableProgressive) {
        return buildSizedUrl(imageEntryDefault, multiplicationFactor, quality, shouldEnableProgressive);
    }

    /**
     * The current connection class (ConnectionQuality ordinal).
     */
    public static int getConnectionQuality() {
        // A live read that leaves the static networkQuality fields untouched.
        return ConnectionClassManager.getInstance().getConnectionQuality().ordinal();
    }

    public static void refreshNetworkQuality() {
        // Snapshot of the connection class used later by buildUrlFromJson.
        networkQuality = ConnectionClassManager.getInstance().getConnectionQuality();
        if (networkQuality != ConnectionQuality.UNKNOWN) {
            networkQualityPercentage = getQualityPercentage(networkQuality);
            // MIN_VALUE is the sentinel for a class outside getQualityPercentage's table; the
            // device-based default replaces it.
            if (networkQualityPercentage == Integer.MIN_VALUE) {
                networkQualityPercentage = getDefaultQualityPercentage();
            }
        }
    }

    public static String buildUrlFromJson(String imageEntryDefaultJson) {
        // Null or empty input gives null before any parsing.
        if (StringUtils.isEmpty(imageEntryDefaultJson)) {
            return null;
        }

        ImageEntryDefault ied = ResponseTranslator.getInstance().fromJson(imageEntryDefaultJson,
                ImageEntryDefault.class);

        //Append webp extension to enable webp support
        ied.path = applyWebP(ied.path);
        // Both fields are converted on the parsed entry, though only relativePath ends up in URLs
        // built by buildSizedUrl.
        ied.relativePath = applyWebP(ied.relativePath);

        String finalUrl = null;
        // Uses the class stored by the last refreshNetworkQuality, not a live query.
        if (networkQuality != ConnectionQuality.UNKNOWN) {
            // Half the device width; a cached variant wins and the stored percentage is used only
            // when none is cached.
            finalUrl = buildUrlWithFallback(ied, 0.5f, networkQualityPercentage, false);
        } else {
            finalUrl = buildUrlWithFallback(ied, 0.5f, getDefaultQualityPercentage(), false);
        }

        return finalUrl;
    }


    public static String buildUrlFromJsonString(String imageEntryDefaultJson) {
        if (imageEntryDefaultJson == null) {
            return null;
        }

        ImageEntryDefault ied = ResponseTranslator.getInstance().fromJson(imageEntryDefaultJson,
                ImageEntryDefault.class);

        // The entry's fields are not converted here; applyWebP acts only on the finished URL
        // inside buildSizedUrl.
        return buildDefaultUrl(ied);
    }

    private static String buildDefaultUrl(ImageEntryDefault ied) {
        String finalUrl = null;
        // Queried live on each call, unlike buildUrlFromJson.
        ConnectionQuality cq = ConnectionClassManager.getInstance().getConnectionQuality();
            if (cq != ConnectionQuality.UNKNOWN) {
                // Example: GOOD gives 80 when the base application's image quality option is HIGH
                // and 60 otherwise.
                int qualityPercentage = getQualityPercentage(cq);
                if (qualityPercentage == Integer.MIN_VALUE) {
                    qualityPercentage = getDefaultQualityPercentage();
                }
                // Half the device width, with a cache probe before the chosen quality is used.
                finalUrl = buildUrlWithFallback(ied, 0.5f, qualityPercentage, false);
            } else {
                finalUrl = buildUrlWithFallback(ied, 0.5f, getDefaultQualityPercentage(), false);
            }
        return finalUrl;
    }

    public static String buildBestQualityUrl(ImageEntryDefault ied, float multiplicationFactor) {

        //Append webp extension to enable webp support
        ied.path = applyWebP(ied.path);
        ied.relativePath = applyWebP(ied.relativePath);

        String finalUrl = null;
        // Stays 80 when the connection class is UNKNOWN.
        int progressiveEnabledqualityPercentage = 80;

        ConnectionQuality cq = ConnectionClassManager.getInstance().getConnectionQuality();
        new StringBuilder("Network-quality-detected").append(cq);

        if (cq != ConnectionQuality.UNKNOWN) {
            // EXCELLENT maps to 95, GOOD and MODERATE to 80, POOR to 60, WORST to 40, and any
            // other class falls back to 80 through the sentinel below.
            if (cq.ordinal() == ConnectionQuality.EXCELLENT.ordinal()) {
                progressiveEnabledqualityPercentage = 95;
            } else if (cq.ordinal() == ConnectionQuality.GOOD.ordinal()
                    || cq.ordinal() == ConnectionQuality.MODERATE.ordinal()) {
                progressiveEnabledqualityPercentage = 80;
            } else if (cq.ordinal() == ConnectionQuality.POOR.ordinal()) {
                progressiveEnabledqualityPercentage = 60;
            } else if (cq.ordinal() == ConnectionQuality.WORST.ordinal()) {
                progressiveEnabledqualityPercentage = 40;
            } else {
                progressiveEnabledqualityPercentage = Integer.MIN_VALUE;
            }
            if (progressiveEnabledqualityPercentage == Integer.MIN_VALUE) {
                progressiveEnabledqualityPercentage = 80;
            }
        }

        // Built before any cache probe and returned at the end when no probed variant is cached.
        String defaultImageUrl = buildSizedUrl(ied, multiplicationFactor,
                progressiveEnabledqualityPercentage, false);

        // Repeating applyWebP leaves these values unchanged: a webp name no longer ends in jpg and
        // an https URL is not rewritten.
        ied.relativePath = applyWebP(ied.relativePath);
        ied.path = applyWebP(ied.path);


            // With the HIGH option and an EXCELLENT class, read here through AppstateProvider's
            // manager, only a cached 95 variant is accepted.
            if (MyntraBaseApplication.getInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH
                    && AppstateProvider.getInstance(MyntraBaseApplication.getInstance()).mConnectionClassManager
                    .getConnectionQuality().ordinal() == ConnectionQuality.EXCELLENT.ordinal()) {
                finalUrl = buildSizedUrl(ied, multiplicationFactor, 95, false);
                if (!MYNImageUtils.isImageCached(finalUrl)) {
                    finalUrl = null;
                }
            } else {
                // Otherwise cached variants are tried in the order 60, 80, 40, 95, and the first
                // hit wins.
                finalUrl = buildSizedUrl(ied, multiplicationFactor, 60, false);

                if (!MYNImageUtils.isImageCached(finalUrl)) {
                    finalUrl = buildSizedUrl(ied, multiplicationFactor, 80, false);

                    if (!MYNImageUtils.isImageCached(finalUrl)) {
                        finalUrl = buildSizedUrl(ied, multiplicationFactor, 40, false);

                        if (!MYNImageUtils.isImageCached(finalUrl)) {
                            finalUrl = buildSizedUrl(ied, multiplicationFactor, 95, false);

                            if (!MYNImageUtils.isImageCached(finalUrl)) {
                                finalUrl = null;
                            }
                        }
                    }
                }
            }
        // Null or empty means nothing was cached, so the connection-based URL is returned.
        if (!StringUtils.isNotEmpty(finalUrl)) {
            finalUrl = defaultImageUrl;
        }
        return finalUrl;
    }

    /**
     * Returns MIN_VALUE for any class not listed, UNKNOWN included, and callers replace it.
     * EXCELLENT, GOOD and MODERATE give 90, 80 or 60 with the HIGH option and 70, 60 or 50
     * otherwise; POOR gives 40 and WORST 30.
     */
    private static int getQualityPercentage(ConnectionQuality cq) {
        int qualityPercentage = Integer.MIN_VALUE;

        if (cq.ordinal() == ConnectionQuality.EXCELLENT.ordinal()) {
            if (MyntraBaseApplication.getInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH)
                qualityPercentage = 90;
            else
                qualityPercentage = 70;
        } else if (cq.ordinal() == ConnectionQuality.GOOD.ordinal()) {
            if (MyntraBaseApplication.getInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH)
                qualityPercentage = 80;
            else
                qualityPercentage = 60;
        } else if (cq.ordinal() == ConnectionQuality.MODERATE.ordinal()) {
            if (MyntraBaseApplication.getInstance().mImageQualityOption == MyntraBaseApplication.ImageQualityOption.HIGH)
                qualityPercentage = 60;
            else
                qualityPercentage = 50;
        } else if (cq.ordinal() == ConnectionQuality.POOR.ordinal()) {
            qualityPercentage = 40;
        } else if (cq.ordinal() == ConnectionQuality.WORST.ordinal()) {
            qualityPercentage = 30;
        }
        return qualityPercentage;
    }

    /**
     * Returns the quality percentage to be used for image URLs.
     *
     * @return - Minimum 40, could go as high as 80
     */
    public static int getDefaultQualityPercentage() {
        // 50, 60 or 80, taken from the active network type.
        int connectionTypeQuality = getConnectionTypeQuality();
        // Device classes 0, 1 and 2 get multipliers 0.4, 0.6 and 0.8; any other value keeps 1.
        int deviceClassQuality = MyntraSDKApplication.getInstance().getDeviceClass();
        float qualityMultiplier = 1; //Each device class gets its own multiplier.
        if (deviceClassQuality == 0) {
            qualityMultiplier = 0.4f;
        } else if (deviceClassQuality == 1) {
            qualityMultiplier = 0.6f;
        } else if (deviceClassQuality == 2) {
            qualityMultiplier = 0.8f;
        } else {
            qualityMultiplier = 1f;
        }
        // Rounded to a multiple of ten. Examples: LTE 80 at class 1 gives 4.8, rounded to 5, so
        // 50; wifi 80 at class 3 gives 80; GPRS 50 at class 0 gives 20, raised to 40 below.
        float qualityIndex = ((connectionTypeQuality * qualityMultiplier) / 10);
        // Math.round of a float returns an int.
        int finalQuality = Math.round(qualityIndex) * 10; //Values between 40 and 80 are chosen here
        if (finalQuality < 40) finalQuality = 40;
        return finalQuality;
    }

    private static String buildUrlWithFallback(ImageEntryDefault imageEntryDefault, float multiplicationFactor,
                                               int initialQuality, boolean shouldEnableProgressive) {
        // A cached variant at any probed quality takes precedence over initialQuality.
        String finalUrl = findWorkingUrl(imageEntryDefault, multiplicationFactor,
                shouldEnableProgressive);
        if (StringUtils.isNotEmpty(finalUrl)) {
            return finalUrl;
        } else {
            // Nothing cached, so a URL at initialQuality is built, which may not be cached yet.
            finalUrl = buildSizedUrl(imageEntryDefault, multiplicationFactor, initialQuality,
                    shouldEnableProgressive);
            return finalUrl;
        }

    }

    /**
     * Produces "<domain>w_<width>,q_<quality>/<relativePath>". Example: 720 dp width * 0.5 gives
     * "w_360,q_60". Returns null when the uploader type is not CL, a missing one included.
     */
    private static String buildSizedUrl(ImageEntryDefault imageEntryDefault, float multiplicationFactor,
                                        int quality, boolean shouldEnableProgressive)
    {
        // Stays null for non-CL entries, and applyWebP passes null through, so the method returns
        // null.
        String finalUrl = null;
        // Calling equalsIgnoreCase on the constant keeps a null uploader type from throwing.
        if (CL.equalsIgnoreCase(imageEntryDefault.servingUploaderType)) {
            try {

                if (shouldEnableProgressive) {
                    // The width is truncated to int: 480 * 0.75 gives 360, and 1080 * 0.33 gives
                    // 356.4, so w_356. Quality is inserted as given.
                    finalUrl = String.format("%sw_%s,q_%s,fl_progressive/%s",
                            imageEntryDefault.domain, (int) (getDensityBasedWidth()
                                    * multiplicationFactor), quality, imageEntryDefault.relativePath);
                } else {
                    finalUrl = String.format("%sw_%s,q_%s/%s",
                            imageEntryDefault.domain, (int) (getDensityBasedWidth()
                                    * multiplicationFactor), quality, imageEntryDefault.relativePath);
                }

            } catch (Exception e) {
                // On a formatting error the URL stays null.
                LoggerFactory.getLogger().error(e);
            }

        }
        // Applied to the whole URL, so a trailing jpg in relativePath becomes webp and an http
        // domain is upgraded when SSL is on.
        return applyWebP(finalUrl);
    }


    private static String buildCropUrl(ImageEntryDefault imageEntryDefault, int width, int height,
                                       String cropType) {
        String finalUrl = null;
        // Only CL entries produce a URL; for any other type the result is null.
        if (imageEntryDefault.servingUploaderType.equalsIgnoreCase(CL)) {
            try {
                String imageUrl = applyWebP(imageEntryDefault.relativePath);
                // Non-positive sizes count as absent. Example: width 0, height 200, crop "fill"
                // gives the domain + "h_200,c_fill/" + path.
                if (width > 0 || height > 0) {
                    if (width <= 0) {
                        finalUrl = String.format("%sh_%s,c_%s/%s",
                                imageEntryDefault.domain, height, cropType, imageUrl);
                    } else if (height <= 0) {
                        finalUrl = String.format("%sw_%s,c_%s/%s",
                                imageEntryDefault.domain, width, cropType, imageUrl);

                    } else {
                        finalUrl = String.format("%sw_%s,h_%s,c_%s/%s",
                                imageEntryDefault.domain, width, height, cropType, imageUrl);
                    }
                } else { //Default crop
                    // With neither dimension positive, only the crop mode is applied.
                    finalUrl = String.format("%sc_%s/%s",
                            imageEntryDefault.domain, cropType, imageUrl);
                }

            } catch (Exception e) {
                LoggerFactory.getLogger().error(e);
            }

        }
        return finalUrl;
    }

    public static String buildCroppedUrl(String imageEntryDefaultJson, int width, int height,
                                         String cropType) {
        // Empty input and non-CDN input are returned as given.
        String url = imageEntryDefaultJson;

        if (StringUtils.isNotEmpty(imageEntryDefaultJson)) {
            if (!imageEntryDefaultJson.contains(ASSETS_URL)) {
                return url;
            }

            // The input is handled as a CDN URL string from here on.
            imageEntryDefaultJson = applyWebP(imageEntryDefaultJson);

            //For named values
            ImageEntryDefault ied = new ImageEntryDefault();
            ied.domain = CLOUDINARY_DOMAIN;
            // Only the http prefix is stripped here; with SSL on, the branch below derives the
            // path from the https prefix.
            ied.relativePath = imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN, "");

            if (MYNImageUtils.config.enableSSLForImages) {
                ied.domain = CLOUDINARY_DOMAIN_SSL;
                ied.relativePath = imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN_SSL, "");
            }

            ied.servingUploaderType = CL; //Default bucket in named objects is cloudinary
            // Null when buildCropUrl cannot format the URL.
            url = buildCropUrl(ied, width, height, cropType);
        }
        return url;
    }

    public static String buildScaledUrl(String imageEntryDefaultJson, float multiFactor) {
        String url = imageEntryDefaultJson;
        if (StringUtils.isNotEmpty(imageEntryDefaultJson)) {
            if (!imageEntryDefaultJson.contains(ASSETS_URL)) {
                return url;
            }
            // GIFs are returned without sizing, webp conversion or https upgrade; the check
            // ignores case.
            if (imageEntryDefaultJson.toLowerCase().endsWith(".gif")) {
                return url;
            }

            imageEntryDefaultJson = applyWebP(imageEntryDefaultJson);

            //For named values
            ImageEntryDefault ied = new ImageEntryDefault();
            ied.domain = CLOUDINARY_DOMAIN;
            ied.relativePath = imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN, "");

            if (MYNImageUtils.config.enableSSLForImages) {
                ied.domain = CLOUDINARY_DOMAIN_SSL;
                ied.relativePath = imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN_SSL, "");
            }

            ied.servingUploaderType = CL; //Default bucket in named objects is cloudinary
            // A second conversion leaves the already converted path unchanged.
            ied.relativePath = applyWebP(ied.relativePath);
            ied.path = applyWebP(ied.path);
            ConnectionQuality cq = ConnectionClassManager.getInstance().getConnectionQuality();
            new StringBuilder("Network-quality-detected").append(cq);

            // Live connection class: a table quality when the class is known and listed, otherwise
            // the device-based default.
            if (cq != ConnectionQuality.UNKNOWN) {
                int qualityPercentage = getQualityPercentage(cq);
                if (qualityPercentage == Integer.MIN_VALUE) {
                    qualityPercentage = getDefaultQualityPercentage();
                }
                // A cached variant at any probed quality is returned before qualityPercentage is
                // used.
                url = buildUrlWithFallback(ied, multiFactor, qualityPercentage, false);
            } else {
                url = buildUrlWithFallback(ied, multiFactor, getDefaultQualityPercentage(), false);
                ;
            }

        }
        return url;
    }

    /**
     * Like buildScaledUrl but always at half the device width, through buildDefaultUrl, and
     * without the GIF exclusion.
     */
    public static String buildAdaptiveUrl(String imageEntryDefaultJson) {
        String url = imageEntryDefaultJson;

        if (StringUtils.isNotEmpty(imageEntryDefaultJson)) {
            if (!imageEntryDefaultJson.contains(ASSETS_URL)) {
                return url;
            }
            imageEntryDefaultJson = applyWebP(imageEntryDefaultJson);

            //For named values
            ImageEntryDefault ied = new ImageEntryDefault();
            ied.domain = CLOUDINARY_DOMAIN;
            ied.relativePath = imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN, "");

            if (MYNImageUtils.config.enableSSLForImages) {
                ied.domain = CLOUDINARY_DOMAIN_SSL;
                ied.relativePath = imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN_SSL, "");
            }

            ied.servingUploaderType = CL; //Default bucket in named objects is cloudinary
            // Half width, with the quality taken from the live connection class.
            url = buildDefaultUrl(ied);
        }
        return url;
    }

    /**
     * Returns image URL for a notification sized to the large notification icon.
     */
    public static String buildNotificationIconUrl(String imageEntryDefaultJson) {
        String url = imageEntryDefaultJson;

        if (StringUtils.isNotEmpty(imageEntryDefaultJson)) {
            if (!imageEntryDefaultJson.contains(ASSETS_URL)) {
                return url;
            }


            ImageEntryDefault ied = new ImageEntryDefault();
            ied.domain = CLOUDINARY_DOMAIN;
            // Only the relative path is converted; the URL formatted below never passes through
            // applyWebP, so https comes only from the chosen domain.
            ied.relativePath = applyWebP(imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN, ""));

            if (MYNImageUtils.config.enableSSLForImages) {
                ied.domain = CLOUDINARY_DOMAIN_SSL;
                ied.relativePath = applyWebP(imageEntryDefaultJson.replace(CLOUDINARY_DOMAIN_SSL, ""));
            }


            ied.servingUploaderType = CL; //Default bucket in named objects is cloudinary
            ied.path = applyWebP(ied.path);

            String finalUrl = null;
            // Always true here, since the type was set just above.
            if (ied.servingUploaderType.equalsIgnoreCase(CL)) {
                try {

                    // Width and height come from the platform's large notification icon dimensions
                    // in pixels, truncated to int; no quality parameter is added.
                    finalUrl = String.format("%sw_%s,h_%s/%s",
                            ied.domain,
                            (int) MyntraBaseApplication.getInstance().getResources().getDimension(android.R.dimen.notification_large_icon_width),
                            (int) MyntraBaseApplication.getInstance().getResources().getDimension(android.R.dimen.notification_large_icon_height),
                            ied.relativePath);
                } catch (Exception e) {
                    // On any failure the caller's original input comes back.
                    return url;
                }
            }
            return finalUrl;
        }
        return url;
    }

    private static String findWorkingUrl(ImageEntryDefault ied, float multiplicationFactor, boolean shouldEnableProgressive) {
        // Probes run from 40 to 80 in steps of ten, five variants, or from 30 to 80, six variants,
        // on the WORST class; the lowest cached quality wins.
        int qualityStart = 40;
        // Read through AppstateProvider's manager rather than
        // ConnectionClassManager.getInstance().
        ConnectionQuality cq = AppstateProvider.getInstance(MyntraBaseApplication.getInstance())
                .mConnectionClassManager.getConnectionQuality();
        if (cq.ordinal() == ConnectionQuality.WORST.ordinal()) {
            qualityStart = 30;
        }

        String finalUrl = null;
        for (int i = qualityStart; i < 90; i = i + 10) {
            finalUrl = buildSizedUrl(ied, multiplicationFactor, i, shouldEnableProgressive);
            if (MYNImageUtils.isImageCached(finalUrl)) {
                break;
            } else {
                // Reset so that a loop ending without a hit returns null.
                finalUrl = null;
            }
        }
        return finalUrl;
    }

    /**
     * Holds either a prepared entry or a JSON string; exactly one is set by each constructor.
     * Builds the URL in doInBackground and hands it to the provider on the main thread.
     */
    static class CloudinaryBGTask extends AsyncTask<Object, Void, String> {
        private ImageEntryDefault imageEntryDefault = null;
        private String imageEntryDefaultJsonString = null;
        /**
         * Overwritten by both constructors: 1.0 for an entry, 0.5 for a JSON string.
         */
        private float multiplicationFactor = Float.MIN_VALUE;
        private boolean shouldEnableProgressive;
        private IImageUrlProvider imageUrlProvider = null;

        public CloudinaryBGTask(ImageEntryDefault ied, IImageUrlProvider imageUrlProvider) {
            imageEntryDefault = ied;
            this.multiplicationFactor = 1.0f;
            this.imageUrlProvider = imageUrlProvider;
            shouldEnableProgressive = false;
        }

        public CloudinaryBGTask(String imageEntryDefaultJsonString, IImageUrlProvider imageUrlProvider) {
            this.imageEntryDefaultJsonString = imageEntryDefaultJsonString;
            this.multiplicationFactor = 0.5f;
            this.imageUrlProvider = imageUrlProvider;
            shouldEnableProgressive = false;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Nothing to build, so the provider receives null.
            if (StringUtils.isEmpty(imageEntryDefaultJsonString) && imageEntryDefault == null) {
                return null;
            }
            // Without an entry, the entry is parsed from the non-empty JSON string.
            if (imageEntryDefault == null && StringUtils.isNotEmpty(imageEntryDefaultJsonString)) {
                // Parsing runs on the worker thread, not on the caller's thread.
                imageEntryDefault = ResponseTranslator.getInstance().fromJson(
                        imageEntryDefaultJsonString, ImageEntryDefault.class);
            }

            //Append webp extension to enable webp support
            imageEntryDefault.path = applyWebP(imageEntryDefault.path);
            // Mutates the entry passed to the constructor.
            imageEntryDefault.relativePath = applyWebP(imageEntryDefault.relativePath);

            String finalUrl = null;

            // Queried live when the task runs, not when it was created.
            ConnectionQuality cq = ConnectionClassManager.getInstance().getConnectionQuality();
            new StringBuilder("Network-quality-detected").append(cq);

            if (cq != ConnectionQuality.UNKNOWN) {

                // Table quality for the class, with the device-based default below for the
                // sentinel.
                int progressiveEnabledqualityPercentage = getQualityPercentage(cq);
                if (progressiveEnabledqualityPercentage == Integer.MIN_VALUE) {
                    progressiveEnabledqualityPercentage = getDefaultQualityPercentage();
                }

                finalUrl = buildUrlWithFallback(imageEntryDefault, multiplicationFactor,
                        progressiveEnabledqualityPercentage, shouldEnableProgressive);
            } else {
                finalUrl = buildUrlWithFallback(imageEntryDefault, multiplicationFactor,
                        getDefaultQualityPercentage(), shouldEnableProgressive);
            }

            return finalUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread and passes the result on, null included.
            super.onPostExecute(s);
            imageUrlProvider.updateImageUrl(s);
        }
    }

    /**
     * The image of an entry (its JSON, or a plain URL) at multiplicationFactor of the device width,
     * handed to the downloader's onUrlProvided; null when a JSON entry cannot be read.
     */
    public static void getCloudinaryUrl(String imageEntry, float multiplicationFactor,
                                        CloudinaryImageDownloader downloader) {
        // Computed synchronously on the calling thread, despite the callback.
        downloader.onUrlProvided(getCloudinaryUrl(imageEntry, multiplicationFactor));
    }

    public static void loadImageInBackground(String imageEntryDefaultJson,
                                             IImageUrlProvider imageUrlProvider) {
        // Uses the JSON constructor, so the entry is parsed in the background and sized at half
        // width.
        new CloudinaryBGTask(imageEntryDefaultJson, imageUrlProvider).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static int getDensityBasedWidth()
    {
        int deviceDpi = MyntraSDKApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        // Density buckets: below DENSITY_HIGH gives 320, up to DENSITY_XHIGH gives 480, up to
        // DENSITY_XXHIGH gives 720, and above that 1080. For example, 420 dpi lies between XHIGH
        // and XXHIGH and gives 720.
        if (deviceDpi < DisplayMetrics.DENSITY_HIGH) {
            return 320;
        } else if (deviceDpi >= DisplayMetrics.DENSITY_HIGH && deviceDpi < DisplayMetrics.DENSITY_XHIGH) {
            return 480;
        } else if (deviceDpi >= DisplayMetrics.DENSITY_XHIGH && deviceDpi < DisplayMetrics.DENSITY_XXHIGH) {
            return 720;
        } else if (deviceDpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return 1080;
        }

        return 480;
    }

    private static int getConnectionTypeQuality() {
        // Stays 50 when there is no connected active network or its type is neither wifi nor
        // mobile.
        int quality = 50; //Default

        AppstateProvider.getInstance(MyntraSDKApplication.getInstance());
        NetworkInfo networkInfo = Connection.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            // WiFi
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Wifi counts as 80, the same as LTE.
                quality = 80;
            }
            // Mobile
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 2G-class subtypes give 50, 3G-class subtypes give 60, LTE gives 80, and unlisted
                // subtypes give 50.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        quality = 50;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        quality = 60;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        quality = 80;
                        break;
                    default:
                        quality = 50;
                }
            }
        }

        return quality;
    }

    public static String buildResizedUrl(String url) {
        // Keeps the caller's original input, which is returned unconverted if parsing or
        // formatting fails.
        String finalUrl = url;
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        // Unlike most builders there is no ASSETS_URL check, so any non-empty URL is rewritten.
        url = applyWebP(url);
        try {
            Uri newUri = Uri.parse(url);
            String host = newUri.getHost();
            String path = newUri.getPath();
            finalUrl = String.format("%s%s/w_%s,q_%s%s",
                    newUri.getScheme() + "://",
                    host,
                    getDensityBasedWidth(),
                    getConnectionTypeQuality(),
                    path);
        } catch (Exception mue) {
            LoggerFactory.getLogger();
            mue.getMessage();
        }

        return finalUrl;
    }

    /**
     * "Valid" here means some full-width variant of the entry is already in the image cache.
     */
    public static boolean hasValidImage(ImageDetail imageDetail) {
        ImageEntryDefault imageEntryDefault = imageDetail.imageEntryDefault;
        if (imageEntryDefault == null) {
            return false;
        }
        // Converts the entry's fields in place, so the caller's ImageDetail keeps the converted
        // paths.
        imageEntryDefault.relativePath = applyWebP(imageEntryDefault.relativePath);
        imageEntryDefault.path = applyWebP(imageEntryDefault.path);

        // Probes at full width in the order 60, 80, 40, 95, the same order as
        // buildBestQualityUrl's second branch.
        String finalUrl = buildSizedUrl(imageEntryDefault, 1.0f, 60, false);
        if (MYNImageUtils.isImageCached(finalUrl)) return true;

        finalUrl = buildSizedUrl(imageEntryDefault, 1.0f, 80, false);
        if (MYNImageUtils.isImageCached(finalUrl)) return true;

        finalUrl = buildSizedUrl(imageEntryDefault, 1.0f, 40, false);
        if (MYNImageUtils.isImageCached(finalUrl)) return true;

        finalUrl = buildSizedUrl(imageEntryDefault, 1.0f, 95, false);
        if (MYNImageUtils.isImageCached(finalUrl)) return true;

        return false;
    }

    private static String forceHttps(String url)
    {
        // With SSL off, URLs keep their scheme.
        if (!MYNImageUtils.config.enableSSLForImages) {
            return url;
        }

        if (StringUtils.isNotEmpty(url) && url.startsWith("http://")) {
            // Only the leading scheme is replaced, since the prefix was checked just above.
            url = url.replaceFirst("http://", "https://");
        }
        return url;
    }

    /**
     * A trailing ".jpg" or ".JPG" is replaced with ".webp"; other URLs keep their extension.
     */
    private static String applyWebP(String url) {
        // With webp off, the extension is kept but the https upgrade still applies.
        if (!MYNImageUtils.config.usewebP) {
            return forceHttps(url);
        }
        if (StringUtils.isNotEmpty(url)) {
            // Only exact ".jpg" or ".JPG" endings match: "a/b.jpg" becomes "a/b.webp", while
            // "a/b.Jpg", "a/b.jpeg" or "a/b.jpg?v=1" keep their extension.
            if (url.endsWith(".jpg")) {
                url = url.substring(0, url.length() - ".jpg".length()) + ".webp";
            } else if (url.endsWith(".JPG")) {
                url = url.substring(0, url.length() - ".JPG".length()) + ".webp";
            }
        }
        return forceHttps(url);
    }
}
