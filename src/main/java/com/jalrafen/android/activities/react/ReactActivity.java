/*
 * Hosts the React Native screen the app starts into. It turns the launch intent (a view deeplink,
 * a shared image, a push notification or a plain start) into an intent carrying K_URL and
 * FULL_URL. Those extras become the initial props of one ReactRootView, which the application
 * instance keeps across activity instances. A splash view covers the React container until React
 * renders the view with native id HomeFeedBannerCarousel. Results from camera, gallery, croppers,
 * WebView file choosers, location settings, phone hints, voice search and payments return through
 * onActivityResult to JavaScript, as device events or RxBus GenericEvents. A countdown timer, kept
 * across pause and recreation, refetches the remote config when its cache duration runs out.
 */
package com.jalrafen.android.activities.react;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.AppLinks;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.jalrafen.android.AppsFlyerManager;
import com.jalrafen.android.MYNRefererHelper;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.CropperActivity;
import com.jalrafen.android.activities.ImageCropRevampActivity;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.UPIHelper;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.analytics.external.DeepLinkEventData;
import com.jalrafen.android.analytics.external.EventData;
import com.jalrafen.android.analytics.external.ExternalEventQueue;
import com.jalrafen.android.base.config.AdmissionControlConfig;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.base.config.VisualImageSearchViaIntentConfig;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.deeplink.DeeplinkUtils;
import com.jalrafen.android.deeplink.GoogleDeeplinkHandler;
import com.jalrafen.android.deeplink.MYNDeferredDeeplinkHelper;
import com.jalrafen.android.fps.FPSLogger;
import com.jalrafen.android.fragments.ImageChooserDialog;
import com.jalrafen.android.fragments.ShortlistDialogFragment;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.CalenderHelper;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.helpers.SearchHelper;
import com.jalrafen.android.interfaces.IOnShareItemSelectedListener;
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.FirebaseAnalyticsHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.performance.layoutcallbacks.HomepageLayoutCallback;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LEDBManager;
import com.jalrafen.android.react.nativemodules.MYNWebView.FacebookStories;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnNativeModule;
import com.jalrafen.android.twa.TwaCustomTabsServiceConnection;
import com.jalrafen.android.twa.TwaHelper;
import com.jalrafen.android.urlmatcher.CommonPatterns;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.userattributes.UserAttributesManager;
import com.jalrafen.android.views.ShareHalfCardHelper;
import com.jalrafen.android.utils.AsyncImageCompress;
import com.jalrafen.android.utils.AsyncResult;
import com.jalrafen.android.utils.ImageCompressUtils;
import com.jalrafen.android.utils.apiexpeditor.APIExpeditorManager;
import com.jalrafen.android.utils.apiexpeditor.Utility;
import com.jalrafen.android.utils.image.ImageSearchHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Referrer;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.search.RecentSearchData;
import com.jalrafen.retail.sdk.utils.RecentSearchHelper;
import com.truecaller.android.sdk.TruecallerSDK;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;

import unnamed.ActivityUiRunnable;
import unnamed.AppUpdateCheckListener;
import unnamed.CallbackDispatcher;
import unnamed.ConcatHelper;
import unnamed.DialogClickListener;
import unnamed.PrefCheckCallable;
import unnamed.ReactActivityCallback;

import utils.AppUtils;

/**
 * Most React lifecycle calls go through mDelegate, which onCreate builds only after the
 * REMOVE_REACT check. onPause tests mDelegate for null, and onResume returns before touching it
 * under that same preference.
 */
public class ReactActivity extends LoginBaseActivity implements DefaultHardwareBackBtnHandler, ImageChooserDialog.IPiceSelectionListener, InstallStateUpdatedListener, InstallReferrerStateListener, UPIPaymentCallbackListener {

    public static final String SHOW_SPLASH = "SHOW_SPLASH";

    /**
     * Request code of the location-settings resolution dialog started in requestLocationSettings.
     * onActivityResult uses it to answer the pending WebView geolocation callback with the
     * dialog's result.
     */
    public static final int LOCATION_BUILDER = 1006;

    /**
     * Gallery and camera request codes. onActivityResult handles both in one branch that rejects
     * images under 100 px on a side before calling onImagePicked.
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1112;
    public static final int REQUEST_CODE_TAKE_PICTURE = 1113;
    /**
     * Used for the fixed 640:420 cropper started after a gift-card image pick. Its result goes to
     * mFilePathCallback.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 2122;
    /**
     * Request code of the phone-number hint picker. Its result becomes numberHintPickerAction and,
     * on success, numberSelected device events.
     */
    public static final int REQUEST_CODE_SELECT_PHONE_NUM = 2032;
    /**
     * FULL_URL, IS_BYPASS_URL and K_URL are intent extras read by loadReactScreen and
     * loadReactPage. K_URL is the path JavaScript routes to, FULL_URL the whole link, and
     * IS_BYPASS_URL whether the first path segment is listed in the config's urlByPasses.
     */
    public static final String FULL_URL = "FULL_URL";
    public static final String IS_BYPASS_URL = "IS_BYPASS_URL";
    public static final String K_URL = "K_URL";
    /**
     * IMAGE_PATH is read from the upload result with request code 1. IMAGE_URI is the key it is
     * sent under in the onUploadSuccess event.
     */
    public static final String IMAGE_PATH = "ImagePath";
    public static final String IMAGE_URI = "ImageUri";
    public static final String SOURCE = "SOURCE";
    /**
     * Copied from the activity intent's extras onto camera and gallery results, so onImagePicked
     * can tell a story share from a visual search.
     */
    public static final String PARENT_EXTRA_DATA = "extraShareData";
    public static final String PARENT_REQUEST_TYPE = "requestType";
    /**
     * Set by handleSendIntent. When true, loadReactScreen and loadReactPage copy the
     * compressed-image extras into the props.
     */
    private static final String IS_VISUAL_SEARCH = "isVisualSearch";
    private static final int MAX_VIRTUAL_TRY_ON_SESSION_COUNT = 3;
    /**
     * The name the JavaScript bundle registers its root component under.
     */
    private static final String MAIN_COMPONENT_NAME = "Jalrafen";

    /**
     * Results with this request code are forwarded to the React context and then ignored by the
     * rest of onActivityResult.
     */
    private int OVERLAY_PERMISSION_REQ_CODE = 1111;
    /**
     * The root view the React app renders into, the same one stored on the application instance.
     * onCreate or loadReactPage replace it with a new one when the stored view is missing or has
     * no instance manager.
     */
    public ReactRootView reactRootView;
    private FrameLayout reactContainer;
    /**
     * Set by setSplashViews and removed in onDestroy. It reveals the React container once the home
     * carousel view appears.
     */
    private ReactFindViewUtil.OnViewFoundListener onFeedLoadedListener;
    /**
     * Both values are wall-clock milliseconds. reactActivityStartTime is the base for the launch
     * metrics recorded in onCreate. reactLoadingTime is set when loadReactScreen starts the app
     * and is the base for the first-carousel metric.
     */
    private long reactLoadingTime, reactActivityStartTime;
    /**
     * True between onPause and onResume; it does not hold a saved bundle. While it is set,
     * showImageChooser postpones the dialog to the next onResume.
     */
    private boolean mSavedInstanceState;
    /**
     * Receives the local react_context_initialized broadcast. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver reactContextReceiver;
    private TextView mFpsTextView;
    /**
     * Saved and restored with the instance state. onResume uses it to tell a fresh start from a
     * return where the shared root view has lost its instance manager.
     */
    private boolean isFirstLaunch = true;
    private static final String ARGS_FIRST_LAUNCH = "ARGS_FIRST_LAUNCH";
    private static final String ARGS_HRD_CACHE_DURATION_TIMER = "ARG_HRD_CACHE_DURATION_TIMER";
    /**
     * Chooser types accepted by openImagePicker. Any other value only records the initiated event.
     */
    private int OPEN_CAMERA = 1;
    private int OPEN_GALLERY = 2;

    //Variables to validate the splash screen view positions and to control the animation.
    @BindView(R.id.splash_animation)
    LottieAnimationView animationView;
    @BindView(R.id.rl_splash_anim_container)
    RelativeLayout animationContainer;
    @BindView(R.id.iv_banner_splash)
    ImageView bannerSplash;
    /**
     * Name of the downloaded splash image inside getFilesDir(). onCreate shows it when the
     * splash-screen variant is on.
     */
    public static final String SPLASH_SCREEN_BITMAP_FILENAME = "splashImage.png";

    /**
     * onResume checks for an update only when this manager has been set. Update state changes
     * arrive in onStateUpdate.
     */
    public AppUpdateManager appUpdateManager;
    public AppUpdateInfo appUpdateInfo = null;
    /**
     * The pending WebView geolocation request. Both fields are filled elsewhere and are answered
     * and cleared exactly once by resolveGeoLocationPermission.
     */
    public String geoLocationRequestOrigin = null;
    public GeolocationPermissions.Callback geoLocationCallback = null;
    //To handle gallery/camera selection on multi image widget
    public static final String GENERIC_IMAGE_SELECTION = "genericImageSelection";
    public static final String TEMP_COMPRESSED_PHOTO_FILE_PREFIX_GENERIC = "generic_compressed_photo";
    /**
     * Static, so the values are shared by every instance of this activity. IS_PHOTO_SEARCH marks a
     * camera permission request made by openImagePicker. IS_GENERIC_IMAGE_SELECTION is refreshed
     * from each picker result.
     */
    private static Boolean IS_PHOTO_SEARCH = false, IS_GENERIC_IMAGE_SELECTION = false;
    /**
     * photoFile is the camera output path and travels as the "file" extra on picker results.
     * vsCompressedPhotoFile is the output of the single-image compression.
     */
    public File photoFile, vsCompressedPhotoFile;
    /**
     * Five cache files prepared per multi-image selection, filled by AsyncImageCompress.
     */
    public ArrayList genericCompressedFiles;
    public static final String TEMP_COMPRESSED_PHOTO_FILE_PREFIX = "vs_compressed_photo";
    public static final String JPG = "jpg";
    public static final String PNG = "png";
    /**
     * Fixed to JPEG, so the PNG branches in onImagePicked are never taken and the compressed file
     * names end in .jpg.
     */
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * The quality passed to AsyncImageCompress, with a floor of 50 (see onImagePicked).
     */
    public int compressPercentage;
    private boolean useNewVisualSearch = false;
    /**
     * --------------------------------------Splash Screen Related Functionalities-------------------------------------------------
     */
    private static final int INTERVAL_TO_GET_TICK_EVENTS = 1000;
    @BindView(R.id.insider_splash_text)
    TextView insiderSplashText;
    @BindView(R.id.insider_splash_image)
    ImageView insiderSplashImage;
    private boolean isInsiderSplashEnabled = false; // value True if Insider user and insider split variant is enabled

    /**
     * EXPIRATION_TIME is 5000 ms and POLLING_TIME is 10000 ms. Both are used only for the location
     * request built in requestLocationSettings.
     */
    public static final long EXPIRATION_TIME = TimeUnit.SECONDS.toMillis(5);
    public static final long POLLING_TIME = TimeUnit.SECONDS.toMillis(10);
    /**
     * mTimerProgress counts the milliseconds of mConfigCacheDuration already elapsed. It is saved
     * in the instance state so a restarted timer runs only for the remaining time.
     */
    private CountDownTimer mTimerForFetchingConfig;
    private long mTimerProgress;
    private long mConfigCacheDuration;
    /**
     * The RxBus subscription made in onCreate, disposed in onDestroy.
     */
    private Disposable rxSubscription;
    /**
     * Set when showImageChooser was called while paused. onResume then shows the dialog.
     */
    private boolean showImageChooserDialog;
    /**
     * Bound by openTwaOrWebView and unbound in onDestroy when set.
     */
    private TwaCustomTabsServiceConnection mServiceConnection;
    private Disposable mPullNotifOneTimeReqDisposable ;
    /**
     * Built by requestInstallReferrer. Its connection is ended in onInstallReferrerSetupFinished
     * or onDestroy once ready.
     */
    private InstallReferrerClient mReferrerClient;
    /**
     * Static, so the timer last started by any instance is the one an instance cancels in
     * onDestroy.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Reads through mDelegate. Calling it before onCreate assigns mDelegate, or after the
     * REMOVE_REACT early return, throws a NullPointerException.
     */
    public final ReactNativeHost getReactNativeHost() {
        return mDelegate.getReactNativeHost();
    }

    /**
     * WebView file-chooser callbacks. A WebView will not open another chooser until the pending
     * callback is answered, so each branch below answers once and then clears the field.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Receives the share target chosen in onShareSelected. It is null until setShareCallback is
     * called.
     */
    private IOnShareItemSelectedListener sharecallback;

    /**
     * --------------------------------------Splash Screen Done-------------------------------------------------
     */

    public static void requestInstallReferrer(ReactActivity reactActivity) {
        // FIRST_LAUNCH stays true until onInstallReferrerSetupFinished writes false. Until one
        // setup completes, each call here connects to the referrer service again.
        final boolean firstLaunch = SharedPreferenceHelper.getBoolean(null, "FIRST_LAUNCH", true);
        if (firstLaunch) {
            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "NOT_ACQUIRED", true);
            try {
                // The activity is the state listener, so the setup result arrives in
                // onInstallReferrerSetupFinished. The connection ends there.
                reactActivity.mReferrerClient = InstallReferrerClient.newBuilder(reactActivity).build();
                reactActivity.mReferrerClient.startConnection(reactActivity);
            } catch (SecurityException e) {
                L.logThrowable(e);
            }
        }
    }

    /**
     * Handles RxBus events by GenericEvent name. Other event types and unknown names are ignored.
     * Each branch reads its own keys from the event's data map.
     */
    public static void onRxBusEvent(ReactActivity activity, Object event) {
        if (event instanceof GenericEvent) {
            GenericEvent genericEvent = (GenericEvent) event;
            if (genericEvent.name.equals("userDidLogin")) {
                // After a login, reload dismisses the login dialog and tells JavaScript through
                // onReload.
                activity.reload();
            } else if (genericEvent.name.equals("applicationNeedsOrientationUpdate")) {
                // enable true lets the sensor rotate the screen, false locks it to portrait. The
                // extra UI-thread step runs only from API 23 on.
                if (genericEvent.data.getBoolean("enable")) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UiThreadUtil.runOnUiThread(new ActivityUiRunnable(activity, 1));
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UiThreadUtil.runOnUiThread(new ActivityUiRunnable(activity, 2));
                    }
                }
            } else if (genericEvent.name.equals("configUpdate")) {
                // Restarts the config timer from zero with the newly read cache duration. Example:
                // 300000 ms starts a 300 s countdown ticking each second, adding about 1000 to
                // mTimerProgress per tick. Any duration of 1000 ms or less skips the timer and
                // forces a fetch at once.
                activity.mConfigCacheDuration = Configurator.getInstance().configCacheDuration;
                activity.mTimerProgress = 0L;
                // Any running countdown is cancelled first, so only one timer ever drives the
                // refetch.
                if (activity.mTimerForFetchingConfig != null) {
                    activity.mTimerForFetchingConfig.cancel();
                }
                long configCacheDuration = activity.mConfigCacheDuration;
                if (configCacheDuration > INTERVAL_TO_GET_TICK_EVENTS) {
                    activity.mTimerForFetchingConfig = new CountDownTimer(configCacheDuration, INTERVAL_TO_GET_TICK_EVENTS) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // millisUntilFinished counts down from configCacheDuration, so this
                            // difference is the elapsed time that onSaveInstanceState keeps.
                            activity.mTimerProgress = activity.mConfigCacheDuration - millisUntilFinished;
                        }

                        @Override
                        public void onFinish() {
                            // true forces a fetch even though a cached config exists.
                            Configurator.fetchRemoteConfig(true);
                        }
                    }.start();
                } else {
                    Configurator.fetchRemoteConfig(true);
                }
            } else if (genericEvent.name.equals("deferredDeeplink")) {
                // An empty or missing URL is ignored.
                String deferredDeeplinkUrl = genericEvent.data.getString("deferredDeeplinkUrl");
                if (!TextUtils.isEmpty(deferredDeeplinkUrl)) {
                    // The screen referrer travels in the _referrer_ extra, as it does for a normal
                    // deeplink.
                    Referrer referrer = activity.getScreenReferrer(null);
                    Bundle bundle = new Bundle();
                    Uri uri = Uri.parse(deferredDeeplinkUrl);
                    bundle.putSerializable("_referrer_", referrer);
                    // The resource matcher picks the target activity for the URL. K_URL gets only
                    // the path and FULL_URL the whole link, the same extras handleDeeplinkIntent
                    // sets.
                    Intent intent = MyntraResourceMatcher.getIntentForUrl(activity, deferredDeeplinkUrl, bundle);
                    intent.putExtra(K_URL, uri.getPath());
                    intent.putExtra(FULL_URL, MyntraResourceMatcher.getFullUrl(uri));
                    try {
                        // The activity is started by sending a PendingIntent. FLAG_IMMUTABLE
                        // exists from API 23, so older releases pass only FLAG_UPDATE_CURRENT.
                        // With request code 0, a later deferred link replaces the extras of a
                        // matching pending intent.
                        PendingIntent.getActivity(activity, 0, intent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                                        : PendingIntent.FLAG_UPDATE_CURRENT).send();
                    } catch (PendingIntent.CanceledException e) {
                        L.logThrowable(e);
                    }
                }
            }
        }
    }

    /**
     * Copies the two extras that handleSendIntent's compression callback sets. A missing extra
     * becomes a null string in the bundle.
     */
    public static void copyCompressedImageExtras(Intent intent, Bundle bundle) {
        bundle.putString("compressedImageUri", intent.getStringExtra("compressedImageUri"));
        bundle.putString("compressedImagePath", intent.getStringExtra("compressedImagePath"));
    }

    @Override
    public final Screen createScreen() {
        return getScreen();
    }

    /**
     * The React pages report their own screen loads.
     */
    @Override
    public final boolean shouldTrackScreen() {
        return false;
    }

    /**
     * The share sheet opened by showShareSheet counts as the overlay that back closes first.
     */
    public final boolean isOverlayShowing() {
        // bottomSheetLayout belongs to the base class and may be null, in which case no overlay
        // counts as showing.
        return bottomSheetLayout != null && bottomSheetLayout.isSheetShowing();
    }

    /**
     * Callers must first see isOverlayShowing return true, since bottomSheetLayout is used without
     * a null check.
     */
    public final void hideOverlay() {
        bottomSheetLayout.dismissSheet();
    }

    /**
     * Loads the remote config when the cached one has expired.
     */
    public final void getConfigLoader() {
        // false asks for a fetch only when the cache has expired; the timers pass true to force
        // one.
        Configurator.fetchRemoteConfig(false);
    }

    /**
     * Static accessor for the FPS overlay text view found in onCreate. It is null before onCreate
     * binds it.
     */
    public static TextView getFpsTextView(ReactActivity activity) {
        return activity.mFpsTextView;
    }

    /**
     * Shares what the web page asked to share (subject, title, image, body, url), asking for
     * storage first so the image can be attached.
     */
    public final void showShareDialog(HashMap<String, String> shareParams) {
        startShare(shareParams);
    }

    /**
     * The form the rx bus callbacks use.
     */
    public static void handleGenericEvent(ReactActivity activity, Object event) {
        onRxBusEvent(activity, event);
    }

    @Override
    public final int getHookValue() {
        return 56;
    }

    @Override
    public final void onCustomEvent(int eventType, boolean status) {
        super.onCustomEvent(eventType, status);
    }

    /**
     * Points photoFile at cache/shotimage/temp_photo.jpg, creating the directory when needed.
     * Every call reuses the same path, so a new capture overwrites the previous one.
     */
    public final void createTempPhotoFile() {
        File photoDir = new File(this.getCacheDir(), "shotimage");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        photoFile = new File(photoDir, "temp_photo.jpg");
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SplitCompat.installActivity(this);
    }

    /**
     * The React UI draws its own header, so the base class shows no toolbar.
     */
    public final boolean shouldShowToolbar() {
        return false;
    }

    @Override
    public final int getLayoutResId() {
        // The layout holds the React container, the FPS text view and the splash views that
        // ButterKnife binds in onCreate.
        return R.layout.activity_react;
    }

    @Override
    public final void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {

        // Back closes things in order: an open share bottom sheet, then the share-sheet overlay.
        // Otherwise the press goes to React, which may call invokeDefaultOnBackPressed. The
        // activity finishes directly only when no React instance exists.
        if (shareView != null && shareView.isBottomSheetShowing()) {
            shareView.dismissBottomSheet();
            // The dismissed share view is dropped, so the next back press reaches the next case.
            shareView = null;
        } else if (isOverlayShowing()) {
            hideOverlay();
        } else if (mDelegate.getReactNativeHost().hasInstance()) {
            mDelegate.getReactNativeHost().getReactInstanceManager().onBackPressed();
        } else {
            finish();
        }
    }


    /**
     * Wraps the React host and this activity. It is created in onCreate after the root view is
     * attached, and onResume, onPause, onActivityResult, onBackPressed and onNewIntent rely on it.
     */
    private ReactActivityDelegate mDelegate;

    /**
     * The shortlist dialog the React side opens over this screen.
     */
    public ShortlistDialogFragment mShortlistDialogFragment;

    /**
     * One helper per activity, handed out by getHalfCardHelper.
     */
    private final ShareHalfCardHelper halfCardHelper = new ShareHalfCardHelper();

    public final ShareHalfCardHelper getHalfCardHelper() {
        return halfCardHelper;
    }

    /**
     * Counts this mount in REACT_MOUNT_COUNT and, past Configurator's
     * minSessionForUpfrontPermissions mounts, asks for location at most once per
     * CacheDuration.ASK_BASIC_PERMISSIONS.
     */
    public final void requestPermissionsIfNeeded() {
        // No scheduler is given, so the whole mapping chain and the subscriber run on the calling
        // thread.
        Observable.just(this).map(new CallbackDispatcher(19)).map(new CallbackDispatcher(20)).map(new CallbackDispatcher(21))
                .map(new CallbackDispatcher(22)).subscribe(new ReactActivityCallback(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Taken first, so the splash and React Activity launch metrics include super.onCreate and
        // view binding.
        reactActivityStartTime = System.currentTimeMillis();
        // The React context can finish initializing after onCreate. The broadcast then attaches
        // whatever root view the field holds, and attachReactView ignores it if the container is
        // already filled.
        reactContextReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                attachReactView(reactRootView);
            }
        };
        // Registered before super.onCreate so the broadcast cannot be missed during startup. It is
        // registered on the application context and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(MyntraApplication.getInstance3().getApplicationContext()).registerReceiver(reactContextReceiver, new IntentFilter("react_context_initialized"));
        //Do not pass savedInstanceState for NavigationV3 client
        boolean isNavV3ClientEnabled = Configurator.getInstance().nativeNavigationEnabledv3;
        // Under native navigation v3 the base activity gets null, so it restores no saved state,
        // even though this method still reads savedInstanceState below.
        if (isNavV3ClientEnabled) {
            super.onCreate(null);
        } else {
            super.onCreate(savedInstanceState);
        }

        // With REMOVE_REACT set, the web shop opens in a trusted web activity or WebView and this
        // method returns before any React setup. mDelegate stays null in that case.
        if (SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false)) {
            openTwaOrWebView("https://www.shop.example/?user_agent=twa");
            return;
        }
        AppPerformanceManager.getInstance().startLaunchTraces();
        String storeContext = U.resolveStoreContext();
        // Picks the launch trace name. "no-context" gives "home". "not-determined", or a pre-home
        // flag, gives "pre-home_Launch". Any other context, for example "abc", gives
        // "home-abc_Launch".
        String homeTraceName = storeContext.equals("no-context") ? "home" :
                (storeContext.equals("not-determined") || U.shouldShowPreHome()) ?
                        "pre-home" + "_Launch" : "home" + "-" + storeContext + "_Launch";
        AppPerformanceManager.getInstance().startPageLoadTracking(System.currentTimeMillis(), homeTraceName, AppPerformanceManager.HP_NATIVE_IDS);
        // React Native measures with the metrics in DisplayMetricsHolder, so they are filled
        // before any root view exists.
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(this);
        // Fills the @BindView fields. The splash views are null before this line.
        ButterKnife.bind(this);
        reactContainer = (FrameLayout) findViewById(R.id.ll_react_container);
        mFpsTextView = (TextView) findViewById(R.id.fps_text);
        // The application keeps one root view across activity instances, so this may still be the
        // view of an earlier, destroyed activity.
        reactRootView = MyntraApplication.getInstance3().getRootView();
        UserAttributesManager.getInstance();
        boolean isInsiderUser = (UserAttributesManager.getUserSegment() != null);
        boolean isVariant = MYNABTest.isAppLogoChangeEnabled();
        boolean isSplashEnabled = Configurator.getInstance().insiderSplashScreenConfig.enabled;
        // The insider splash needs all three: the logo A/B variant, the config switch and a known
        // user segment.
        isInsiderSplashEnabled = isVariant && isSplashEnabled && isInsiderUser;
        if (isInsiderSplashEnabled) {
            insiderSplashText.setText(Configurator.getInstance().insiderSplashScreenConfig.splashScreenText);
        }

        // Validate and add the splash screen view for the drop feature (Home page redo)
        if (savedInstanceState == null || reactRootView == null || reactRootView.getReactInstanceManager() == null) {
            if (savedInstanceState == null) {
                if (Configurator.getInstance().splashScreenFGEnabled) {
                    // Only whether a URL is stored matters here; the image itself is read from the
                    // file saved in getFilesDir().
                    String globalSplashImageURL = SharedPreferenceHelper.getString("LAUNCH_PREF", "DOWNLOADED_SPLASH_IMAGE_URL", "");
                    if (MYNABTest.isSplashScreenVariantEnabled() && !TextUtils.isEmpty(globalSplashImageURL)) {
                        // Registers the carousel listener with the banner as the view to hide once
                        // the carousel appears.
                        setSplashViews(bannerSplash,null);
                        try {
                            Uri splashScreenUri = Uri.fromFile(new File(getFilesDir() + "/" + SPLASH_SCREEN_BITMAP_FILENAME));
                            bannerSplash.setImageURI(splashScreenUri);
                            bannerSplash.setVisibility(View.VISIBLE);
                            // The React container stays invisible until the carousel listener
                            // makes it visible, so the banner is not drawn over a half-rendered
                            // page.
                            reactContainer.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            L.logThrowable(e);
                        }
                    } else {
                        // Each setSplashViews call replaces onFeedLoadedListener, so with the
                        // insider splash three listeners are registered and only the last is kept
                        // in the field.
                        setSplashViews(animationContainer,animationView);
                        if (isInsiderSplashEnabled) {
                            setSplashViews(animationContainer,insiderSplashText);
                            setSplashViews(animationContainer,insiderSplashImage);
                        }
                        animationContainer.setVisibility(View.VISIBLE);
                        if (isInsiderSplashEnabled) {
                            insiderSplashText.setVisibility(View.VISIBLE);
                            insiderSplashImage.setVisibility(View.VISIBLE);
                        }
                        reactContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With the splash feature off, a listener with no splash views is still
                    // registered, so the First Carousel Load metric is recorded.
                    setSplashViews(null,null);
                }
                AppPerformanceManager.getInstance().recordLaunchMetric("splash up", System.currentTimeMillis() - reactActivityStartTime);
                AppPerformanceManager.getInstance().recordLaunchMetricV2("Splash Up", System.currentTimeMillis() - reactActivityStartTime);
            }
            // The old view's React app is unmounted before the replacement is stored on the
            // application instance.
            if (reactRootView != null) {
                reactRootView.unmountReactApplication();
            }
            reactRootView = new ReactRootView(this);
            MyntraApplication.getInstance3().setRootView(reactRootView);
        }
        // Attaches before the delegate is built; attachReactView leaves a container that already
        // has a child untouched.
        attachReactView(reactRootView);
        mDelegate = new ReactActivityDelegate(this, reactRootView);

        // Non-forced config fetch; the timer started in onResume forces later fetches.
        getConfigLoader();
        APIExpeditorManager.getInstance();
        LEDBManager.INSTANCE.initDatabase();
        L.runBackgroundTask();
        U.warmUpInBackground(this);
        Context applicationContext = getApplicationContext();
        // The default WebView user agent is read once and cached in AppUtils for the process.
        if (TextUtils.isEmpty(AppUtils.userAgent)) {
            AppUtils.userAgent = WebSettings.getDefaultUserAgent(applicationContext);
        }
        AppsFlyerManager.getInstance().markLaunched();
        // Restores the first-launch flag and timer progress. onResume then restarts the config
        // timer for only the remaining time.
        if (savedInstanceState != null) {
            isFirstLaunch = savedInstanceState.getBoolean(ARGS_FIRST_LAUNCH);
            mTimerProgress = savedInstanceState.getLong(ARGS_HRD_CACHE_DURATION_TIMER);
        }
        mConfigCacheDuration = Configurator.getInstance().configCacheDuration;

        Observable busObservable = RxBus.getInstance().getBus();
        // The LambdaObserver is both subscriber and Disposable, so keeping it as rxSubscription
        // lets onDestroy end this subscription.
        LambdaObserver busObserver = new LambdaObserver<>(new ReactActivityCallback(this, 4), new CallbackDispatcher(23), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        busObservable.subscribe(busObserver);
        rxSubscription = busObserver;

        /// deeplink start from here
        DeeplinkUtils.referrerUri = DeeplinkUtils.getReferrerUri(this);
        // Chooses the intent whose extras drive the first React load.
        Intent intent;
        // The branches handle a view link (unless shouldSkipDeeplink rejects it), an image share,
        // a plain start with no K_URL (which loads the home feed), and an intent that already
        // carries K_URL.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(getIntent().getAction()) && !DeeplinkUtils.shouldSkipDeeplink(getIntent())) {
            // An attribution OneLink goes to the attribution manager and the home feed loads. The
            // 4 s timer does nothing on tick or finish and is cancelled in onDestroy.
            if (DeeplinkUtils.isAppsFlyerOneLink(getIntent())) {
                AppsFlyerManager.getInstance().handleOneLinkIntent(getIntent());
                countDownTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
                intent = createFeedIntent();

            } else {
                // A deeplink or share launch does not open the home page, so the home launch trace
                // is discarded.
                AppPerformanceManager.getInstance().discardAppLaunchTrace();
                // Passing finish=false means a link sent to the external browser package also
                // finishes and removes this task.
                intent = handleDeeplinkIntent(DeeplinkUtils.referrerUri, getIntent(), false);
            }

        } else if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            AppPerformanceManager.getInstance().discardAppLaunchTrace();
            intent = handleSendIntent(DeeplinkUtils.referrerUri, getIntent());

        } else if (getIntent().getStringExtra(K_URL) == null) {
            intent = createFeedIntent();
        } else {
            intent = getIntent();
        }

        // Push-notification extras are handled on the chosen intent before it replaces the
        // activity intent.
        U.handlePushNotificationIntent(intent, getLocalClassName(), getApplicationContext());
        // From here getIntent returns the rewritten intent, which loadReactScreen, getScreen and
        // onActivityResult read.
        setIntent(intent);



        // On recreation the React app is still mounted in the shared root view, so it is not
        // started a second time.
        if (null == savedInstanceState) {
            loadReactScreen();
        }
        // The legacy update info is handed to its callbacks on the io scheduler.
        Observable legacyUpdateObservable = Observable.just(Configurator.getInstance().legacyAppUpdateInfo);
        Scheduler ioScheduler = Schedulers.io();
        legacyUpdateObservable.subscribeOn(ioScheduler).subscribe(new LambdaObserver<>(new ReactActivityCallback(this, 0), new CallbackDispatcher(18), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        // Runs the code-5 activity callback on the io scheduler, with separate completion and
        // error handlers.
        Completable completable = new CompletableFromAction(new ReactActivityCallback(this, 5)).subscribeOn(ioScheduler);
        completable.subscribe(new CallbackCompletableObserver(new CallbackDispatcher(25), new CallbackDispatcher(26)));

        new ObservableFromCallable<>(new PrefCheckCallable(1)).subscribeOn(ioScheduler).subscribe(new CallbackDispatcher(24));

        // A fresh activity never inherits a postponed chooser request.
        showImageChooserDialog = false;
        FPSLogger.getInstance().setFpsCallback(new ReactActivity$2(this));


        // Records the time from the start of onCreate to here.
        AppPerformanceManager.getInstance().recordLaunchMetricV2("React Activity", System.currentTimeMillis() - reactActivityStartTime);
    }

    /**
     * Registers a listener for the view with native id HomeFeedBannerCarousel. When React renders
     * it, the given container and view are hidden and the React container shown. Either argument
     * may be null. Each call replaces onFeedLoadedListener, and onDestroy removes only the
     * listener held in that field.
     */
    public final void setSplashViews(View splashContainer, View splashView){
        this.onFeedLoadedListener = new ReactFindViewUtil.OnViewFoundListener() {
            @Override
            public String getNativeId() {
                return "HomeFeedBannerCarousel";
            }

            @Override
            public void onViewFound(View view) {
                // Measured from reactLoadingTime, which loadReactScreen sets when the React app
                // starts.
                AppPerformanceManager.getInstance().recordLaunchMetric("First Carousel Load", System.currentTimeMillis() - reactLoadingTime);
                if (splashContainer != null) {
                    splashContainer.setVisibility(View.GONE);
                }
                if (splashView != null) {
                    splashView.setVisibility(View.GONE);
                }
                reactContainer.setVisibility(View.VISIBLE);
            }
        };
        // The utility's listener set is static, and both this add and the removal in onDestroy
        // lock on its class.
        synchronized (ReactFindViewUtil.class) {
            ReactFindViewUtil.addViewListener(onFeedLoadedListener);
        }
    }

    /**
     * Adds the root view only when it is non-null and the container is empty. A second call with
     * the container filled does nothing, even for a different view.
     */
    public final void attachReactView(ReactRootView reactRootView) {
        if (reactContainer.getChildCount() == 0 && reactRootView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A View can have only one parent, so the shared root view is first detached from any
            // container of an earlier activity instance.
            if (reactRootView.getParent() != null) {
                ((ViewGroup) reactRootView.getParent()).removeView(reactRootView);
            }
            reactContainer.addView(reactRootView, params);
        }
    }

    @Override
    public final void onDestroy() {
        // Unbinding a service that was never bound throws; the try keeps that from skipping the
        // cleanup below.
        try {

            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }

            if (countDownTimer != null){
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            L.logThrowable(e);
        }
        // Ends the bus subscription so later events no longer reach this destroyed activity.
        if (rxSubscription != null && !rxSubscription.isDisposed())
            rxSubscription.dispose();
        if (reactContextReceiver != null) {
            LocalBroadcastManager.getInstance(MyntraApplication.getInstance3().getApplicationContext()).unregisterReceiver(reactContextReceiver);
        }
        // Removes the carousel listener under the same class lock used when it was added.
        if (onFeedLoadedListener != null) {
            synchronized (ReactFindViewUtil.class) {
                ReactFindViewUtil.removeViewListener(onFeedLoadedListener);
            }
        }
        super.onDestroy();
        // The referrer connection is ended only if it is still ready, for example when setup has
        // not yet reported back.
        if (mReferrerClient != null && mReferrerClient.isReady()) {
            mReferrerClient.endConnection();
        }
    }

    /**
     * Runs only when the current intent has K_URL. If the shared root view has an instance
     * manager, the new props are pushed with setAppProperties and the mounted app re-renders.
     * Otherwise the app is started through loadReactScreen.
     */
    public final void loadReactPage() {
        String redirectUrl = getIntent().getStringExtra(K_URL);
        boolean shouldShowPreHome = U.shouldShowPreHome();
        String storeContext = U.resolveStoreContext();
        if (redirectUrl != null) {
            // Unlike loadReactScreen, this path sends neither appStoreContextUris nor special
            // handling for /login, /verification or /feed.
            Bundle mBundle = ConcatHelper.bundleOf("url", redirectUrl);
            mBundle.putString("fullUrl", getIntent().getStringExtra(FULL_URL));
            mBundle.putBoolean("isBypassUrl", getIntent().getBooleanExtra(IS_BYPASS_URL, false));
            mBundle.putBoolean("shouldShowPreHome", shouldShowPreHome);
            mBundle.putString("storeContext", storeContext);
            mBundle.putString("inAppNotificationType", getIntent().getStringExtra("inAppNotificationType"));
            mBundle.putString("inAppNotificationMeta", getIntent().getStringExtra("inAppNotificationMeta"));
            mBundle.putBoolean("nativeNavigationEnabled", Configurator.getInstance().nativeNavigationEnabledv3);
            Boolean isVisualSearch = getIntent().getBooleanExtra(IS_VISUAL_SEARCH, false);
            mBundle.putBoolean("isVisualSearch", isVisualSearch);
            if (isVisualSearch) {
                copyCompressedImageExtras(getIntent(), mBundle);
            }
            // A PDP_GIST extra is sent to JavaScript as Gson JSON together with the current
            // buy-button state.
            Serializable data = getIntent().getSerializableExtra("PDP_GIST");
            if (getIntent().hasExtra("intent_user_query"))
                mBundle.putBoolean("intent_user_query", getIntent().getBooleanExtra("intent_user_query", false));
            if (getIntent().hasExtra("verificationRequestOrigin")) {
                String requestOrigin = getIntent().getStringExtra("verificationRequestOrigin");
                boolean initiatedPostSignIn = getIntent().getBooleanExtra("verificationInitiatedPostSignIn", false);
                mBundle.putString("verificationRequestOrigin", requestOrigin);
                if (getIntent().hasExtra("mobileNum"))
                    mBundle.putString("mobileNum", getIntent().getStringExtra("mobileNum"));
                mBundle.putBoolean("verificationInitiatedPostSignIn", initiatedPostSignIn);
            }
            if (data != null) {
                mBundle.putString("data", new Gson().toJson(data));
                mBundle.putInt("buyButtonState", AdmissionControl.getBuyButtonState());
            }
            // The screen referrer is converted to the React-side Referrer and serialized with
            // Gson.
            if (this.screen != null && this.screen.screenReferrer != null) {
                mBundle.putString("referrer", new Gson().toJson(com.jalrafen.android.react.Referrer.of(this.screen.screenReferrer)));
            }
            if (getIntent().getStringExtra("sahaChatProps") != null) {
                mBundle.putString("sahaChatProps", getIntent().getStringExtra("sahaChatProps"));
            }
            // The application's root view wins over the field, so a page opened from onNewIntent
            // renders into the shared view.
            ReactRootView rootView = MyntraApplication.getInstance3().getRootView();
            if (rootView != null) {
                reactRootView = rootView;
                attachReactView(rootView);
                // A view with no instance manager has no running app to update, so the app is
                // started fresh with props read from the same intent.
                if (rootView.getReactInstanceManager() != null) {
                    reactRootView.setAppProperties(mBundle);
                } else {
                    loadReactScreen();
                }
            } else {
                if (rootView != null) {
                    rootView.unmountReactApplication();
                }
                // With no shared root view, a new one is created, stored on the application
                // instance, attached, and the app started in it.
                ReactRootView newRootView = new ReactRootView(this);
                MyntraApplication.getInstance3().setRootView(newRootView);
                reactRootView = newRootView;
                attachReactView(newRootView);
                loadReactScreen();
            }
            // processIntent and push handling run on the intent that produced the props above.
            processIntent(getIntent());
            U.handlePushNotificationIntent(getIntent(), getLocalClassName(), getApplicationContext());
        }
    }

    /**
     * Starts the React app in reactRootView with props read from the current intent. reactRootView
     * must be set and the React host available; only the /feed branch checks the host.
     */
    public final void loadReactScreen() {
        this.reactLoadingTime = System.currentTimeMillis();
        HomepageLayoutCallback.setReactLoadStartTime(reactLoadingTime);
        String redirectUrl = getIntent().getStringExtra(K_URL);
        String inAppNotificationType = getIntent().getStringExtra("inAppNotificationType");
        String inAppNotificationMeta = getIntent().getStringExtra("inAppNotificationMeta");
        boolean isNavigationV3Enabled = Configurator.getInstance().nativeNavigationEnabledv3;
        String appStoreContextUris = Utility.getAppStoreContextUris().toString();
        Boolean isVisualSearch = getIntent().getBooleanExtra(IS_VISUAL_SEARCH, false);
        boolean shouldShowPreHome = U.shouldShowPreHome();
        String storeContext = U.resolveStoreContext();

        // The home feed gets a smaller prop set: no fullUrl, PDP data, verification or chat props.
        if (TextUtils.equals(redirectUrl, "/feed")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", redirectUrl);
            mBundle.putString("appStoreContextUris", appStoreContextUris);
            mBundle.putBoolean("shouldShowPreHome", shouldShowPreHome);
            mBundle.putString("storeContext", storeContext);
            mBundle.putString("inAppNotificationType", inAppNotificationType);
            mBundle.putString("inAppNotificationMeta", inAppNotificationMeta);
            mBundle.putBoolean("nativeNavigationEnabled", isNavigationV3Enabled);
            mBundle.putBoolean("isVisualSearch", isVisualSearch);
            if (isVisualSearch) {
                copyCompressedImageExtras(getIntent(), mBundle);
            }
            if (this.screen != null && this.screen.screenReferrer != null) {
                Referrer iReferrer = this.screen.screenReferrer;
                if (iReferrer != null && !TextUtils.isEmpty(iReferrer.currentScreenHash)) {
                    // The feed referrer is built by hand and carries only the screen hash. For
                    // hash abc it reads
                    // {"screen":{"current_screen_hash":"abc"},"widget":{},"widget_items":{}}.
                    String referrer = "{\"screen\":{\"current_screen_hash\":\"" + this.screen.screenReferrer.currentScreenHash + "\"},\"widget\":{},\"widget_items\":{}}";
                    mBundle.putString("referrer", referrer);
                }
            }

            // Without a React host there is nothing to render, so the activity finishes.
            ReactNativeHost reactNativeHost = getReactNativeHost();
            if (reactNativeHost != null)
                reactRootView.startReactApplication(reactNativeHost.getReactInstanceManager(), MAIN_COMPONENT_NAME, mBundle);
            else
                finish();
        } else {
            // The login preference defaults to "0", so a missing value counts as logged out.
            boolean isLoggedOut = "0".equals(SharedPreferenceHelper.getString("com.jalrafen.sharedpreferences", "login", "0"));
            // A logged-in user asking for /login is sent to /feed instead.
            if ("/login".equals(redirectUrl)) {
                if (!isLoggedOut)
                    redirectUrl = "/feed";
            } else if ("/verification".equals(redirectUrl)) {
                if (isLoggedOut)
                    redirectUrl = "/login";
                else if (SharedPreferenceHelper.getBoolean("com.jalrafen.sharedpreferences", "isPhoneVerified", false)) {
                    String phoneVerifiedMsg = getString(R.string.phone_verified);
                    Snackbar snackbar = Snackbar.make(U.getActivityRootView(this),
                            phoneVerifiedMsg, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView tv = sbView.findViewById(R.id.snackbar_text);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(),
                            getResources().getString(R.string.typeface_bold)));
                    sbView.setBackground(ContextCompat.getDrawable(this, R.color.crouton_success_green));
                    snackbar.show();
                    redirectUrl = "/feed";
                }
            }

            // With no redirect URL the bundle carries only visual-search, PDP, verification,
            // referrer, chat and navigation props.
            Bundle mBundle = new Bundle();
            if (redirectUrl != null) {
                mBundle.putString("url", redirectUrl);
                mBundle.putString("appStoreContextUris", appStoreContextUris);
                mBundle.putBoolean("shouldShowPreHome", shouldShowPreHome);
                mBundle.putString("storeContext", storeContext);
                mBundle.putString("fullUrl", getIntent().getStringExtra(FULL_URL));
                mBundle.putBoolean("isBypassUrl", getIntent().getBooleanExtra(IS_BYPASS_URL, false));
                mBundle.putString("inAppNotificationType", inAppNotificationType);
                mBundle.putString("inAppNotificationMeta", inAppNotificationMeta);
            }

            mBundle.putBoolean("isVisualSearch", isVisualSearch);
            if (isVisualSearch) {
                copyCompressedImageExtras(getIntent(), mBundle);
            }

            //pass PDP data to react
            Serializable data = getIntent().getSerializableExtra("PDP_GIST");
            if (getIntent().hasExtra("intent_user_query"))
                mBundle.putBoolean("intent_user_query", getIntent().getBooleanExtra("intent_user_query", false));
            if (getIntent().hasExtra("verificationRequestOrigin")){
                String requestOrigin = getIntent().getStringExtra("verificationRequestOrigin");
                boolean initiatedPostSignIn = getIntent().getBooleanExtra("verificationInitiatedPostSignIn", false);
                mBundle.putString("verificationRequestOrigin", requestOrigin);
                if (getIntent().hasExtra("mobileNum"))
                    mBundle.putString("mobileNum", getIntent().getStringExtra("mobileNum"));
                mBundle.putBoolean("verificationInitiatedPostSignIn", initiatedPostSignIn);
            }
            if (data != null) {
                Gson gson = new Gson();
                String pdpGIST = gson.toJson(data);
                mBundle.putString("data", pdpGIST);
                mBundle.putInt("buyButtonState", AdmissionControl.getBuyButtonState());
            }
            if (this.screen != null && this.screen.screenReferrer != null) {
                Gson gson = new Gson();
                com.jalrafen.android.react.Referrer referrer = com.jalrafen.android.react.Referrer.of(this.screen.screenReferrer);
                String referrerJson = gson.toJson(referrer);
                mBundle.putString("referrer", referrerJson);
            }

            //handle saha chat props
            if (getIntent().getStringExtra("sahaChatProps") != null) {
                mBundle.putString("sahaChatProps", getIntent().getStringExtra("sahaChatProps"));
            }

            mBundle.putBoolean("nativeNavigationEnabled", isNavigationV3Enabled);
            // The host is not checked here, so the activity must have a React host when a non-feed
            // URL starts.
            reactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), MAIN_COMPONENT_NAME, mBundle);
        }
    }

    @Override
    public final Screen getScreen() {
        String redirectUrl = getIntent().getStringExtra(K_URL);
        if (redirectUrl != null) {
            MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
            screenBuilder.setUrl(redirectUrl);
            screenBuilder.setType("React Page");
            screenBuilder.setName(redirectUrl);
            return screenBuilder.build();
        } else {
            return new Screen();
        }
    }

    /**
     * Turns an image share into a visual search. With no EXTRA_STREAM the home feed loads. With
     * visual search disabled, a toast shows and an intent with K_URL "" and isVisualSearch true is
     * returned. When enabled, the incoming intent is returned at once and the image is compressed
     * in the background.
     */
    public final Intent handleSendIntent(Uri referrerUri, Intent intent) {

        Uri visualSearchUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (visualSearchUri == null)
            return createFeedIntent();

        final Intent launchIntent = new Intent(this, com.jalrafen.android.activities.react.ReactActivity.class);


        // Referer extras are added only when the launch came with a referrer URI.
        if (referrerUri != null) {
            String path = referrerUri.getPath();
            String query = referrerUri.getQuery();
            String refererSiteUrl = MYNRefererHelper.buildRefererUrl(getClass(), path, query);
            launchIntent.putExtra("Referer", refererSiteUrl);
            launchIntent.putExtra(Intent.EXTRA_REFERRER_NAME, referrerUri.toString());
            launchIntent.putExtra(Intent.EXTRA_REFERRER, referrerUri);
        }

        Referrer iReferrer = new Referrer();
        iReferrer.widgetType = "deeplink";

        launchIntent.putExtra("_referrer_", iReferrer);
        launchIntent.putExtra(IS_VISUAL_SEARCH, true);
        // An empty K_URL still counts as non-null, which is what loadReactPage requires before it
        // builds props.
        launchIntent.putExtra(K_URL, "");

        VisualImageSearchViaIntentConfig visualImageSearchConfig = Configurator.getInstance().visualImageSearchViaIntentConfig;

        if (visualImageSearchConfig.isEnabled) {
            // Both callbacks set launchIntent as the activity intent and call loadReactPage. Only
            // success adds the compressed-image extras; failure also shows the config's failure
            // message.
            ImageSearchHelper.compressSharedImage(getApplicationContext(), visualSearchUri, new AsyncImageCompress.IImageCompress() {
                @Override
                public void onSuccess(AsyncResult result) {
                    launchIntent.putExtra("compressedImageUri", result.mCompressedImageUri.toString());
                    launchIntent.putExtra("compressedImagePath", result.mCompressedImageUri.getPath());
                    setIntent(launchIntent);
                    loadReactPage();
                }
                @Override
                public void onError(AsyncResult result) {

                    if (result != null){
                        // The error message and the compressed URI, if any, are attached to the
                        // crash report before the exception is logged.
                        L.setCrashlyticsKey("errorMessage", result.errorMessage);
                        L.setCrashlyticsKey("mCompressedImageUri", result.mCompressedImageUri != null ? result.mCompressedImageUri.toString() : null);
                    }
                    L.logThrowable(new Exception("error in visual search via intent image compression"));
                    Toast.makeText(getApplicationContext(), visualImageSearchConfig.failureMessage, Toast.LENGTH_SHORT).show();
                    setIntent(launchIntent);
                    loadReactPage();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), visualImageSearchConfig.disableMessage, Toast.LENGTH_SHORT).show();
            return launchIntent;
        }

        return intent;
    }


    /**
     * Turns a view intent into the launch intent. It returns an empty Intent when the link went to
     * the default browser package, null when REMOVE_REACT sent it to the web fallback, and
     * otherwise an intent for this activity with K_URL, FULL_URL and referrer extras.
     */
    public final Intent handleDeeplinkIntent(Uri referrerUri, Intent intent, Boolean finish) {
        String newUrl = null;
        String smartbuyPackageName = null;
        boolean isAppOpened = false;

        Uri data = intent.getData();

        if (data != null) {
            newUrl = data.toString();
        } else {
            newUrl = "";
        }

        smartbuyPackageName = U.getDefaultBrowserPackage();

        // A link containing "smartbuy" opens in the default browser package when one is known, and
        // this activity is not used for it.
        if (!newUrl.isEmpty() && newUrl.contains("smartbuy") && !smartbuyPackageName.isEmpty()){
            Intent activity = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.setPackage(smartbuyPackageName);
            startActivity(activity);
            // finish is false only when called from onCreate, where the whole task is closed as
            // well.
            if (!finish)
                finishAndRemoveTask();
            isAppOpened = true;
        }
        Intent mIntent;

        if (isAppOpened){
            mIntent = new Intent();

        } else {
            Uri target = null;
            // For App Links data with a target_url, Bolts reads the target from the inbound
            // intent. Otherwise the intent's own data URI is used.
            Bundle appLinkData = intent.getBundleExtra("al_applink_data");
            if (appLinkData != null) {
                String targetUrl = appLinkData.getString("target_url");
                if (targetUrl != null) {
                    // Bolts reads the App Links target and broadcasts the "al_nav_in" measurement
                    // event with the link data; the deeplink goes ahead with the target URL.
                    target = AppLinks.getTargetUrlFromInboundIntent(this, intent);
                }
            }
            if (target == null) {
                target = intent.getData();
            }
            // Removes the first "mailers/" or "mailers?path=/" from the whole link when the path
            // matches the mailers pattern, leaving the path behind it.
            if (CommonPatterns.MAILERS_REGEX.matcher(target.getPath()).matches())
                target = Uri.parse(target.toString().replaceFirst("mailers(\\?path=)?\\/", ""));
            // Removes the "redirect/" segment from the path, so /redirect/abc becomes /abc.
            if (CommonPatterns.REDIRECT_REGEX.matcher(target.getPath()).matches()) {
                final String newPath = target.getPath().replaceFirst("redirect\\/", "");
                target = target.buildUpon().path(newPath).build();
            }
            // Cuts /appdownload and everything after it from the path, so /x/appdownload/y becomes
            // /x.
            if (CommonPatterns.APPDOWNLOAD_REGEX.matcher(target.getPath()).matches()) {
                final String newPath = target.getPath().replaceFirst("\\/appdownload(\\/.*)?$", "");
                target = target.buildUpon().path(newPath).build();
            }

            // The deeplink is queued as an external event before the launch intent is built, so it
            // is recorded even when the web fallback is used.
            String deeplinkString = DeeplinkUtils.buildDeeplinkData(target, referrerUri);

            EventData abstractEventData = new DeepLinkEventData();
            abstractEventData.mData = deeplinkString;
            abstractEventData.mQuery = target.toString();

            ExternalEventQueue eventQueue = ExternalEventQueue.getInstance();
            eventQueue.enqueue(abstractEventData);

            if (!SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false)) {

                mIntent = new Intent(this, com.jalrafen.android.activities.react.ReactActivity.class);
                // Extras from a push notification are carried over so push handling still sees
                // them.
                if (intent.getBooleanExtra("push-notification", false)) {
                    mIntent.putExtras(intent.getExtras());
                }
                if (referrerUri != null) {
                    String path = referrerUri.getPath();
                    String query = referrerUri.getQuery();
                    String refererSiteUrl = MYNRefererHelper.buildRefererUrl(getClass(), path, query);
                    mIntent.putExtra("Referer", refererSiteUrl);
                    mIntent.putExtra(Intent.EXTRA_REFERRER_NAME, referrerUri.toString());
                    mIntent.putExtra(Intent.EXTRA_REFERRER, referrerUri);
                }

                Referrer iReferrer = new Referrer();
                iReferrer.widgetType = "deeplink";

                mIntent.putExtra("_referrer_", iReferrer);

                String redirectUrl = target.getPath();
                mIntent.putExtra(K_URL, redirectUrl);
                mIntent.putExtra(FULL_URL, MyntraResourceMatcher.getFullUrl(target));
                // A path's first segment decides the bypass flag. For /shop/men, split gives ["",
                // "shop", "men"], and IS_BYPASS_URL is whether urlByPasses contains "shop". A path
                // with no second element sets nothing.
                if (CollectionUtils.isNotEmpty(Configurator.getInstance().urlByPasses) && !TextUtils.isEmpty(redirectUrl)) {
                    String[] splitUrl = redirectUrl.split("/");
                    if (splitUrl.length > 1)
                        mIntent.putExtra(IS_BYPASS_URL, Configurator.getInstance().urlByPasses.contains(splitUrl[1]));
                }
            } else {
                // The web fallback loads the link in a browser. A string starting with the app's
                // custom scheme prefix has that prefix replaced by https first.
                String toLoadInBrowser = target.toString();
                toLoadInBrowser = toLoadInBrowser.startsWith("myntra")?toLoadInBrowser.replaceFirst("myntra","https"):toLoadInBrowser;
                openTwaOrWebView(toLoadInBrowser);
                return null;
            }
        }
        return mIntent;
    }

    /**
     * Returns an intent for this activity with K_URL /feed. Under REMOVE_REACT it opens the web
     * shop and returns null.
     */
    public final Intent createFeedIntent() {
        if (!SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false)) {
            Intent homeIntent = new Intent(this, com.jalrafen.android.activities.react.ReactActivity.class);
            homeIntent.putExtra(K_URL, "/feed");
            return homeIntent;
        } else {
            openTwaOrWebView("https://www.shop.example/?user_agent=twa");
            return null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Marks the activity as paused for showImageChooser until onResume clears it.
        mSavedInstanceState = true;
        // Under REMOVE_REACT no delegate exists and the React steps are skipped.
        if (mDelegate == null)
            return;
        if (mDelegate.getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = mDelegate.getReactNativeHost().getReactInstanceManager();
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            AppCompatActivity reactActivity = mDelegate.getActivity();
            // The host is paused only if this activity is the React context's current activity, so
            // pausing a stale instance does not pause the host for a newer one.
            if (reactContext != null && reactContext.getCurrentActivity() != null && reactContext.getCurrentActivity() == reactActivity) {
                mDelegate.getReactNativeHost().getReactInstanceManager().onHostPause(reactActivity);
            }
        }
        if (getReactNativeHost().hasInstance()) {
            ConcatHelper.trackEvent("onDisappear",RxBus.getInstance());
        }
        // The timer is cancelled but mTimerProgress is kept, so onResume restarts it for the
        // remaining time only.
        if (mTimerForFetchingConfig != null)
            mTimerForFetchingConfig.cancel();
        AppPerformanceManager.getInstance().clearTraces();
        FPSLogger.getInstance().stop();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only two request codes are handled here; grant and denial results also reach the base
        // class's permission callbacks.
        switch (requestCode) {
            // Without camera permission the pending WebView chooser gets an empty array, so the
            // page can open a chooser again.
            case 1026:
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[0]);
                        mFilePathCallback = null;
                    }
                }
                break;
            // When a geolocation request is pending and fine location was granted, the device
            // location settings are checked next.
            case 2029:
                if (!TextUtils.isEmpty(geoLocationRequestOrigin) && geoLocationCallback != null) {
                    if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestLocationSettings();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks that device settings allow a high-accuracy request (10 s interval, 5 s expiry). The
     * pending geolocation callback is answered on success or unresolvable failure. A resolvable
     * failure shows the settings dialog, answered in onActivityResult under LOCATION_BUILDER.
     */
    public final void requestLocationSettings() {
        LocationRequest mLocationRequest = new LocationRequest();
        long UPDATE_INTERVAL = POLLING_TIME;
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(UPDATE_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setExpirationTime(EXPIRATION_TIME);
        LocationSettingsRequest.Builder locationRequests = new LocationSettingsRequest.Builder();
        locationRequests.addLocationRequest(mLocationRequest);
        Api<Api.ApiOptions.NoOptions> locationApi = LocationServices.API;
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(locationRequests.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied.
                resolveGeoLocationPermission(true);
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(ReactActivity.this, LOCATION_BUILDER);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // If the dialog cannot be started, the page gets a denial instead.
                        L.logThrowable(e);
                        resolveGeoLocationPermission(false);
                    }
                } else {
                    resolveGeoLocationPermission(false);
                }
            }
        });

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the React context first, so native modules see it even when a
        // branch below also handles it.
        if (mDelegate.getReactNativeHost().hasInstance()) {
            ReactInstanceManager reactInstanceManager = mDelegate.getReactNativeHost().getReactInstanceManager();
            AppCompatActivity reactActivity = mDelegate.getActivity();
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.onActivityResult(reactActivity, requestCode, resultCode, data);
            }
        }
        // The overlay permission needs nothing beyond the React context.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            return;
        }

        // Image crop result. A missing cropped URI ends handling silently; a URI whose file is
        // gone shows the crop error snackbar.
        if ((requestCode == 1002) && (resultCode == RESULT_OK) && (data != null)) {
            Rect cropRect = data.getParcelableExtra("image_cropper_rect");
            Uri croppedImageUri = data.getParcelableExtra("cropped_image_url");
            if (croppedImageUri == null) {
                return;
            }
            Rect imagePreviewRect = data.getParcelableExtra("image_rect");
            WritableNativeMap params = new WritableNativeMap();
            File photoFile = new File(croppedImageUri.getPath());
            if (photoFile.exists()) {
                params.putString("compressedImageUri", croppedImageUri.toString());
                params.putString("compressedImagePath", croppedImageUri.getPath());
                // The preview rectangle is sent as "left,top,right,bottom", for example
                // "0,10,300,410".
                String boxParams = imagePreviewRect.left + "," + imagePreviewRect.top + "," + imagePreviewRect.right + "," + imagePreviewRect.bottom;
                params.putString("boxParams", boxParams);
                GenericEvent event = new GenericEvent("imageCropped");
                event.data = params;
                RxBus.getInstance().post(event);
            } else {
                U.showErrorSnackbar(this, getString(R.string.crop_image_error));
            }
            return;
        }
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            // An upload result sends the image path from the IMAGE_PATH extra to JavaScript as
            // IMAGE_URI.
            if (getReactNativeHost().hasInstance() && data != null ) {
                String imagePath = data.getExtras().getString(IMAGE_PATH);
                WritableMap params = null;
                params = Arguments.createMap();
                params.putString(IMAGE_URI, imagePath);
                emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onUploadSuccess", params);
            }
            return;
        }

        // Phone-number hint result. The action event goes out for every result code; a code not
        // listed leaves the map without an action.
        if (requestCode == REQUEST_CODE_SELECT_PHONE_NUM) {
            WritableMap params = Arguments.createMap();
            switch (resultCode) {

                case RESULT_OK:
                    // The user selected a phone number from the hint selector dialog.
                    params.putString("action", "phoneNumberSelected");
                    break;

                case RESULT_CANCELED:
                    // The user closed the hint selector dialog without selecting a number.
                    params.putString("action", "userCancelled");
                    break;

                case CredentialsApi.ACTIVITY_RESULT_OTHER_ACCOUNT:
                    params.putString("action", "otherNumberSelected");
                    break;

                case CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE:
                    params.putString("action", "noNumberAvailable");
                    // No hint numbers are available, prompt to enter manually.
                    break;
            }
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "numberHintPickerAction", params);

            if (resultCode == RESULT_OK) {
                Credential selectedCredential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (selectedCredential != null) {
                    String phoneNumber = selectedCredential.getId();
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 1) {
                        // Keeps the credential id from its fourth character onward and emits it as
                        // numberSelected.
                        phoneNumber = phoneNumber.substring(3);
                        params = Arguments.createMap();
                        params.putString("phoneNumber", phoneNumber);
                        emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "numberSelected", params);
                    }
                }
            }
        }
        // Voice search. The first recognition result, trimmed, becomes the query, is stored as a
        // recent search and is posted as a voiceSearch event.
        if (requestCode == MiscUtils.REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            final ArrayList<String> matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            String query = matches.get(0).trim();

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            RecentSearchData recentSearchData = new RecentSearchData(query, query);
            List<RecentSearchData> newRecentSearches = new ArrayList<>(0);
            String recentSearchesStr = sharedPrefs.getString("new_recent_search_data", null);
            if (!TextUtils.isEmpty(recentSearchesStr)) {
                newRecentSearches = RecentSearchHelper.parseRecentSearches(recentSearchesStr);
            }

            boolean isAlreadyRecent = false;
            for (RecentSearchData search : newRecentSearches) {
                // A query already stored with the same name and action is not added again.
                if (recentSearchData.name.equals(search.name) && recentSearchData.action.equals(search.action)) {
                    isAlreadyRecent = true;
                    break;
                }
            }

            if (!isAlreadyRecent) {
                // A new query goes to the front, so the newest search is listed first.
                newRecentSearches.add(0, recentSearchData);
            }

            if (newRecentSearches.size() > 10) {
                for (int i = 10; i < newRecentSearches.size(); i++) {
                    newRecentSearches.remove(i);
                }
            }

            sharedPrefs.edit().putString("new_recent_search_data", RecentSearchHelper.serializeRecentSearches(newRecentSearches)).apply();

            String actualSearchQuery = query;
            boolean isSearchTextChanged = false;

            // With the override variant on, the lowercased query is looked up in searchOverrides.
            // If "Shoes" maps to "sneakers", actual_search_query becomes "sneakers" and
            // SEARCH_MORPHED_QUERY becomes true.
            if (MYNABTest.getSearchOverrideVariant() != null && MYNABTest.getSearchOverrideVariant().equals("enabled")) {
                if (!TextUtils.isEmpty(query) && Configurator.getInstance().searchOverrides != null) {
                    String tempQuery;
                    if ((tempQuery = Configurator.getInstance().searchOverrides.get(query.toLowerCase(Locale.ROOT))) != null) {
                        actualSearchQuery = tempQuery;
                    }
                }
                isSearchTextChanged = !query.equalsIgnoreCase(actualSearchQuery);
            }
            WritableNativeMap params = new WritableNativeMap();
            params.putBoolean("intent_user_query", true);
            params.putString("SEARCH_LABEL", query);
            params.putBoolean("SEARCH_MORPHED_QUERY", isSearchTextChanged);
            params.putString("actual_search_query", actualSearchQuery);
            params.putString("search_text_locale", "en");
            GenericEvent event = new GenericEvent("voiceSearch");
            event.data = params;
            RxBus.getInstance().post(event);

        }


        // The scanned URL goes to JavaScript in an onPhonePeResult event.
        if (requestCode == 1309 && resultCode == RESULT_OK) {

            String url = data.getStringExtra("SCAN_RESULT");
            WritableMap params = Arguments.createMap();
            params.putString("url", url);
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onPhonePeResult", params);
        }

        // Returning from the virtual try-on custom tab records a virtualTryOnExit event whatever
        // the result code.
        if (requestCode == MiscUtils.VIRTUAL_TRY_ON_CCT_REQUEST_CODE)
            ConcatHelper.trackEvent("virtualTryOnExit",RxBus.getInstance());

        // Legacy single-file chooser: a cancelled or empty result answers null.
        if (requestCode == WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4) {
            if (mUploadMessage == null) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        // This chooser sends the data string as a single URI, or null when there is none.
        if (requestCode == WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5) {
            if (mFilePathCallback == null) return;
            Uri[] results = null;
            String dataString;
            if (data != null && (dataString = data.getDataString()) != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }

        // A chosen gift-card image opens the fixed 640:420 cropper. Its result returns under
        // REQUEST_CODE_CROP_IMAGE.
        if (requestCode == WebViewUtils.IMAGE_CHOOSE_GIFT_CARD) {
            if (data != null) {
                String imageUri;
                if ((imageUri = data.getDataString()) != null) {
                    Intent intent = new Intent(this, CropperActivity.class);
                    intent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                    intent.putExtra("image_uri", Uri.parse(imageUri));
                    intent.putExtra("ASPECT_RATIO_X", 640);
                    intent.putExtra("ASPECT_RATIO_Y", 420);
                    intent.putExtra("ASPECT_RATIO_FIXED", true);
                    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                }
            }
            return;
        }

        // Multi-select chooser: a single data URI wins; otherwise each ClipData item becomes one
        // entry. Cancel, missing data or an empty clip answers null.
        if (requestCode == WebViewUtils.IMAGE_CHOOSE_MULTIPLE_WEB_VIEW) {
            if (mFilePathCallback != null) {
                if (resultCode != RESULT_OK) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                } else {
                    if (data != null) {
                        String dataString;
                        if ((dataString = data.getDataString()) != null) {
                            Uri[] results = new Uri[]{Uri.parse(dataString)};
                            mFilePathCallback.onReceiveValue(results);
                        } else {
                            ClipData clipData = data.getClipData();
                            Uri[] results = null;
                            if (clipData != null && clipData.getItemCount() > 0) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    results[i] = clipData.getItemAt(i).getUri();
                                }
                            }
                            mFilePathCallback.onReceiveValue(results);
                        }
                    } else {
                        mFilePathCallback.onReceiveValue(null);
                    }
                    mFilePathCallback = null;
                }
            }
            return;
        }
        // The camera capture started for TYPE_CAMERA_WEB_VIEW writes to the same cache path as
        // photoFile, so the field's URI is the captured image.
        if (requestCode == WebViewUtils.IMAGE_CAPTURE_REQUEST_CODE) {
            if (mFilePathCallback != null) {
                if (resultCode != RESULT_OK) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                } else {
                    Uri[] results = photoFile != null ? new Uri[]{Uri.fromFile(photoFile)} : null;
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                    // The camera path is cleared once delivered, so a later capture must set
                    // photoFile again.
                    photoFile = null;
                }
            }
            return;
        }

        // Request code 1005 only notifies JavaScript that the flow returned, with no payload.
        if (requestCode == 1005) {
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onDortarixResult", null);
            return;
        }

        // The callback URL stored on the payment helper is sent to JavaScript whatever the result
        // code.
        if (requestCode == PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID) {
            WritableMap params = Arguments.createMap();
            params.putString("phonePeCallBackUrl", PhonePeHelper.phonePeCallBackUrl);
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onPhonePeResult", params);
            return;
        }

        // Camera and gallery results. Anything but RESULT_OK is ignored. A missing data intent is
        // replaced with an empty one so the extras below can be attached.
        if ((requestCode == REQUEST_CODE_TAKE_PICTURE) || (requestCode == REQUEST_CODE_PICK_GALLERY)) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    data = new Intent();
                }
                // requestType and extraShareData come from the activity intent, not from the
                // picker result.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    data.putExtra("requestType", bundle.getInt("requestType"));
                    data.putExtra("extraShareData", bundle.getString("extraShareData"));
                }
                data.putExtra("file", photoFile);
                if (requestCode == REQUEST_CODE_PICK_GALLERY) {
                    InputStream allocation = null;
                    // A gallery result with no data URI skips the size check and goes straight to
                    // onImagePicked.
                    if (data.getData() != null) {
                        try {
                            allocation = getContentResolver().openInputStream(data.getData());
                            Bitmap reduced = BitmapFactory.decodeStream(allocation);
                            // A known dimension under 100 px is rejected. For example a 80×400
                            // image fails on height, while 0 (unknown) passes.
                            if ((reduced.getHeight() != 0 && reduced.getHeight() < 100) || (reduced.getWidth() != 0 && reduced.getWidth() < 100)) {
                                data.putExtra("image_upload_error_message", "Image must at least be 100x100 px!");
                                // The mode does not matter on this path, since onImagePicked stops
                                // at the error extra before reading it.
                                onImagePicked(data, ImageChooserDialog.PicMode.CAMERA);
                                return;
                            }
                        } catch (Exception e) {
                            data.putExtra("image_upload_error_message", "Not able to read the image. Choose a different one.");
                            onImagePicked(data, ImageChooserDialog.PicMode.GALLERY);
                            return;
                        } finally {
                            if (allocation != null) {
                                try {
                                    allocation.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    onImagePicked(data, ImageChooserDialog.PicMode.GALLERY);
                } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                    try {
                        Bitmap bmp = ImageCompressUtils.decodeBitmap(photoFile.getPath());
                        // A null bitmap, or a known side under 100 px, marks the capture as an
                        // error.
                        if (bmp != null &&((bmp.getHeight() == 0 || bmp.getHeight() >= 100) && (bmp.getWidth() == 0 || bmp.getWidth() >= 100))){
                            onImagePicked(data, ImageChooserDialog.PicMode.CAMERA);
                        } else {
                            data.putExtra("image_upload_error_message", "Image must at least be 100x100 px!");
                            onImagePicked(data, ImageChooserDialog.PicMode.CAMERA);
                        }
                    } catch (Exception e) {
                        data.putExtra("image_upload_error_message", "Not able to read the image. Choose a different one.");
                        onImagePicked(data, ImageChooserDialog.PicMode.CAMERA);
                    }
                }
            }
            return;
        }

        // Result of the gift-card cropper: the cropped URI on success, null otherwise.
        if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (mFilePathCallback == null) return;
            Uri[] results = resultCode == RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
            return;
        }

        // RESULT_OK from the settings dialog grants the pending geolocation request; anything else
        // denies it.
        if (requestCode == LOCATION_BUILDER) {
            resolveGeoLocationPermission(resultCode == RESULT_OK);
        }

        // The callback URL comes from the activity intent's callback_url extra. Without it nothing
        // is sent.
        if (requestCode == UPIHelper.UPI_NATIVE_INTENT_REQUEST_ID) {
            String url = "";
            if (getIntent().hasExtra("callback_url"))
                url = getIntent().getStringExtra("callback_url");

            if (!TextUtils.isEmpty(url)) {
                onUpiPaymentResult(requestCode, url);
            }
        }

        // Virtual try-on camera and gallery results are handed to the native module with the raw
        // result.
        if (requestCode == VirtualTryOnNativeModule.REQUEST_CODE_VTR_CAMERA || requestCode == VirtualTryOnNativeModule.REQUEST_CODE_VTR_GALLERY)
            VirtualTryOnNativeModule.onImagePickedForVirtualTryOn(requestCode, resultCode, data);

        // Request code 100 is passed to TruecallerSDK.
        if (requestCode == 100) {
            TruecallerSDK.getInstance().onActivityResultObtained(this, requestCode, resultCode, data);
        }
        // Only branches that do not return earlier reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Answers the pending WebView geolocation request without retaining the grant, then clears
     * both fields so later results are ignored. geoLocationCallback must be non-null when this is
     * called.
     */
    public final void resolveGeoLocationPermission(boolean isGranted) {
        geoLocationCallback.invoke(geoLocationRequestOrigin, isGranted, false);
        geoLocationCallback = null;
        geoLocationRequestOrigin = null;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (mDelegate.getReactNativeHost().hasInstance()) {
            mDelegate.getReactNativeHost();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        DeeplinkUtils.referrerUri = DeeplinkUtils.getReferrerUri(this);
        if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction()) && !DeeplinkUtils.shouldSkipDeeplink(intent)) {
            if (DeeplinkUtils.isAppsFlyerOneLink(intent)) {
                AppsFlyerManager.getInstance().handleOneLinkIntent(intent);
                countDownTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            } else {
                AppPerformanceManager.getInstance().discardAppLaunchTrace();
                // finish=true keeps this task open when a link goes to the external browser.
                intent = handleDeeplinkIntent(DeeplinkUtils.referrerUri, intent, true);
                // null when the link was handed to the browser
                if (intent == null || intent.getExtras() == null){
                    // An empty Intent from the external-browser case has no extras and also stops
                    // here.
                    return;
                }
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            AppPerformanceManager.getInstance().discardAppLaunchTrace();
            intent = handleSendIntent(DeeplinkUtils.referrerUri, intent);
        }
        // A OneLink or plain intent is kept as it came, and loadReactPage then acts only if it
        // carries K_URL.
        setIntent(intent);
        loadReactPage();
        if (mDelegate.getReactNativeHost().hasInstance()) {
            mDelegate.getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public final void reload() {
        if (loginDialog != null) {
            loginDialog.dismissAllowingStateLoss();
        }
        if (getReactNativeHost().hasInstance()) {
            WritableMap params = Arguments.createMap();
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onReload", params);
        }
    }

    /**
     * Emits a device event to the JS side.
     *
     * @param reactContext  ::
     * @param eventName     ::
     * @param params::
     */
    public static void emitDeviceEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // Events for a context that does not exist yet, such as before React has initialized, are
        // dropped silently.
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public final void onResume() {
        super.onResume();
        mSavedInstanceState = false;

        // Under REMOVE_REACT there is no delegate and nothing else to resume.
        if (SharedPreferenceHelper.getBoolean("LAUNCH_PREF", "REMOVE_REACT", false))
            return;

        mDelegate.onResume();
        // A rooted device gets a non-cancelable alert when detection is enabled in the config.
        if (Configurator.getInstance().rootedDeviceDetectionEnabled && DeviceUtils.isRooted()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReactActivity.this, R.style.AlertDialogTheme);
            alertDialog.setTitle(R.string.rooted_device_detected_alert_title)
                    .setMessage(R.string.rooted_device_detected_alert_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay, new DialogClickListener(2, this));
            alertDialog.create().show();
        }

        if (getReactNativeHost().hasInstance()) {
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onAppear", null);

        }
        ReactRootView rootView = MyntraApplication.getInstance3().getRootView();
        // The feed reloads when the shared root view is gone, or when it lost its instance manager
        // after the first launch. On the first resume the flag is only cleared.
        if (rootView == null || (rootView.getReactInstanceManager() == null && !isFirstLaunch)) {
            setIntent(createFeedIntent());
            loadReactPage();
        } else {
            isFirstLaunch = false;
        }
        // Reattaches the shared view, which onSaveInstanceState removed from the container.
        attachReactView(MyntraApplication.getInstance3().getRootView());
        // Continues the config timer for the remaining time. Example: a 300000 ms duration with
        // 120000 ms elapsed restarts a 180000 ms countdown. Ticks still compute progress against
        // the full duration, so the saved value stays correct.
        long remainingConfigCacheDuration = (mConfigCacheDuration - mTimerProgress);
        if (remainingConfigCacheDuration > INTERVAL_TO_GET_TICK_EVENTS) {
            mTimerForFetchingConfig = new CountDownTimer(remainingConfigCacheDuration, INTERVAL_TO_GET_TICK_EVENTS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimerProgress = mConfigCacheDuration - millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    Configurator.fetchRemoteConfig(true);
                }
            }.start();
        } else {
            Configurator.fetchRemoteConfig(true);
        }
        // Both listeners are AppUpdateCheckListener built with false.
        if (appUpdateManager != null) {
            com.google.android.play.core.tasks.Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new AppUpdateCheckListener(this, false));
            appUpdateInfoTask.addOnFailureListener(new AppUpdateCheckListener(this, false));
        }
        // Shows a chooser that was requested while paused.
        if (showImageChooserDialog)
            showImageChooser();
        FPSLogger.getInstance().start();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the root view on the application instance and detaches it so a recreated activity
        // can attach it to its own container.
        MyntraApplication.getInstance3().setRootView(reactRootView);
        reactContainer.removeView(reactRootView);
        // The timer progress and first-launch flag are restored in onCreate.
        outState.putLong(ARGS_HRD_CACHE_DURATION_TIMER, mTimerProgress);
        outState.putBoolean(ARGS_FIRST_LAUNCH, isFirstLaunch);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops the deeplink handler's registration while the activity is not visible.
        GoogleDeeplinkHandler.getInstance().unregister();
    }

    /**
     * Short snackbar with bold text on a dark background, anchored to the activity's root view.
     */
    public final void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(U.getActivityRootView(this), message, Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        TextView tv = sbView.findViewById(R.id.snackbar_text);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.typeface_bold)));
        sbView.setBackground(ContextCompat.getDrawable(this, R.color.ultra_dark));
        snackbar.show();
    }

    @Override
    public final void onImagePicked(Intent data, ImageChooserDialog.PicMode picMode) {

        String imageUploadErrorMessage = data.getStringExtra("image_upload_error_message");

        if (!TextUtils.isEmpty(imageUploadErrorMessage)) {
            U.showErrorSnackbar(this, imageUploadErrorMessage);
            return;
        }

        File imageFile = (File) data.getSerializableExtra("file");
        // The static flag takes each result's value, so it never carries over from an earlier
        // pick.
        IS_GENERIC_IMAGE_SELECTION = data.getBooleanExtra(GENERIC_IMAGE_SELECTION, false);
        String sourceType = "";
        Uri fileUri = null;
        Uri resultUri = null;
        ArrayList imageUriList = null;
        // Only gallery results supply resultUri. A camera result relies on the image file, and a
        // generic gallery result on imageUriList.
        switch (picMode) {
            case GALLERY:
                resultUri = data.getData();
                sourceType = "gallery";
                break;
            case CAMERA:
                sourceType = "camera";
                break;
            case GALLERY_GENERIC:
                sourceType = "gallery_generic";
                imageUriList = new ArrayList();
                if (data.getData() != null)
                    imageUriList.add(data.getData());
                else if (data.getClipData() != null) {
                    int imagesCount = data.getClipData().getItemCount();
                    for (int i = 0; i < imagesCount; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        imageUriList.add(imageUri);
                    }
                }
                break;
        }
        int requestType = data.getIntExtra("requestType", 0);
        String extraShareData = "";
        // Story share: only a camera result keeps the image file, and only a gallery result uses
        // the data URI. A file is shared through the FileProvider authority.
        if (requestType == FacebookStories.FACEBOOK_STORY_REQUEST_CODE) {
            if (picMode != ImageChooserDialog.PicMode.CAMERA) {
                imageFile = null;
            }
            if (picMode == ImageChooserDialog.PicMode.GALLERY) {
                fileUri = data.getData();
            }
            extraShareData = data.getStringExtra("extraShareData");

            try {
                if (fileUri == null && imageFile != null && imageFile.exists()) {
                    fileUri = FileProvider.getUriForFile(this, "com.jalrafen.android.fileprovider", imageFile);
                }
                if (fileUri != null && extraShareData != null) {
                    String[] extraData = extraShareData.split("&platform=");
                    if (extraData.length >= 2) {
                        String platform = extraData[1];
                        boolean isFb = "facebook".equals(platform);
                        Intent storyIntent = new Intent(isFb ? "com.facebook.stories.ADD_TO_STORY" : "com.instagram.share.ADD_TO_STORY");
                        if (isFb) {
                            storyIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", getText(R.string.facebookAppId));
                        }
                        storyIntent.setDataAndType(fileUri, "image/jpeg");
                        storyIntent.putExtra("content_url", extraData[0]);
                        storyIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The story intent is started only if some app can handle it; otherwise a
                        // not-available toast shows. The pick event is recorded either way.
                        if (getPackageManager().resolveActivity(storyIntent, 0) != null) {
                            startActivityForResult(storyIntent, FacebookStories.FACEBOOK_STORY_REQUEST_CODE);
                        } else {
                            Toast.makeText(this, R.string.app_no_available, Toast.LENGTH_SHORT).show();
                        }
                        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                        eventBuilder.setCategory("profile");
                        eventBuilder.setAction("select photo");
                        eventBuilder.setLabel(sourceType);
                        eventBuilder.setEventType("widgetClick");
                        AnalyticsHelper.routeEvent(eventBuilder.build());
                    }
                }
            } catch (Exception e) {
                L.logThrowable(e);
                Toast.makeText(this, R.string.story_share_failure, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The chosen file becomes photoFile, which the compression reads for camera results.
        photoFile = imageFile;
        if (IS_GENERIC_IMAGE_SELECTION) {
            if (getReactNativeHost().hasInstance() && getReactNativeHost().hasInstance()) {
                genericCompressedFiles = new ArrayList();

                // Prepares five cache files named from the current seconds plus the index. At
                // second 1000 they are generic_compressed_photo_1000.jpg through
                // generic_compressed_photo_1004.jpg.
                for (int index = 0; index < 5; index++) {
                    StringBuilder stringBuilder = new StringBuilder(TEMP_COMPRESSED_PHOTO_FILE_PREFIX_GENERIC + "_");
                    stringBuilder.append((int) (System.currentTimeMillis() / 1000) + index);
                    if (compressFormat == Bitmap.CompressFormat.PNG) {
                        stringBuilder.append("." + PNG);
                    } else {
                        stringBuilder.append("." + JPG);
                    }
                    File file = new File(getCacheDir(), stringBuilder.toString());
                    genericCompressedFiles.add(file);
                }

                // Compression quality has a floor of 50: a configured 40 gives 50, while 80 stays
                // 80.
                compressPercentage = Configurator.getInstance().shotImageCompressPercentage >= 50 ? Configurator.getInstance().shotImageCompressPercentage : 50;
                AsyncImageCompress compressAsync = new AsyncImageCompress(imageUriList, photoFile, genericCompressedFiles, compressFormat, compressPercentage, this);
                compressAsync.setImageCompressCallback(multiImagesCompress);
                compressAsync.execute();

            }

        } else {
            if (getReactNativeHost().hasInstance()) {
                StringBuilder stringBuilder = new StringBuilder(TEMP_COMPRESSED_PHOTO_FILE_PREFIX + "_");
                stringBuilder.append((int) (System.currentTimeMillis() / 1000));
                if (compressFormat == Bitmap.CompressFormat.PNG)
                    stringBuilder.append("." + PNG);
                 else
                    stringBuilder.append("." + JPG);
                vsCompressedPhotoFile = new File(getCacheDir(), stringBuilder.toString());
                compressPercentage = Configurator.getInstance().shotImageCompressPercentage >= 50 ? Configurator.getInstance().shotImageCompressPercentage : 50;
                AsyncImageCompress compressAsync = new AsyncImageCompress(resultUri, photoFile, vsCompressedPhotoFile, compressFormat, compressPercentage, this);
                compressAsync.setImageCompressCallback(imageCompress);
                compressAsync.execute();
                // The visualSearch event is recorded only when a React instance can receive the
                // result; otherwise OnVSError is recorded.
                ConcatHelper.trackEvent("visualSearch",RxBus.getInstance());
            } else {
                ConcatHelper.trackEvent("OnVSError",RxBus.getInstance());
            }

            //Data Mining Tags
            HashMap<String, String> eventInfo = new HashMap<>();
            // Records the visual-search chooser pick with the active route's name, URL and
            // category, labelled by source type.
            eventInfo.put("eventType", "entity_event");
            eventInfo.put("eventName", "Visual-search-chooser");
            eventInfo.put("eventCategory", "Visual Search");
            HashMap<String, String> pageInfo = AnalyticsHelper.getActiveRouteParams();
            MynacoEventBuilder builder = new MynacoEventBuilder();
            builder.setEventData(eventInfo);
            MynacoWidgetBuilder imageInputSelectWidget = new MynacoWidgetBuilder();
            imageInputSelectWidget.setType("image_chooser");
            imageInputSelectWidget.setName("select_photo");
            builder.setWidget(imageInputSelectWidget.build());
            MynacoWidgetBuilder imagePickerWidget = new MynacoWidgetBuilder();
            imagePickerWidget.setType("image_input");
            imagePickerWidget.setName(sourceType);
            builder.setWidgetItem(imagePickerWidget.build());

            builder.setScreen(new Screen("Visual Search", pageInfo.get("name"), pageInfo.get("url")));
            builder.setCategory(pageInfo.get("category"));
            builder.setAction("Visual search");
            builder.setLabel(sourceType);
            builder.setScreenName(pageInfo.get("name"));
            builder.setEventType("vs-mode-select");
            AnalyticsHelper.routeEvent(builder.build());
        }
    }

    /**
     * Posts the paths of all compressed images as imageUriArray in a multiImageSelection event. On
     * error, OnMultiImageError is recorded and a snackbar shows the message.
     */
    public AsyncImageCompress.IImageCompress multiImagesCompress = new AsyncImageCompress.IImageCompress() {
        @Override
        public void onSuccess(AsyncResult result) {
            WritableNativeMap params = new WritableNativeMap();
            WritableArray imagesArray = new WritableNativeArray();
            for (int i = 0; i < result.mCompressedImageUriList.size(); i++) {
                String path = result.mCompressedImageUriList.get(i).getPath();
                imagesArray.pushString(path);
            }
            params.putArray("imageUriArray", imagesArray);
            GenericEvent event = new GenericEvent("multiImageSelection");
            event.data = params;
            RxBus.getInstance().post(event);
        }

        @Override
        public void onError(AsyncResult result) {
            ConcatHelper.trackEvent("OnMultiImageError",RxBus.getInstance());
            U.showErrorSnackbar(ReactActivity.this, result.errorMessage);
        }
    };

    /**
     * After a single compression, the new visual search or an enabled visual search opens the crop
     * screen (request code 1002). Otherwise the compressed URI and path are posted as an
     * imageCompressed event.
     */
    public AsyncImageCompress.IImageCompress imageCompress = new AsyncImageCompress.IImageCompress() {
        @Override
        public void onSuccess(AsyncResult result) {
            WritableNativeMap params = new WritableNativeMap();
            params.putString("compressedImageUri", result.mCompressedImageUri.toString());
            params.putString("compressedImagePath", result.mCompressedImageUri.getPath());
            MYNABTest.getOrLoadTests();
            if (isUseNewVisualSearch() || SearchHelper.isVisualSearchEnabled()) {
                String imagePath = result.mCompressedImageUri.toString();
                Intent intent = new Intent(ReactActivity.this, ImageCropRevampActivity.class);
                Uri imageUri = null;
                imageUri = Uri.parse(imagePath);
                intent.putExtra("image_uri", imageUri);
                startActivityForResult(intent, 1002);
            } else {
                GenericEvent event = new GenericEvent("imageCompressed");
                event.data = params;
                RxBus.getInstance().post(event);
            }
        }

        @Override
        public void onError(AsyncResult result) {
            ConcatHelper.trackEvent("OnVSError",RxBus.getInstance());
            U.showErrorSnackbar(ReactActivity.this, result.errorMessage);
        }
    };


    /**
     * While paused, only marks the chooser for onResume, since fragment transactions are not
     * allowed after state is saved. Otherwise shows the dialog unless one tagged
     * ImageChooserDialog already exists, and records the initiated event.
     */
    public final void showImageChooser() {

        if (mSavedInstanceState) {
            showImageChooserDialog = true;
        } else {
            showImageChooserDialog = false;
            if (getSupportFragmentManager().findFragmentByTag("ImageChooserDialog") == null) {
                runOnUiThread(new ActivityUiRunnable(this, 0));
            }
            trackVisualSearchInitiated();
        }
    }

    /**
     * Records a visual-search initiated event for the active route. It is static and needs no
     * activity state.
     */
    public static void trackVisualSearchInitiated() {
        String visualSearch = "Visual Search";

        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("eventType", "initiate_event");
        eventInfo.put("eventName", "visual-search-initiated");
        eventInfo.put("eventCategory", visualSearch);

        HashMap<String, String> pageInfo = AnalyticsHelper.getActiveRouteParams();

        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
        eventBuilder.setEventData(eventInfo);
        eventBuilder.setScreen(new Screen(visualSearch, pageInfo.get("name"), pageInfo.get("url")));
        eventBuilder.setCategory(pageInfo.get("category"));
        eventBuilder.setAction("Visual search");
        eventBuilder.setLabel("Initiated");
        eventBuilder.setScreenName(pageInfo.get("name"));
        eventBuilder.setEventType("camera-search-click");

        AnalyticsHelper.routeEvent(eventBuilder.build());

    }

    /**
     * The gallery opens directly. createTempPhotoFile still runs first, so the result carries a
     * non-null "file" extra. The camera goes through a permission request of type
     * TYPE_CAMERA_DIALOG, which onPermissionsGranted handles while IS_PHOTO_SEARCH is set.
     */
    public final void openImagePicker(int chooserType, boolean isUseNewVisualSearch) {
        trackVisualSearchInitiated();
        useNewVisualSearch = isUseNewVisualSearch;
        // The gallery opens directly; createTempPhotoFile still runs first, so the result carries
        // a non-null "file" extra. The camera goes through a permission request of type
        // TYPE_CAMERA_DIALOG, handled in onPermissionsGranted while IS_PHOTO_SEARCH is set.
        if (chooserType == OPEN_GALLERY) {
            final Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                createTempPhotoFile();
                startActivityForResult(imageIntent, REQUEST_CODE_PICK_GALLERY);
            } catch (ActivityNotFoundException e) {
                U.showInfoSnackbar(this, "No image source available");
            }
        } else if (chooserType == OPEN_CAMERA) {
            IS_PHOTO_SEARCH = true;
            requestPermissionsWithRationale("image_search", 10, TYPE_CAMERA_DIALOG, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    public final void onPermissionsDenied(@NonNull String[] permissions) {
        super.onPermissionsDenied(permissions);
        if (!TextUtils.isEmpty(geoLocationRequestOrigin) && geoLocationCallback != null) {
            for (String permission : permissions) {
                if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    resolveGeoLocationPermission(false);
                    break;
                }
            }
        }
    }

    @Override
    public final void onPermissionsPermanentlyDenied(@NonNull String[] permissions) {
        super.onPermissionsPermanentlyDenied(permissions);
        if (!TextUtils.isEmpty(geoLocationRequestOrigin) && geoLocationCallback != null) {
            for (String permission : permissions) {
                if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    resolveGeoLocationPermission(false);
                    break;
                }
            }
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, ArrayList permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        switch (requestCode) {

            // Calendar access adds the assigned admission slot to the calendar, or updates the
            // stored event. Without both permissions, or without a slot message, the config's
            // slotMessage is shown.
            case TYPE_SLOT_CALENDER:
                if (permissions.contains(Manifest.permission.READ_CALENDAR) && permissions.contains(Manifest.permission.WRITE_CALENDAR)) {
                    AdmissionControl.Data data = AdmissionControl.getCachedSlotData();
                    AdmissionControl.Slot slot = data != null ? data.assignedSlot : null;
                    if (slot != null) {
                        long startTime = slot.startTime;
                        long endTime = slot.endTime;
                        AdmissionControlConfig admissionControl = Configurator.getInstance().admissionControl;
                        String title = admissionControl.eventTitle;
                        String description = admissionControl.eventDescription;
                        long eventId = SharedPreferenceHelper.getLong(0L, "com.jalrafen.android", "SLOT_EVENT_ID");
                        String message = null;
                        CalenderHelper helper = new CalenderHelper(startTime, endTime, title, description);
                        // A stored id above 0 is updated. Otherwise a new event is added, and its
                        // id is stored even when it is 0 or less, so a failed add is tried again
                        // next time.
                        if (eventId > 0) {
                            if (helper.updateEvent(eventId)) {
                                message = admissionControl.eventUpdatedMessage;
                            }
                        } else {
                            eventId = helper.addEventToCalendar();
                            SharedPreferenceHelper.putLong(eventId, "com.jalrafen.android", "SLOT_EVENT_ID", false);
                            if (eventId > 0) {
                                message = admissionControl.eventCreatedMessage;
                            }
                        }
                        showSnackbar(TextUtils.isEmpty(message) ? admissionControl.slotMessage : message);
                    }
                } else {
                    showSnackbar(Configurator.getInstance().admissionControl.slotMessage);
                }
                break;

            // The WebView camera capture writes to cache/shotimage/temp_photo.jpg, the same path
            // as photoFile, which onActivityResult hands back.
            case TYPE_CAMERA_WEB_VIEW:
                if (permissions.contains(Manifest.permission.CAMERA)) {
                    createTempPhotoFile();
                    File photoDir = new File(this.getCacheDir(), "shotimage");
                    if (!photoDir.exists()) {
                        photoDir.mkdirs();
                    }
                    File photoFile = new File(photoDir, "temp_photo.jpg");
                    Intent launchCameraIntent = U.buildImageCaptureIntent(this.getBaseContext(), photoFile);
                    startActivityForResult(launchCameraIntent, WebViewUtils.IMAGE_CAPTURE_REQUEST_CODE);
                }
                break;

            default:
                break;
        }

        // A camera grant from openImagePicker clears the flag before starting the capture, so a
        // later camera grant of the same type does not open the camera again.
        if (CollectionUtils.isNotEmpty(permissions) && permissions.contains(Manifest.permission.CAMERA) && (requestCode == TYPE_CAMERA_DIALOG && IS_PHOTO_SEARCH)) {
            IS_PHOTO_SEARCH = false;
            try {
                createTempPhotoFile();
                Intent imageCaptureIntent = U.buildImageCaptureIntent(this, photoFile);
                startActivityForResult(imageCaptureIntent, REQUEST_CODE_TAKE_PICTURE);
            } catch (ActivityNotFoundException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    L.logError(e.getMessage());
                }
                U.showErrorSnackbar(ReactActivity.this, getString(R.string.image_capture_error));
            }
        }
        // TYPE_CC_BOT opens the gallery with the same request code as openImagePicker.
        if (requestCode == TYPE_CC_BOT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                createTempPhotoFile();
                startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY);
            } catch (ActivityNotFoundException e) {
                U.showInfoSnackbar(ReactActivity.this, "No image source available");
            }
        }
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        // The raw status is stored on every update.
        InstallState installState = state;
        if (installState != null) {
            SharedPreferenceHelper.putInt(null, "IN_APP_UPDATE_STATUS", installState.installStatus(), false);
            switch (installState.installStatus()) {
                case InstallStatus.DOWNLOADED:
                    ConcatHelper.trackEvent("iau_downloaded", RxBus.getInstance());
                    break;
                case InstallStatus.FAILED:
                    U.showErrorSnackbarById(this, R.string.app_update_failed);
                    break;
            }
        }
    }

    @Override
    public final void onShareSelected(Intent intent, String packageName) {
        if (sharecallback != null) {
            sharecallback.onShareItemSelected(packageName, intent);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (getReactNativeHost().hasInstance()) {
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onRestore", null);
        }
    }

    /**
     * Opens the link outside React and discards the launch trace. With TWA fallback on and a
     * supported browser, it binds a custom tabs service and returns. Otherwise it opens a WebView
     * with request code 556, logs opening_webView and finishes the activity.
     */
    public final void openTwaOrWebView(String toLoadInBrowser) {
        AppPerformanceManager.getInstance().discardAppLaunchTrace();
        if (Configurator.getInstance().enableTWAFallback) {
            boolean isChromeSupported = false;
            try {
                String versionNumber = getPackageManager()
                        .getPackageInfo("com.android.chrome", 0).versionName;
                // Only the major version counts: "72.0.1" gives 72, which passes. A missing
                // package leaves the browser unsupported.
                isChromeSupported = Integer.parseInt(versionNumber.split("\\.")[0]) >= 72;
            } catch (PackageManager.NameNotFoundException e) {
                //do nothing
            }
            if (isChromeSupported) {
                List<String> packageNames = TwaHelper.SUPPORTED_CHROME_PACKAGES;
                PackageManager pm = getPackageManager();
                List<String> packages =  packageNames != null ? packageNames : new ArrayList<String>();

                // The default handler for plain http links goes first in the candidate list, ahead
                // of the supported packages.
                ResolveInfo defaultViewHandlerInfo =
                        pm.resolveActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://")), 0);

                if (defaultViewHandlerInfo != null) {
                    String defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
                    List<String> result = new ArrayList<>(packages.size() + 1);
                    result.add(defaultViewHandlerPackageName);
                    if (packageNames != null) {
                        result.addAll(packageNames);
                    }
                    packages = result;
                }

                Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
                String packageToUseForTWA = null;
                // The first candidate that exposes a custom tabs service is chosen. If none does,
                // packageToUseForTWA stays null.
                for (String packageName : packages) {
                    serviceIntent.setPackage(packageName);
                    if (pm.resolveService(serviceIntent, 0) != null) {
                        packageToUseForTWA = packageName;
                        break;
                    }
                }

                mServiceConnection = new TwaCustomTabsServiceConnection(this, toLoadInBrowser);
                // Binds the custom tabs service of that package (any package when none was found).
                CustomTabsClient.bindCustomTabsService(this, packageToUseForTWA, mServiceConnection);
                return;
            }
        }
        // The WebView result uses request code 556, which no branch of onActivityResult handles.
        WebViewUtils.openWebView(this, Uri.parse(toLoadInBrowser),
                556);
        FirebaseAnalyticsHelper.logEvent(this, "opening_webView",null);
        finish();
    }

    /**
     * Set by openImagePicker and read by the single-image compress callback.
     */
    public final boolean isUseNewVisualSearch() {
        return useNewVisualSearch;
    }

    /**
     * Set by the WebView chooser code; one of the answering branches clears it.
     */
    public void setFilePathCallback(ValueCallback<Uri[]> mFilePathCallback) {
        this.mFilePathCallback = mFilePathCallback;
    }

    public void setShareCallback(IOnShareItemSelectedListener sharecallback) {
        this.sharecallback = sharecallback;
    }

    @Override
    public final void onUpiPaymentResult(int requestCode, String result) {
        if (requestCode == UPIHelper.UPI_NATIVE_INTENT_REQUEST_ID) {
            WritableMap params = Arguments.createMap();
            params.putString("paymentCallBackUrl", result);
            emitDeviceEvent(getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), "onPaymentResult", params);
        }
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        SharedPreferenceHelper.putBoolean(null, "FIRST_LAUNCH", false);
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    if (mReferrerClient.isReady()) {
                        ReferrerDetails response = mReferrerClient.getInstallReferrer();
                        final long nowTimeStamp = System.currentTimeMillis();
                        long referrerTimeStamp = 0;
                        String referrerUrl = null;
                        if (response != null) {
                            referrerTimeStamp = response.getInstallBeginTimestampSeconds();
                            referrerUrl = response.getInstallReferrer();
                        }
                        L.logInfo("Referrer: " + referrerUrl + "::" + referrerTimeStamp);
                        // The install must be under 12 hours old. One begun 3 hours ago is
                        // 10,800,000 ms, under 43,200,000, so its referrer becomes a deferred
                        // deeplink. A timestamp of 0 or an empty referrer is skipped.
                        final long ageMillis = nowTimeStamp - TimeUnit.SECONDS.toMillis(referrerTimeStamp);
                        if (!TextUtils.isEmpty(referrerUrl) && referrerTimeStamp > 0 && ageMillis < TimeUnit.HOURS.toMillis(12)) {
                            MYNDeferredDeeplinkHelper.onReferrerReceived(referrerUrl);
                        }
                    }
                } catch (RemoteException | IllegalStateException e) {
                    L.logThrowable(e);

                }
                break;
            default:
                break;
        }
        // Ends the connection after any result while it is still ready, so the client is not kept
        // open.
        if (mReferrerClient.isReady()) {
            mReferrerClient.endConnection();
        }
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
        L.logInfo("Referrer onInstallReferrerServiceDisconnected: ");
    }

}
