/*
 * Holds the app's remotely tunable settings as one shared object whose public fields Gson fills
 * from a JSON config. Keys missing from that JSON keep the defaults declared here. getInstance
 * builds the shared object lazily from the JSON saved in the PREFS_NAME preferences, then from a
 * bundled asset, then from plain defaults. fetchRemoteConfig asks the server for a newer config
 * once the saved copy's cache window has passed. saveConfigString, saveConfigJson,
 * loadConfigFromJson and publishConfig store or swap that shared object, and only publishConfig
 * tells listeners about the change.
 */
package com.jalrafen.android.base.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.analytics.external.EventPushHelper.EventPushHelperConfig;
import com.jalrafen.android.base.config.permisssion.PermissionConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.missions.MissionsHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.network.utils.RxErrorHandlingCallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.CallbackDispatcher;
import unnamed.ConcatHelper;
import unnamed.ConfiguratorInitConsumer;
import unnamed.DispatchCallback;

public class Configurator {

    /**
     * One preferences file holds the saved config JSON under CONFIGURATOR, its save time under
     * LAST_UPDATED and its cache window under CONFIG_CACHE_DURATION.
     */
    public static final String PREFS_NAME = "com.jalrafen.configurator";
    public static final String CONFIGURATOR = "CONFIGURATOR";
    /**
     * 15 minutes is 900,000 ms. fetchRemoteConfig uses it when no cache window was ever saved, and
     * it is also the default of configCacheDuration.
     */
    private static final long DEFAULT_CACHE_DURATION = TimeUnit.MINUTES.toMillis(15);
    private static final String LAST_UPDATED = "LAST_UPDATED";
    private static final String CONFIG_CACHE_DURATION = "CONFIG_CACHE_DURATION";
    /**
     * volatile so that the double-checked read in getInstance sees a fully built object. The
     * publish, save and load methods swap the whole object, so a caller holding an older reference
     * keeps the old values.
     */
    public static volatile Configurator sharedInstance;
    private static final String DATA = "data";
    /**
     * Boxed Boolean fields, unlike the primitive ones, are set to null when the JSON gives an
     * explicit null, so unboxing them can throw.
     */
    public Boolean showRateOptionOnOrderCompletion = true;
    public Boolean enableMynacoEventAdapterCrashLog = true;
    public Boolean enableGA = true;
    public Boolean enableMA = true;
    public Boolean enableFB = true;
    public Boolean enableFirebaseEvents = true;
    public Boolean enableMobileVerf = false;
    public Boolean enableMyOrdersPhoneVerf = false;
    public Boolean enableOrderConfirmationPhoneVerf = false;
    public Boolean enableTokenSystem = true;
    public Boolean enableCurtainRaiser = true;
    public boolean enableBranchDeepLinking = false;
    public Boolean disableCookies = false;
    public Boolean enableSecureCartOnBlockRedirect = true;
    @SerializedName("mfu.enable")
    public boolean enableMFU;
    @SerializedName("mfu.enable.wishlist")
    public boolean enableMFUOnWishlist;
    /**
     * Stays 0.0 when the JSON lacks the key.
     */
    @SerializedName("loyaltypoints.conversionFactor")
    public double loyaltyPointsConversionFactor;
    @SerializedName("loyaltypoints.maxPercentOfCart")
    public String loyaltyPointsApplicableInPercentage;
    @SerializedName("mfu.exchange.url")
    public String mfuExchangeUrl;
    @SerializedName("mfu.loyalty.url")
    public String mfuLoyaltyPointsUrl;
    public Boolean enableReferNEarn = true;
    public Boolean enableReferCheckbox = true;
    public boolean enableTWAFallback;
    /** Whether AppIndexingUpdateService fills the on-device index. */
    public boolean enableAppIndexing;
    public boolean enableNewOnboarding = true;
    public boolean enableFeed = true;
    public boolean disableSessionCheckPrompt = false;
    public String onboardingBannerUrl;
    public int searchAnalyticsSamplingRate = 100;
    public boolean newVisualSearchEnabled = false;
    public boolean newVisualSearchABRequired = false;
    public boolean enableDortaRix = false;
    public boolean disableChromeCustomTabs = false;
    @SerializedName("permissionConfig")
    public PermissionConfig permissionConfig;


	@SerializedName("appBar.defaultHomeUrl")
    public String appBarDefaultUrl;

	@SerializedName("app.home.screen.v3")
    public String appHomeScreen;
	
    /**
     * Nested configs start as non-null objects, so readers need no null check unless the JSON sets
     * the key to null. A JSON object here replaces the whole default object rather than merging
     * into it.
     */
    public NotificationConfig notificationConfig = new NotificationConfig();
    public boolean enableScheduledNotifications = false;
    public int shotImageCompressPercentage = 100;
    public boolean enablePNGshotCompression = false;
    public Map<String, String> shapes;
    public boolean userLocaleVoiceSearchLanguage = false;
    public boolean enableLocalWebviewResourceLoad = false;
    public int buyButtonState = 0;
    public boolean splashScreenFGEnabled = false;
    @SerializedName("nav.insiderConfig")
    public InsiderSplashScreenConfig insiderSplashScreenConfig = new InsiderSplashScreenConfig();
    @SerializedName("rnrSuperCoinsConfig")
    public RnRSuperCoinsConfig rnRSuperCoinsConfig = new RnRSuperCoinsConfig();
    public boolean feedPrioritizationEnabled = false;
    public boolean beaconPingLimitTo24Hrs = true;
    public int timerNotificationIntervalInSeconds = 1;
    public int timerNotificationAfterFinishDelayInSeconds = 2;
    public int timerNotificationMaxLimitInHours = 24;
    public int customV1NotifImageDownloadRetryCount = 1;
    public boolean canSendNotifPayloadReceived = true;
    public int notifPayloadOneTimeInitialDelayInMins = 7;
    public boolean enableNotificationChallenge = false;
    @SerializedName("eventPushHelperConfig")
    public EventPushHelperConfig eventPushHelperConfig = new EventPushHelperConfig();
    @SerializedName("pullNotifConfig")
    public PullNotificationConfig pullNotificationConfig = new PullNotificationConfig();
    public boolean enableSessionChangeEvent = true;
    /**
     * Arrays.asList gives a fixed-size list: add or remove on this default throws
     * UnsupportedOperationException. A list parsed from JSON replaces it.
     */
    public List<String> blockedPullNotifications = Arrays.asList(
            "TIMER",
            "TIMER_V2");
    @SerializedName("cappingConfig")
    public NotificationCappingConfig notificationCappingConfig = new NotificationCappingConfig();
    public MissionsConfig missionsConfig = new MissionsConfig();
    @SerializedName("visualImageSearchViaIntentConfig")
    public VisualImageSearchViaIntentConfig visualImageSearchViaIntentConfig = new VisualImageSearchViaIntentConfig();
    @SerializedName("mfu.button.text")
    public String mfuButtonText = "Earn Points";
    @SerializedName("mfu.no.points.text")
    public String mfuNoPointsText = "Better savings await\nyou!";
    @SerializedName("mfu.gamification.less.points.text")
    public String mfuGamificationText = "<b>Pro tip:</b> Based on the items in your wishist a total of <b>%d points</b> would maximize your savings";
    @SerializedName("cache.myntra.credit")
    public boolean cacheMyntraCredit = false;
    @SerializedName("myntra.credit.cacheDuration")
    public long myntraCreditCacheDuration = 30;
    /**
     * Stays null unless the JSON has "appUpdateInfo", so readers must check for null.
     */
    @SerializedName("appUpdateInfo")
    public LegacyAppUpdateInfo legacyAppUpdateInfo = null;
    @SerializedName("maVisor")
    public MAVisorConfig maVisorConfig = new MAVisorConfig();
    public String qrCodeActivityText = "Scan QR code to get your ShopCo coupon";
    public boolean enableSortDeliveryTime = false;
    public boolean enableAvailableAppsHeader = false;
    public String pdpPostSalePriceText = "POST SALE PRICE*";
    /**
     * These three default to null and are only filled when the JSON provides them.
     */
    public List<String> urlByPasses = null;
    public Map<String, String> searchOverrides = null;
    /**
     * Double-brace initialisation builds an anonymous HashMap subclass holding 6 hours, that is
     * 21,600 seconds, as a Long. When the JSON supplies "ledb", Gson builds a new map whose
     * numbers come back as Double. Readers should therefore go through Number rather than cast to
     * Long.
     */
    public Map<String, Object> ledb = new HashMap<String, Object>() {{
        put("loggingFrequency",  TimeUnit.HOURS.toSeconds(6));
    }};
    public Map<String, Map<String, String>> expeditedAPIs = null;
    public List<String> domainWhiteList = null;
    public List<String> browserDomainWhiteList = null;
    public String jsBridgeNameSpace = "MyntApp";
    public String baseMyntraUrl = "https://www.shopco.example";
    public String baseHTTPURL = "https://developer.shopco.example";
    public String baseHTTPSURL = "https://developer.shopco.example";
    public String baseForumHTTPSURL = "https://developer.shopco.example/forum";
    public String magasinURL = "https://api.shopco.example/magasin";
    public String baseCartURL = "https://www.shopco.example/checkout/cart";
    public String baseSecureCartURL = "https://www.shopco.example/checkout/cart";
    public String baseSecureGiftCardURL = "https://www.shopco.example/giftcard";
    public String wishlistURL = "https://www.shopco.example/checkout/wishlist";
    public String loyaltyPointsURL = "https://www.shopco.example/my/shopcopoints";
    /**
     * Computed once while the object is built, from the default baseMyntraUrl. Gson sets fields
     * only after the initializers run, so a JSON baseMyntraUrl does not change this value unless
     * the JSON also gives changePasswordURL.
     */
    public String changePasswordURL = baseMyntraUrl + "/my/profile/change-password";
    public String madlyticsEndpoint = "https://touch.shopco.example";
    public String lgpEndpoint = "https://developer.shopco.example/lgp";
    // Feed (LGP), stream and timeline settings.
    public boolean enableNavHeader = false;
    public boolean enableProgressiveJPEG = false;
    public StreamConfig streamConfig = new StreamConfig();
    public int lgpLocalCacheCount = 20;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    public long lgpLocalCacheDuration = 24 * 60 * 60 * 1000L;
    public boolean enableInstaCards = false;
    public boolean enableProductRackToPDP = true;
    public boolean enableFeedPullToRefresh = true;
    public boolean enableFeedbackForInternalUsers = false;
    /**
     * 30 minutes, 1,800,000 ms.
     */
    public long feedStaleTTL = 30 * 60 * 1000L;
    public boolean enableFollowAction = true;
    public boolean enableTimelineCounts = true;
    public boolean enableTimelinePullToRefresh = true;
    public String cartAssetsMapBaseUrl = "https://www.shopco.example/checkout/assets/all";
    public String baseAPIfyUrl = "https://api.shopco.example";
    /**
     * A JSON object stored as a string, with relativePath, domain and servingUploaderType keys. It
     * is parsed wherever it is read, not by this class.
     */
    public String profileCoverImageImageEntry = "{\"relativePath\":\"v1/wkecec3jfriekgnlr3d9.jpg\",\"domain\":\"https://assets.shopcoassets.example/\",\"servingUploaderType\":\"CL\"}";
    public String shotsCreateFeatureGatedMessage = "This feature is temporarily disabled.";
    // The forum's settings: paging by server cursors, related questions and polls, polls, the user
    // forum, and how many products the product picker lists (-1: no limit).
    public boolean enableForumScaling = true;
    public boolean enableRelatedQuestionsStyleForum = true;
    public boolean enableRelatedPolls = true;
    public boolean enableAskPoll = true;
    public boolean enableUserForum = true;
    public String forumFeatureGatedMessage = "The forum is temporarily unavailable.";
    public int productPickerLimit = 100;
    // The shots settings: creating shots, lists loaded by their activity, other shots by the user,
    // and the message shown while shots are turned off.
    public boolean enableCreateShots = true;
    public boolean enableShotsLoadInActivity = true;
    public boolean enableShotsByUser = true;
    public boolean enableShotsByOccasion = true;
    public String shotsFeatureGatedMessage = "Shots are temporarily unavailable.";
    /**
     * An empty array rather than null, so iterating it without a check is fine.
     */
    public String[] shotsOnboardingImages = new String[0];
    public List<String> webviewAccelerationDisabledDevices = Arrays.asList("beryllium", "le_s2_ww");
    public String pdpVatText = "Additional VAT may apply; charged at checkout";
    public String[] dortarixWhiteListDomainForDialog = new String[]{"shopco"};
    public String searchHintText = "Search for products & brands";
    // Search and product list switches (their screens read them), and the navigation bases'.
    public boolean enableSearchAutoSuggest = true;
    public boolean enableVisualSearch = true;
    public boolean enableSearchOptions = true;
    public boolean enableSearchOptionsSimilarProducts = true;
    public boolean enableAddToListOnSearch = true;
    public String srpPostSalePriceText;
    public boolean disableNotificationCenter = false;
    public boolean enableReactNativeRecentlyViewed = false;
    public String pdpExchangeInfo = "Goods sold by partner cannot be exchanged.";
    public String pdpCashbackInfo = "Cashback, loyalty points and gift cards are not applicable on this item";
    public String addedToCollectionText = "SAVED";
    public String addToCollectionText = "SAVE";
    public String buyNowText = "ADD TO BAG";
    public String buyNowDisabledStateText = "CAN I OWN IT?";
    public String buyNowDisableMessage = "Yes you can. Sale opens later. Until then, collect in your wishlist and wait for the sale!";
    // Product detail screen (PDP) settings.
    public boolean enableBuyNow = true;
    public boolean disableCallToBuyOnPDP = false;
    public boolean enablePinCodeVerification = true;
    public boolean enableSizeBasedServiceabilityCheck = false;
    public boolean enableAddToCollection = true;
    public boolean enableOnlyWishlistCollection = true;
    public boolean enablePDPOptionLike = true;
    public boolean enableLikedByOnPDP = false;
    public boolean enableRecommendationsOnPDP = true;
    public boolean enableSimilarSize = false;
    public boolean enableTapForOffer = true;
    public boolean enableNativeSizeChart = true;
    public boolean enableBrandProfileOnPDP = false;
    public boolean enableStyleForumOnPDP = false;
    public boolean enableWhatModelIsWearingOnPDP = false;
    public int pdpVideoIndex = 1;
    public int vectorVendorId;
    public String baseSizeChartURL = "";
    public String nativeWishlistUrl = "";
    public String pdpVatInfo = "";
    public String saveToCMText = "";
    public String gaBlackedListedEvents = "";
    public String paymentPageTitle = "PAYMENT PROCESSING";
    /**
     * 1440 minutes is 24 hours.
     */
    public long beaconIntervalInMinutes = 1440;
    public long beaconRescheduleDelayInMinutes = 60;
    public long beaconNoOfRetryAttempts = 6;
    public long wishlistCacheIntervalInHours = 6;
    // Profile, likes, collections and invite settings.
    public boolean enableCollectionsLoadInActivity = true;
    public boolean enableCreateCollections = true;
    public String collectionsFeatureGatedMessage = "";
    public boolean enableLikesLoadInActivity = true;
    public String likesFeatureGatedMessage = "";
    public boolean enableSearchOptionLike = true;
    public boolean enableSearchOptionAddToList = true;
    public boolean enableWishListShare = true;
    public boolean enableFollowersFollowingOnProfile = true;
    public boolean enableFriendSuggestionOnFollowing = true;
    public boolean friendSuggestionSelectAllFriendByDefault = false;
    public boolean enableSpecialBrandProfile = false;
    /** Public profile ids / uidx of the brands whose profile opens as a special brand profile. */
    public List<String> specialBrandProfiles = Arrays.asList();
    public boolean enableShopBrand = false;
    public String shopBrandText = "";
    public String inviteHeadingText = "";
    public String inviteDescriptionText = "";
    public String inviteCoverImageImageEntry = "";
    public String invitereferCoverImageImageEntry = "";
    public String suggestionCoverImageImageEntry = "";
    /**
     * Built lazily by getGson and then reused for every Configurator parse.
     */
    private static Gson gson;
    public CartConfig cartConfig = new CartConfig();
    public int reactUpdaterCacheInMinutes = 0;
    public Boolean enableRollouts = true;
    public Boolean enablePrivacySetting = false;
    @SerializedName("rootedDeviceDetectionEnabled")
    public Boolean rootedDeviceDetectionEnabled = true;
    /**
     * Parsed by the HttpErrorMapDeserializer that getGson registers. A Gson without that adapter
     * would fill it by reflection instead.
     */
    public HttpErrorMap httpErrorMap = new HttpErrorMap();
    /**
     * Maps a notification category to a collapse key, with three categories sharing K1. A JSON
     * value replaces the whole map rather than adding to these five entries. getInstance logs this
     * key on its own when parsing fails.
     */
    public Map<String, String> notificationCollapseConfig = new HashMap<String, String>() {{
        put("MARKETING", "K1");
        put("REMARKETING", "K1");
        put("EVENTDRIVEN", "K1");
        put("TRANSACTIONAL", "K2");
        put("ENGAGEMENT", "K3");
    }};
    public AdmissionControlConfig admissionControl = new AdmissionControlConfig();
    /**
     * 2,629,800,000 ms / 86,400,000 = 30.4375 days.
     */
    public long notificationDialogDelayInMs = 2629800000L;
    /**
     * 4 seconds.
     */
    public long waitTimeInMsBeforeNotificationDialog = 4000L;
    public int stableWebViewVersion = 53;
    public Boolean enableIntegratedSearch = true;
    public Boolean enableABTestBeaconPing = true;
    public int phoneVerfLifetimeImpressionCount = 5;
    public int phoneVerfSessionImpressionCount = 2;
    public int throttleBuyButtonState = 3;
    public String checkoutThrottleTextPrimary = "Access to Bag is currently unavailable \n as we are preparing for the Sale";
    public String checkoutThrottleTextSecondary = "Although, you can still add items to Wishlist";
    /**
     * Despite its constant-style name, this is an ordinary instance field, matched by the JSON key
     * "HEALTHCHECK_URL".
     */
    public String HEALTHCHECK_URL = "https://api.shopco.example/health/check";
    public boolean enableMobileVerificationOnReferral = true;
    public boolean enableMobileVerificationOnLogin = false;
    public boolean enableMobileVerificationOnSignUp = false;
    public boolean enableGoogleSmartLock = false;
    /**
     * When on, login takes an email or a mobile number; off, an email only.
     */
    public boolean enableMobileNumberLogin = true;
    /**
     * The feedback page the shake menu opens; empty when there is none.
     */
    public String onShakeWebViewUrl = "";
    /**
     * When false, Helpshift conversations do not ask whether the answer solved the issue.
     */
    public boolean enableHelpshiftResolution = true;
    public boolean enableLoyaltyPoints = false;
    /**
     * Percentage of sessions whose metrics are sent.
     */
    public int metricsSamplingRate = 100;
    public boolean enableRolloutsPatch = false;
    public boolean enableSearchLocalisation = false;
    public boolean enableVirtualTryOn = false;
    public String youCamDataUrl = "https://plugins-shopco.perfectcorp.example/c1819/Venus-20180209.data";
    @SerializedName("saha.enabled")
    public boolean sahaEnabled;
    public boolean enableStoryShare = false;
    public boolean enableFBStoryShare = false;
    public boolean enableInstaStoryShare = false;
    public String storyShareTitle = "Excited about your new purchase?";
    public String storyShareDesc = "Share a story of your latest purchase from ShopCo on Facebook.";
    public String storyShareSubTitle = "Where would you like to share?";
    public int minSessionForUpfrontPermissions = 2;
    public boolean enableProductRatings = false;
    public boolean enableUserAttributes = false;
    public boolean enableUserAttributesForPersonalisation = false;
    public long userAttributesCacheDurationMinutes = 30;
    /**
     * loadConfigFromJson saves this value from each parsed config as the cache window that
     * fetchRemoteConfig later reads back.
     */
    public long configCacheDuration = DEFAULT_CACHE_DURATION;
    public boolean enableConfigFetchOnLaunch = true;
    public boolean enableLiveConfig = false;
    public String liveUpdaterHost = "rt.shopco.example";
    public int configPingIntervalInSeconds = 60;
    public int liveUpdaterPort = 443;
    public long searchCacheDuration = 60000L;
    public long notificationOverrideIntervalInMinutes = 60;
    public boolean upiPaymentEnabled = false;
    public String splashScreenImageUrl = "";
    /**
     * Request paths kept in a fixed-size list. A JSON "protectedURLs" array replaces the list
     * entirely.
     */
    public List<String> protectedURLs = Arrays.asList(
            "/auth/v1/forgetpassword",
            "/auth/v1/signup",
            "/auth/v1/fblogin",
            "/auth/v1/glogin",
            "/auth/v1/refresh",
            "/auth/v1/login",
            "/auth/v1/phonelogin",
            "/auth/v1/getotp",
            "/user/mobile/verifyphone",
            "/user/mobile/addphone",
            "/v1/auth/addAlternatePhone",
            "/v1/auth/changePassword",
            "/v1/auth/email",
            "/v1/auth/exists/mobile",
            "/v1/auth/fblogin",
            "/v1/auth/getotp",
            "/v1/auth/glogin",
            "/v1/auth/linkphone",
            "/v1/auth/recovery/getotp",
            "/v1/auth/recovery/options/",
            "/v1/auth/recovery/update/getotp",
            "/v1/auth/recovery/update/verifyotp",
            "/v1/auth/recovery/verify/card",
            "/v1/auth/recovery/verifyotp",
            "/v1/auth/signup",
            "/v1/auth/verifyotp",
            "/v1/cart/default",
            "/v1/cart/default/add",
            "/v1/cart/default/summary",
            "/v1/otp/generate",
            "/v1/otp/verify",
            "/v1/user/profile/phonenumber",
            "/v2/user/referral/verifycode"
    );
    public boolean trueCallerVerification = true;
    public boolean disablePermissionRationaleDortaRix = true;
    public List<String> supportedPG = Arrays.asList("PayU", "TechProcess");
    public boolean homeAppBarEnabled = false;

    public boolean preHomePageEnabled = false;

    public long preHomeFrequencyInMins = 7200;

    /**
     * A JSON object keyed by string. Each value is parsed as a NavStoresConfig.
     */
    @SerializedName("nav.stores")
    public Map<String, NavStoresConfig> navStoresConfig = new HashMap<>();

    public boolean nativeNavigationEnabledv3 = false;

    /**
     * Gson calls this no-arg constructor, so every field initializer runs before the JSON values
     * are set. getInstance also uses it for its all-defaults fallback.
     */
    public Configurator() {
    }

    /**
     * A null argument is ignored. The new instance is stored before the "configUpdate" event is
     * posted on RxBus and before missions are told, so handlers calling getInstance see the new
     * values. Nothing is written to preferences here.
     */
    public static void publishConfig(Configurator configurator) {
        if (configurator != null) {
            sharedInstance = configurator;
            ConcatHelper.postEvent("configUpdate", RxBus.getInstance());
            MissionsHelper.Companion.getInstance().onConfigUpdate();
        }
    }

    /**
     * Reads the whole "myntra-config.json" asset into one string. A missing or unreadable asset
     * gives null, and getInstance then falls back to a default Configurator.
     */
    public static String loadBundledConfig(MyntraApplication application) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = application.getAssets().open("myntra-config.json");
            reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuilder json = new StringBuilder();
            String line;
            // readLine drops line breaks, and the lines are joined without them. JSON treats
            // newlines as whitespace, so the parse result is unchanged.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            return json.toString();
        } catch (IOException ignored) {
        } finally {
            // Both close calls share one try, so an IOException from the first one skips the
            // second.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Returns the saved config as a raw JSON tree, or null when nothing or an empty string is
     * saved. A plain Gson is enough because no typed fields are bound. Malformed saved text makes
     * fromJson throw, and this method does not catch it.
     */
    public static JsonObject getSavedConfigJson() {
        MyntraApplication application = MyntraApplication.getInstance3();
        String json = application.getSharedPreferences(Configurator.PREFS_NAME, Context.MODE_PRIVATE).getString(CONFIGURATOR, null);
        return !TextUtils.isEmpty(json) ? new Gson().fromJson(json, JsonObject.class) : null;
    }

    /**
     * Each Configurator parse in this class goes through this instance, so the custom HttpErrorMap
     * adapter always applies.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(HttpErrorMap.class, new HttpErrorMapDeserializer())
                    .create();
        }

        return gson;
    }

    // Configurator singleton method
    public static Configurator getSharedInstance() {
        return getInstance();
    }

    public static Configurator getConfig() {
        return getInstance();
    }

    public static Configurator getInstanceSync() {
        return getInstance();
    }

    /**
     * Double-checked locking on Configurator.class, the same lock saveConfigString holds. Sources
     * are tried in order: saved preferences, then the bundled asset, then plain defaults.
     */
    public static Configurator getInstance() {
        if (sharedInstance == null) {
            synchronized (Configurator.class) {
                if (sharedInstance == null) {
                    MyntraApplication application = MyntraApplication.getInstance3();
                    String json = application.getSharedPreferences(Configurator.PREFS_NAME, Context.MODE_PRIVATE).getString(CONFIGURATOR, null);
                    // isEmpty is true for both null and "", so a saved empty string also falls
                    // through to the asset.
                    if (TextUtils.isEmpty(json)) {
                        json = loadBundledConfig(application);
                    }

                    if (TextUtils.isEmpty(json)) {
                        // Unlike the parse-failure path below, this default object is stored, so
                        // later calls return it.
                        sharedInstance = new Configurator();
                        return sharedInstance;
                    }

                    try {
                        // A parse that succeeds is stored and returned through the last line,
                        // after the lock is released.
                        sharedInstance = Configurator.getGson().fromJson(json, Configurator.class);
                    } catch (Exception e) {
                        try {
                            // Re-parses the JSON only to choose what to log. If
                            // notificationCollapseConfig is present, only that part goes with the
                            // exception; otherwise the whole JSON does.
                            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                            if (jsonObject.has("notificationCollapseConfig")) {
                                L.logErrorWithMessage(jsonObject.get("notificationCollapseConfig").toString(), e);
                            } else {
                                L.logErrorWithMessage(json, e);
                            }
                        } catch (Exception e1) {
                            // A failure while building that log, for example when the text is not
                            // a JSON object at all, is logged on its own and then ignored.
                            L.logThrowable(e1);
                        }
                        // This default object is not stored. sharedInstance stays null, so the
                        // next call re-reads, re-parses and logs again, and each such call gets a
                        // separate object.
                        return new Configurator();
                    }
                }
            }
        }

        return sharedInstance;
    }

    /**
     * Starts an asynchronous fetch and returns at once. Example: if nothing was ever saved,
     * lastUpdated is 0, the elapsed time far exceeds 900,000 ms, and the fetch runs. If the config
     * was saved 10 minutes ago with a 15-minute window, 600,000 < 900,000, so it is skipped unless
     * forceRefresh is set.
     */
    public static void fetchRemoteConfig(boolean forceRefresh) {
        long lastUpdated = SharedPreferenceHelper.getLong(0L, PREFS_NAME, LAST_UPDATED);
        long cacheDuration = SharedPreferenceHelper.getLong(DEFAULT_CACHE_DURATION, PREFS_NAME, CONFIG_CACHE_DURATION);
        // This flag and ENABLE_STAGE_ENV live in the "com.jalrafen.android" preferences file, not
        // PREFS_NAME.
        boolean urlMappingAvailable = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "URL_MAPPING_AVAILABLE", false);
        // forceRefresh does not override URL_MAPPING_AVAILABLE: when that flag is true, nothing is
        // fetched.
        if (!urlMappingAvailable && (new Date().getTime() - lastUpdated > cacheDuration || forceRefresh)) {
            final boolean stageEnv = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "ENABLE_STAGE_ENV", false);
            // Reading the base URL may itself trigger the first load in getInstance.
            String BASE_URL = Configurator.getInstance().baseAPIfyUrl;
            if (stageEnv)
                BASE_URL = "https://knuth.stage.shopco.example";

            MYNConnectionUtils myntConnectionUtils = new MYNConnectionUtils(BASE_URL);
            // The call adapter must be set before createApi builds the API, or it would not be
            // used.
            myntConnectionUtils.callAdapterFactory = new RxErrorHandlingCallAdapterFactory();
            // The request carries the OS release, the app version code and the A/B config bucket.
            // Subscribing is moved to the IO scheduler, so the network call leaves the caller's
            // thread.
            Observable observable = myntConnectionUtils.<ConfigAPI> createApi(ConfigAPI.class).fetchConfig(Build.VERSION.RELEASE, U.getVersionCode(), MYNABTest.getConfigBucket())
                .subscribeOn(Schedulers.io());
            EventHelper eventHelper = EventHelper.getInstance();
            // The response goes through two mapping stages, DispatchCallback(16, eventHelper) and
            // then CallbackDispatcher(27). The result is then delivered on the main thread.
            ObservableMap responseMap = new ObservableMap<>(observable, new DispatchCallback(16, eventHelper));
            Observable configObservable = new ObservableMap<>(responseMap, new CallbackDispatcher(27))
                .observeOn(AndroidSchedulers.mainThread());
            // The first argument receives each mapped value. The second receives any error and is
            // built with stageEnv.
            configObservable.subscribe(new CallbackDispatcher(28), new ConfiguratorInitConsumer(stageEnv));
        }
    }

    /**
     * static synchronized locks Configurator.class, the same lock as the creation block in
     * getInstance. All three keys go in one apply(): the in-memory preferences change at once,
     * while the disk write happens in the background. Saving resets LAST_UPDATED, which restarts
     * the cache window, but sharedInstance is left unchanged.
     */
    public static synchronized void saveConfigString(String json, long cacheDuration) {
        MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(CONFIGURATOR, json)
                .putLong(LAST_UPDATED, new Date().getTime())
                .putLong(CONFIG_CACHE_DURATION, cacheDuration)
                .apply();
    }

    /**
     * A null argument is ignored. Only the JSON is saved; LAST_UPDATED and the cache window are
     * not, so fetch timing is unaffected. The shared instance is replaced only when parsing yields
     * an object, no event is posted, and a parse exception reaches the caller.
     */
    public static void saveConfigJson(JsonObject configJson) {
        if (configJson == null) {
            return;
        }
        MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(CONFIGURATOR, configJson.toString())
                .apply();
        Configurator configurator = Configurator.getGson().fromJson(configJson, Configurator.class);
        if (configurator != null) {
            sharedInstance = configurator;
        }
    }

    public final String getMadlyticsUrl() {
        // Always appends "/", without checking the endpoint, so an endpoint already ending in "/"
        // gives "//".
        return madlyticsEndpoint + "/";
    }

    /**
     * Works on the shared state even though it is an instance method. Its own configCacheDuration
     * is used only when the parse returns null. Empty input does nothing.
     */
    public final void loadConfigFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            Configurator configurator = Configurator.getGson().fromJson(json, Configurator.class);
            // The cache duration saved is the configCacheDuration from the JSON just parsed.
            saveConfigString(json, configurator != null ? configurator.configCacheDuration : configCacheDuration);
            // No "configUpdate" event is posted here, unlike publishConfig. If fromJson throws,
            // nothing is saved and the shared instance stays as it was.
            sharedInstance = configurator;
        } catch (Exception e) {
            L.logException(e);
        }
    }
}
