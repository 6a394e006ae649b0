/*
 * Keeps one process-wide set of A/B test assignments in static fields and answers feature checks
 * from it. The private prefs file stores the server response, the last save time, the override
 * object and a snapshot of the values before any override. refreshTests reuses that saved copy for
 * 15 minutes; after that it starts an asynchronous fetch, and the response handler replaces
 * testData, reapplies the overrides and saves. Overrides are written into both raw JSON objects,
 * the typed Data is parsed again from them, and the cached cookie strings are cleared so they are
 * rebuilt. Most getters read testData without loading it and fall back to false, null or a default
 * variant when it is absent.
 */
package com.jalrafen.android.platform.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.L;
import com.jalrafen.retail.sdk.network.RequestListener;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.ResponseTranslator;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds A/B test state in static fields. It is loaded from the "com.jalrafen.abtest" prefs,
 * refreshed from the server at most once per UPDATE_INTERVAL, and local overrides are merged on
 * top.
 */
public class MYNABTest {

  public static final String X_MYNTRA_ABTEST = "X-MYNTRA-ABTEST";
  public static final String AB_TEST = "AB-TEST";
  private static final String LAST_UPDATED = "LAST_UPDATED";
  public static final String OVERRIDES = "OVERRIDES";
  public static final String ORIGINAL_STATE = "ORIGINAL_STATE";
  /**
   * 15 minutes is 900,000 ms. refreshTests reuses the saved copy while now minus LAST_UPDATED is
   * below this.
   */
  private static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(15);
  private static final String PREFS_NAME = "com.jalrafen.abtest";
  public static final String DEFAULT_UPDATE_BUCKET = "default";
  /**
   * Replaced by loadTestsFromPrefs, refreshTestsSafely, getOrLoadTests and, through setTestData,
   * the response handler. Getters read it without locking.
   */
  private static Tests testData;
  /**
   * Time of the last saveTestsToPrefs in ms, or 0 when nothing was saved, so a first run is always
   * past the interval.
   */
  private static Long lastUpdated;
  /**
   * Set when a fetch starts and cleared only through stopWorking, which the response handler calls
   * on both success and error. refreshTests starts no new fetch while it is set.
   */
  private static boolean isWorking = false;

  public static final String DEFAULT_STORE_VARIANT = "store";
  public static final String DEFAULT_CONFIG_VARIANT = "default";

  /**
   * Key-to-value overrides laid over the server values, persisted under OVERRIDES.
   */
  private static JsonObject _overrides;
  /**
   * Snapshot of the raw oData taken before overrides were first merged, persisted under
   * ORIGINAL_STATE and checked by setOverride.
   */
  private static JsonObject _originalState;

  /**
   * Builds the string from _compressedData once and caches it on testData until applyOverrides
   * clears it. Entries with an empty key or a JSON null value are skipped, and the rest are joined
   * as key=value with "; ", so {"a":"1","b":"2"} gives "a=1; b=2". An empty result looks the same
   * as an unbuilt cache, so it is rebuilt on each call.
   */
  public static String getCompressedCookieFormattedState() {
    if (testData == null) {
      // Can go through refreshTests, which rereads prefs and may start a network fetch.
      testData = getOrLoadTests();
    }
    if (TextUtils.isEmpty(testData.compressedCookieFormattedState)) {
      if (testData._compressedData == null) {
        testData.compressedCookieFormattedState = "";
        return "";
      }
      StringBuilder builder = new StringBuilder();
      for (Map.Entry<String, JsonElement> element : testData._compressedData.entrySet()) {
        if (element != null && !TextUtils.isEmpty(element.getKey()) && element.getValue() != null && !element.getValue().isJsonNull()) {
          if (builder.length() > 0) {
            builder.append(COOKIE_SEPARATOR);
          }
          builder.append(element.getKey());
          builder.append("=");
          builder.append(element.getValue().getAsString());
        }
      }
      testData.compressedCookieFormattedState = builder.toString();
    }
    return testData.compressedCookieFormattedState;
  }

  /**
   * Same build and caching as the compressed form, but from the full oData object in _data.
   */
  public static String getCookieFormattedState() {
    if (testData == null) {
      testData = getOrLoadTests();
    }
    if (TextUtils.isEmpty(testData.cookieFormattedState)) {
      if (testData._data == null) {
        testData.cookieFormattedState = "";
        return "";
      }
      StringBuilder builder = new StringBuilder();
      for (Map.Entry<String, JsonElement> element : testData._data.entrySet()) {
        if (element != null && !TextUtils.isEmpty(element.getKey()) && element.getValue() != null && !element.getValue().isJsonNull()) {
          if (builder.length() > 0) {
            builder.append(COOKIE_SEPARATOR);
          }
          builder.append(element.getKey());
          builder.append("=");
          builder.append(element.getValue().getAsString());
        }
      }
      testData.cookieFormattedState = builder.toString();
    }
    return testData.cookieFormattedState;
  }

  private static final String COOKIE_SEPARATOR = "; ";

  /**
   * Replaces testData with the copy saved under AB_TEST, sets lastUpdated and returns it. A
   * missing or unparsable main entry yields an empty Tests. A failure while reading overrides is
   * only logged and does not discard the parsed tests.
   */
  public static synchronized long loadTestsFromPrefs() {
    SharedPreferences prefs = MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String abTestDataString = prefs.getString(AB_TEST, null);
    String overridesDataString = prefs.getString(OVERRIDES, null);
    String originalStateDataString = prefs.getString(ORIGINAL_STATE, null);

    lastUpdated = prefs.getLong(LAST_UPDATED, 0);
    if (!TextUtils.isEmpty(abTestDataString)) {
      try {
        testData = ResponseTranslator.getInstance().fromJsonString(abTestDataString, Tests.class);
        L.logDebug("Loaded Defaults");
        //load any overrides and apply them
        try {
          if (!TextUtils.isEmpty(overridesDataString)) {
            _overrides = ResponseTranslator.getInstance().fromJsonString(overridesDataString, JsonObject.class);
            // Loading the saved snapshot before applyOverrides stops it from taking a new snapshot
            // of values that already contain merged overrides.
            _originalState = ResponseTranslator.getInstance().fromJsonString(originalStateDataString, JsonObject.class);
            applyOverrides();
          }
        } catch (Exception ex) {
          L.logDebug("Overrides String : " + overridesDataString);
          L.logErrorWithMessage("Unable to load overrides", ex);
        }
      } catch (Exception e) {
        testData = new Tests();
        L.logThrowable(e);
      }
    } else {
      testData = new Tests();
    }
    return lastUpdated;
  }

  /**
   * Rereads prefs with no staleness check and no network call.
   */
  public static Tests reloadTests() {
    lastUpdated = loadTestsFromPrefs();
    return testData;
  }

  /**
   * Logs any exception from refreshTests instead of throwing it.
   */
  public static synchronized void refreshTestsSafely() {
    try {
      testData = refreshTests();
    } catch (Exception e) {
      L.logException(e);
    }
  }

  /**
   * Calls fetchTestsFromServer directly, ignoring both the freshness window and isWorking.
   */
  public static synchronized void refreshTestsAsync() {
    fetchTestsFromServer();
  }

  /**
   * Enqueues the request and returns the current testData at once. New data reaches testData only
   * when MYNABTestService$1 handles the response, and isWorking stays set until then.
   */
  public static synchronized Tests fetchTestsFromServer() {
    isWorking = true;
    RequestListener listener = new RequestListener<JsonObject>() {
      @Override
      public void onStart() {
      }

      @Override
      public void onSuccess(JsonObject result) {
      }
    };
    String baseAPIfyUrl = Configurator.getInstance().baseAPIfyUrl;
    new MYNConnectionUtils(baseAPIfyUrl).createApi(MYNABTestService.ABTestAPI.class).fetchAbTests().enqueue(new MYNABTestService$1(listener));
    return testData;
  }

  /**
   * Always reloads prefs first, so the in-memory testData is replaced by the saved copy. For
   * example, a save 10 minutes ago gives 600,000 ms, which is below 900,000, so the saved copy is
   * returned. A save 20 minutes ago, or none (lastUpdated 0), starts a fetch unless one is already
   * running.
   */
  public static synchronized Tests refreshTests() {
    lastUpdated = loadTestsFromPrefs();
    if ((System.currentTimeMillis() - lastUpdated) < UPDATE_INTERVAL) {
      return testData;
    } else {
      if (isWorking) {
        L.logDebug("Returning, as a call is already in progress");
        return testData;
      } else {
        return fetchTestsFromServer();
      }
    }
  }

  /**
   * Loads only while testData is null. Once it is set, it is returned as is with no staleness
   * check.
   */
  public static synchronized Tests getOrLoadTests() {
    if (testData == null) {
      testData = refreshTests();
    }
    return testData;
  }

  /**
   * Returns the held object itself, so changes made through it feed later applyOverrides calls.
   */
  public static synchronized JsonObject getOverrides() {
    return _overrides;
  }

  /**
   * Reads prefs directly on each call and checks the saved copy without running applyOverrides;
   * testData is left as it is. Only the exact, case-sensitive "enabled" counts.
   */
  public static boolean isNewPNInstrumentationEnabled() {

       SharedPreferences _sP = MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String _AB_DATA_ABTEST = _sP.getString(AB_TEST, null);


    if (!TextUtils.isEmpty(_AB_DATA_ABTEST)) {
      try {
        Tests savedTests = ResponseTranslator.getInstance().fromJsonString(_AB_DATA_ABTEST, Tests.class);
        L.logDebug("Fetched new PN instrumentation status from SP");
        // Any exception, including one from a null oData section, lands in the catch and yields
        // false.
        return TextUtils.equals("enabled", savedTests.data.newPNInstrumentation);
      } catch (Exception e) {
        L.logErrorWithMessage("Unable to fetch new PN instrumentation status from SharedPref", e);
        return false;
      }
    } else
      return false;
  }

  /**
   * Same prefs read and check of the saved copy as isNewPNInstrumentationEnabled.
   */
  public static boolean isPullNotificationOneTimeEnabled() {

    SharedPreferences _sP = MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    String _AB_DATA_ABTEST = _sP.getString(AB_TEST, null);


    if (!TextUtils.isEmpty(_AB_DATA_ABTEST)) {
      try {
        Tests savedTests = ResponseTranslator.getInstance().fromJsonString(_AB_DATA_ABTEST, Tests.class);
        L.logDebug("Fetched one time pull notif status from SP");
        return TextUtils.equals("enabled", savedTests.data.pullNotificationOneTimeStatus);
      } catch (Exception e) {
        L.logErrorWithMessage("Unable to fetch one time pull notif status from SharedPref", e);
        return false;
      }
    } else
      return false;

  }

  /**
   * Adds or replaces one key in _overrides, creating the object on first use, then merges all
   * overrides into testData and persists them. testData must already be set, because
   * applyOverrides reads testData._data.
   */
  public static void setOverride(String keyName, String valueString) {
    if (_overrides == null) {
      _overrides = new JsonObject();
    }
    if (_originalState != null && _originalState.has(keyName)) {
      if (_originalState.get(keyName).getAsString().equalsIgnoreCase(valueString)) {
        _overrides.remove(keyName);
      }
    }
    _overrides.addProperty(keyName, valueString);
    applyOverrides();
  }

  /**
   * Writes each override into the raw oData object and, when present, into the compressed object,
   * replacing any key already there. It then parses the typed Data again from the merged oData.
   * For example, override {"helpshift":"enabled"} over oData {"helpshift":"disabled"} makes
   * isHelpshiftEnabled true. With no overrides or no _data nothing happens; the overrides apply
   * when the response handler calls this again.
   */
  public static void applyOverrides() {
    if (_overrides != null) {
      JsonObject tests = testData._data;
      if (tests != null) {

        // Save original state
        if (_originalState == null) {
          // Deep copy through a JSON round trip, so the adds below do not alter the snapshot. It
          // is taken only once and is kept even after new server data arrives.
          _originalState = ResponseTranslator.getInstance().fromJsonString(ResponseTranslator.getInstance().toJson(tests), JsonObject.class);
        }

        //try applying compressed version
        JsonObject compressedTests = testData._compressedData;

        for (Map.Entry<String, JsonElement> pair : _overrides.entrySet()) {
          tests.add(pair.getKey(), pair.getValue());

          //try updating compressed version
          if (compressedTests != null) {
            compressedTests.add(pair.getKey(), pair.getValue());
          }
        }

        // Parsing again is what lets the typed getters see the override values.
        Tests.Data data = ResponseTranslator.getInstance().fromJsonElement(tests, Tests.Data.class);
        if (data != null) {
          testData.data = data;
          testData._data = tests;

          //Map compressed version as well
          testData._compressedData = compressedTests;
        }
        // Clearing both caches makes the next cookie getter rebuild from the merged objects.
        testData.cookieFormattedState = null;
        testData.compressedCookieFormattedState = null;

        // save to prefs
        synchronized (MYNABTest.class) {
          SharedPreferences prefs = MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
          Editor editor = prefs.edit();
          if (_overrides != null) {
            editor.putString(OVERRIDES, ResponseTranslator.getInstance().toJson(_overrides));
          }
          if (_originalState != null) {
            editor.putString(ORIGINAL_STATE, ResponseTranslator.getInstance().toJson(_originalState));
          }
          editor.apply();
        }
      }
    }

  }

  /**
   * Saves testData, including the raw _data and _compressedData but not the transient cookie
   * caches. It stamps LAST_UPDATED with now, which restarts the 15-minute window checked by
   * refreshTests.
   */
  public static void saveTestsToPrefs() {
    synchronized (MYNABTest.class) {
      SharedPreferences prefs = MyntraApplication.getInstance3().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      Editor editor = prefs.edit();
      editor.putString(AB_TEST, ResponseTranslator.getInstance().toJson(testData));
      editor.putLong(LAST_UPDATED, System.currentTimeMillis());
      editor.apply();
    }
  }

  /**
   * Gson model of the response. Typed values come from "oData", while the response handler fills
   * _data and _compressedData from the "oData" and "data" objects.
   */
  public static class Tests {
    @SerializedName("gaSlots")
    public ArrayList<GASlotData> gaSlots;
    @SerializedName("oData")
    public Data data = new Data();
    /**
     * transient keeps both caches out of the JSON saved under AB_TEST.
     */
    public transient String cookieFormattedState;
    public transient String compressedCookieFormattedState;
    public JsonObject _data;
    public JsonObject _compressedData;


    public class Data {
      @SerializedName("myorders.ratingwidget")
      public String rnrmyorders;
      @SerializedName("search.shop.redirect")
      public String brandRedirection;
      @SerializedName("search.photoSearchRevamp")
      public String photoSearchRevamp;
      @SerializedName("search.localisation")
      public String searchLocalisationVariant;
      @SerializedName("nav.links")
      public String navLinks;
      @SerializedName("move.isCumulative")
      public String isCumulative;
      @SerializedName("store.variant")
      public String storeVariant;

      /**
       * Defaults for a Data built by this constructor, as in new Tests(): feed load events on,
       * stream tab off.
       */
      public Data() {
        lgpRollout = "enabled";
        lgpStream = "disabled";
      }

      @SerializedName("splashScreen")
      public String splashScreenVariant;
      @SerializedName("nav.insider.android")
      public String appLogoChange;
      @SerializedName("enable.youcam")
      public String virtualTryOnAbTest;
      @SerializedName("branchReferral.variant")
      public String branchReferralVariant;
      @SerializedName("config.bucket")
      public String configBucket;
      @SerializedName("notification.variant")
      public String notificationVariant;
      @SerializedName("referral.mobileverf")
      public String enableMobileNumberVerfReferral;
      @SerializedName("rn.update")
      public String reactUpdatebucket;
      @SerializedName("enableLiveConfigUpdate")
      public String enableLiveConfigUpdate;
      @SerializedName("rollouts.patch.enabled")
      public String enableRolloutsPatch;
      @SerializedName("hp.navredesign")
      public String hpNavRedesign;
      @SerializedName("cart.dortarixBrowser")
      public String dortarix;
      @SerializedName("ma.visor")
      public String maVisor;
      @SerializedName("lgp.rollout")
      public String lgpRollout;
      @SerializedName("newPNInstrumentation")
      public String newPNInstrumentation;
      @SerializedName("lgp.stream")
      public String lgpStream;
      @SerializedName("pullnotif.status")
      public String pullNotificationStatus;
      @SerializedName("pullNotifOneTime.status")
      public String pullNotificationOneTimeStatus;
      @SerializedName("nav.prehome")
      public String appPreHome;

      @SerializedName("app.home.screen.v3")
      public String homeScreenAB;

      @SerializedName("permissions.dialogLater")
      public String permissionsDialogLater;
      @SerializedName("search.override")
      public String searchOverrideVariant;
      @SerializedName("helpshift")
      public String helpshift;
      @SerializedName("checkout.steps")
      public String checkoutSteps;
      @SerializedName("login.mobileNumber")
      public String mobileNumberLogin;
      @SerializedName("notification.eventFix")
      public String notificationEventFix;
    }

    /**
     * One gaSlots entry, mapped by field name.
     */
    public class GASlotData {
      public int slot;
      public String test;
    }
  }

  /**
   * A missing or empty value reads as "disabled"; any other value is returned verbatim.
   */
  public static String getVirtualTryOnAbTest() {
    return testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.virtualTryOnAbTest) ? testData.data.virtualTryOnAbTest : "disabled";
  }

  /**
   * No A/B test of this version names the sign-up mobile check, so the config flag
   * (Configurator.enableMobileVerificationOnSignUp) alone decides.
   */
  public static boolean isMobileVerificationOnSignUpEnabled() {
    return true;
  }

  /**
   * The referral screens' form: the "referral.mobileverf" test, on when "enabled".
   */
  public static boolean isMobileNumberVerfReferralEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.enableMobileNumberVerfReferral);
  }

  /**
   * Null when tests are not loaded or the key is absent; no default variant is substituted.
   */
  public static String getStoreVariant() {
    return testData != null && testData.data != null ? testData.data.storeVariant : null;
  }

  /**
   * No A/B test of this version names the search screens' visual search, search analytics,
   * extra tile info or shortlisting variant: the config flags alone decide, on the default variant.
   */
  public static boolean isVisualSearchEnabled() {
    return true;
  }

  public static boolean isSearchAnalyticsEnabled() {
    return true;
  }

  public static boolean isSearchAdditionalInfoEnabled() {
    return false;
  }

  public static String getShortlistingVariant() {
    return "default";
  }

  /**
   * No A/B test of this version names the PDP's style forum, videos or product-details layout:
   * the config flags (enableStyleForumOnPDP, pdpVideoIndex) decide, on the default variant.
   */
  public static boolean isPDPForumActive() {
    return true;
  }

  public static boolean isPdpVideoABTestEnabled() {
    return false;
  }

  public static boolean isPdpProductDetailsABTestEnabled() {
    return false;
  }

  public static boolean isAppLogoChangeEnabled() {
    // Case-insensitive match, and calling on the literal makes a null value simply false.
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.appLogoChange);
  }

  public static boolean isSplashScreenVariantEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.splashScreenVariant);
  }

  public static boolean isDortarixEnabled() {
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.dortarix) && testData.data.dortarix.equalsIgnoreCase("enabled"));
  }

  public static boolean isMaVisorEnabled() {
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.maVisor) && testData.data.maVisor.equalsIgnoreCase("enabled"));
  }

  public static boolean isLgpStreamEnabled() {
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.lgpStream) && testData.data.lgpStream.equalsIgnoreCase("enabled"));
  }

  /**
   * The feed's forms: the stream tab ("lgp.stream"), the nav link ("nav.links", null when none)
   * and the feed load events ("lgp.rollout").
   */
  public static boolean isStreamEnabled() {
    return isLgpStreamEnabled();
  }

  public static String getNavLink() {
    return testData != null && testData.data != null ? testData.data.navLinks : null;
  }

  public static boolean isLgpLoadEventEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.lgpRollout);
  }

  public static boolean isRnrMyOrdersEnabled() {
    // Unlike most getters, loads on demand, which can start a network fetch.
    if (testData == null) {
      testData = getOrLoadTests();
    }
    return (testData != null && testData.data != null && testData.data.rnrmyorders != null && testData.data.rnrmyorders.equalsIgnoreCase("enabled"));
  }

  public static boolean isRolloutsPatchEnabled() {
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.enableRolloutsPatch) && testData.data.enableRolloutsPatch.equalsIgnoreCase("enabled"));
  }

  public static String getBrandRedirection() {
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.brandRedirection)) ? testData.data.brandRedirection : null;
  }

  public static String getConfigBucket() {
    // A missing or empty value falls back to "default".
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.configBucket)) ? testData.data.configBucket : DEFAULT_CONFIG_VARIANT;
  }

  public static String getBranchReferralVariant() {
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.branchReferralVariant)) ? testData.data.branchReferralVariant : "default";
  }

  public static String getNotificationVariant() {
    // A missing value and the explicit "default" variant, in any letter case, both return null, so
    // callers only see other variants.
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.notificationVariant) && !testData.data.notificationVariant.equalsIgnoreCase("default")) ? testData.data.notificationVariant : null;
  }

  public static boolean isPermissionsDialogLater() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.permissionsDialogLater);
  }

  public static String getSearchOverrideVariant() {
    return testData != null && testData.data != null ? testData.data.searchOverrideVariant : null;
  }

  /**
   * The home button's feed: the React home under the "app.home.screen.v3" test, on when "enabled".
   */
  public static boolean isFeedInReact() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.homeScreenAB);
  }

  public static boolean isHelpshiftEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.helpshift);
  }

  public static boolean isCheckoutStepsEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.checkoutSteps);
  }

  /**
   * Fetches the tests again at once, for example for a user who just signed out.
   */
  public static void refresh() {
    refreshTestsAsync();
  }

  public static boolean isMobileNumberLoginEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.mobileNumberLogin);
  }

  public static boolean isNotificationEventFixEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.notificationEventFix);
  }

  public static boolean isLiveConfigUpdateEnabled() {
    return testData != null && testData.data != null && "enabled".equalsIgnoreCase(testData.data.enableLiveConfigUpdate);
  }

  public static boolean isAppPreHomeEnabled() {
    // Loads on demand, the same way as isRnrMyOrdersEnabled.
    if (testData == null) {
      testData = getOrLoadTests();
    }
    return (testData != null && testData.data != null && testData.data.appPreHome != null && testData.data.appPreHome.equalsIgnoreCase("enabled"));
  }

  public static String getReactUpdateBucket() {
    // Falls back to "default" when empty.
    return (testData != null && testData.data != null && !TextUtils.isEmpty(testData.data.reactUpdatebucket)) ? testData.data.reactUpdatebucket : DEFAULT_UPDATE_BUCKET;
  }

  /**
   * Called by the response handler on both outcomes. Without it, refreshTests would skip fetching
   * from then on.
   */
  public static void stopWorking() {
    isWorking = false;
  }

  public static Tests getTestData() {
    return testData;
  }

  /**
   * Accepts null.
   */
  public static void setTestData(Tests testData) {
    MYNABTest.testData = testData;
  }
}
