/*
 * Serves as the JavaScript bridge for a WebView: each @JavascriptInterface method is callable from
 * page script, and most of them wrap their arguments in a WritableNativeMap and post a named
 * GenericEvent on RxBus for native screens to handle. The host is either a Fragment or an
 * Activity, held weakly; each constructor sets only one of the two references, so methods resolve
 * a Context by checking them in a fixed order. SMS one-time-code reading uses shared state across
 * startSmsReceiverV1, stopSmsReceiver and the receiver field, and start must come before stop.
 * Analytics calls funnel through mynacoSendEventV2, which keeps the previous screen name between
 * calls and calls sendPurchaseEvent on order confirmation.
 */
package com.jalrafen.android.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.akamai.botman.CYFMonitor;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fragments.main.CartFragment;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.helpers.WishlistHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.MynJSEventHelper;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.UserSessionDetails;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.misc.appsflyer.AppsFlyerEventManager;
import com.jalrafen.android.misc.appsflyer.EventItems;
import com.jalrafen.android.misc.background.MynEventHelper;
import com.jalrafen.android.missions.MissionsHelper;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebView;
import com.jalrafen.android.userattributes.UserAttributesManager;
import com.jalrafen.android.utils.AutoReadOtpBroadcastReceiver;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.mynaco.builders.resultset.MAEventPayload;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.builders.resultset.Widget;
import com.jalrafen.mynaco.data.MynacoEcommerce;
import com.jalrafen.mynaco.data.MynacoProduct;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.impl.CartService;
import com.jalrafen.retail.sdk.service.user.SPHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import unnamed.ConcatHelper;
import unnamed.UiDispatchRunnable;
import unnamed.CallbackDispatcher;

public class MYNJSInterface
{
    /**
     * Screen name of the last screen-load tracked by mynacoSendEventV2, passed as the referrer to
     * the next trackScreenLoad; null until the first screen-load arrives.
     */
    private String mPrevScreenName;
    /**
     * Created on the first startSmsReceiverV1 call that finds a host activity, then reused for
     * later retriever starts.
     */
    @Nullable
    private SmsRetrieverClient client;
    private final String SKU_ID = "skuID";
    private final String SELLER_PARTNER_ID = "sellerPartnerId";
    /**
     * Null means this bridge has not registered the OTP receiver since creation or since the last
     * stopSmsReceiver; once set, later starts only restart the retriever instead of registering
     * again.
     */
    private Task<Void> smsAutoReadTask;
    /**
     * Set only by the Fragment constructor; stays null when the Activity constructor is used.
     */
    private WeakReference<Fragment> contextWeakReference;
    /**
     * Set only by the Activity constructor; most host lookups test it before the fragment
     * reference, but getHostActivity and openURLInBrowser test the fragment first.
     */
    private WeakReference<Activity> reactContextWeakReference;
    /**
     * Read by shouldOverrideUrlLoading and by the OTP receiver to reach the page; both check for a
     * cleared reference before use.
     */
    @Nullable
    private WeakReference<WebView> webviewWeakReference;
    /**
     * Notified from recordOrderComplete; stays null unless setTransactionListner is called, in
     * which case that notification is skipped.
     */
    private CartFragment.TransactionListner mTransactionListner;
    /**
     * Shared instance used to quote OTP values as JavaScript string literals and to parse the
     * purchase payload in sendPurchaseEvent.
     */
    private Gson gson;
    private static final int EDIT_QTY_COMPONENTS = 3;
    /**
     * Preference file and key for the cached cart count; mynacoSendEventV2 reads and writes the
     * same strings as literals.
     */
    public static final String CART_COUNT = "CART_COUNT";
    public static final String CART_COUNT_PREF = "CART_COUNT_PREF";
    /**
     * Sentinel meaning no cached cart count; a cached value of -1 makes mynacoSendEventV2 fetch
     * the count from CartService instead of trusting the cache.
     */
    public static final int CART_COUNT_DEFAULT_VALUE = -1;
    /**
     * Keys of the JSON object returned by getAllInstalledUPIApps.
     */
    public static final String PACKAGE_NAME = "package_name";
    public static final String INSTALLED_APPS = "apps";
    public static final String IS_CLIENT_SDK_ENABLED = "upiSDKEnabled";

    /**
     * Binds the bridge to a fragment host; the fragment and WebView are held weakly, so every use
     * has to handle a cleared reference.
     */
    public MYNJSInterface(final Fragment context, final WebView webview)
    {
        this.contextWeakReference = new WeakReference<Fragment>(context);
        this.webviewWeakReference = new WeakReference<WebView>(webview);
        this.gson = new Gson();
    }

    /**
     * Binds the bridge to an activity host; with this constructor contextWeakReference stays null,
     * so fragment-only paths such as the fragment context in vibrate fall back to the application
     * context.
     */
    public MYNJSInterface(final Activity context, final WebView webview)
    {
        this.reactContextWeakReference = new WeakReference<Activity>(context);
        this.webviewWeakReference = new WeakReference<WebView>(webview);
        this.gson = new Gson();
    }

    public final void setTransactionListner(final CartFragment.TransactionListner transactionListner) {
        this.mTransactionListner = transactionListner;
    }

    /**
     * Shows a long snackbar on the host's root view, colored by style: 2 gives success green, 3
     * gives alert, and any other value (for example 0 or 7) falls into the default case and gives
     * ultra_dark.
     */
    @JavascriptInterface
    public void showSnackBar(final int style, final String message) {
        // Empty or null messages are dropped before any host lookup.
        if (TextUtils.isEmpty((CharSequence)message)) {
            return;
        }
        // The activity host is tried first; if that reference exists but has been cleared, the
        // fragment is not tried and the call returns at the null check.
        Activity hostContext = null;
        if (this.reactContextWeakReference != null) {
            hostContext = this.reactContextWeakReference.get();
        }
        else if (this.contextWeakReference != null && this.contextWeakReference.get() != null) {
            hostContext = this.contextWeakReference.get().getActivity();
        }
        if (hostContext == null) {
            return;
        }
        int snackbar_style;
        // Collapses the caller's style into 1, 2 or 3 so the color choice below has only three
        // cases.
        switch (style) {
            default: {
                snackbar_style = 1;
                break;
            }
            case 2: {
                snackbar_style = 2;
                break;
            }
            case 3: {
                snackbar_style = 3;
                break;
            }
        }
        if (!TextUtils.isEmpty((CharSequence)message)) {
            int colorResId;
            if (snackbar_style == 1) {
                colorResId = R.color.ultra_dark;
            }
            else if (snackbar_style == 2) {
                colorResId = R.color.crouton_success_green;
            }
            else if (snackbar_style == 3) {
                colorResId = R.color.crouton_alert;
            }
            else {
                colorResId = R.color.ultra_dark;
            }
            final Snackbar snackBar = Snackbar.make(MiscUtils.getActivityRootView(hostContext), (CharSequence)message, Snackbar.LENGTH_LONG);
            final View view = snackBar.getView();
            final TextView tv = (TextView)view.findViewById(R.id.snackbar_text);
            // Replaces the snackbar text font with the bold typeface whose asset path comes from
            // the typeface_bold string resource.
            tv.setTypeface(Typeface.createFromAsset(hostContext.getAssets(), hostContext.getResources().getString(R.string.typeface_bold)));
            // Setting the background drawable overrides the snackbar's default background with the
            // chosen color resource.
            view.setBackground(ContextCompat.getDrawable(hostContext, colorResId));
            snackBar.show();
        }
    }

    /**
     * Resolves a Context the same way as showSnackBar, activity first, then the fragment's
     * activity, and passes it with the message to MiscUtils.showInfoSnackbar.
     */
    @JavascriptInterface
    public void showToast(final String message) {
        final Activity hostContext = null;
        Context context;
        if (this.reactContextWeakReference != null) {
            context = this.reactContextWeakReference.get();
        }
        else {
            context = (Context)((this.contextWeakReference != null && this.contextWeakReference.get() != null) ? this.contextWeakReference.get().getActivity() : hostContext);
        }
        if (context == null) {
            MyntraApplication.getInstance();
        }
        MiscUtils.showInfoSnackbar(context, message);
    }

    /**
     * Only posts the event; no answer is returned to the page from this call.
     */
    @JavascriptInterface
    public void isDortarixInitialized() {
        final GenericEvent event = new GenericEvent("isDortarixInitialized");
        RxBus.getInstance().post(event);
    }

    /**
     * Forwards the page's payload string unparsed under the key dortarixPayload;
     * invokeDortarixProcess below uses the same key with a different event name.
     */
    @JavascriptInterface
    public void initiateDortarixSDK(final String payload) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("dortarixPayload", payload);
        final GenericEvent event = new GenericEvent("initiateDortarixSDK");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void invokeDortarixProcess(final String payload) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("dortarixPayload", payload);
        final GenericEvent event = new GenericEvent("invokeDortarixProcess");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void stopWebviewAppLoader() {
        final GenericEvent event = new GenericEvent("stopWebviewAppLoader");
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void onDomLoaded() {
    }

    /**
     * Returns the loaded or freshly loaded A/B test data serialized to a JSON string by
     * ResponseTranslator.
     */
    @JavascriptInterface
    public String getABTestData() {
        return ResponseTranslator.getInstance().toJson(MYNABTest.getOrLoadTests());
    }

    /**
     * Starts BarcodeCaptureActivity for a result with request code 1309; launching from the
     * activity or from the fragment decides which of them receives that result.
     */
    @JavascriptInterface
    public void barcodeActivity() {
        if (this.reactContextWeakReference != null && this.reactContextWeakReference.get() != null) {
            final Intent intent = new Intent((Context)this.reactContextWeakReference.get(), (Class)BarcodeCaptureActivity.class);
            this.reactContextWeakReference.get().startActivityForResult(intent, 1309);
        }
        else {
            final Intent intent = new Intent((Context)this.contextWeakReference.get().getActivity(), (Class)BarcodeCaptureActivity.class);
            this.contextWeakReference.get().startActivityForResult(intent, 1309);
        }
    }

    @JavascriptInterface
    public void openBag() {
        final GenericEvent event = new GenericEvent("openBagFromSizeChart");
        RxBus.getInstance().post(event);
    }


    /**
     * Triggers a cart-count refresh before posting the size-chart add-to-cart event, whose map
     * uses the keys skuID and sellerPartnerId.
     */
    @JavascriptInterface
    public void itemAddedToCartV2(final int skuID, final int sellerPartnerID)
    {
        new CartService().fetchCartCount(null);

        final WritableNativeMap map = new WritableNativeMap();
        map.putInt("skuID", skuID);
        map.putInt("sellerPartnerId", sellerPartnerID);
        final GenericEvent event = new GenericEvent("itemAddedToCartFromSizeChart");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void itemWishlistedV2(final int skuID, final int sellerPartnerID)
    {
        final WritableNativeMap map = new WritableNativeMap();
        map.putInt("skuID", skuID);
        map.putInt("sellerPartnerId", sellerPartnerID);
        final GenericEvent event = new GenericEvent("itemWishlistedFromSizeChart");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void sizeSelectedV2(final int skuID, final int sellerPartnerID)
    {
        final WritableNativeMap map = new WritableNativeMap();
        map.putInt("skuID", skuID);
        map.putInt("sellerPartnerId", sellerPartnerID);
        final GenericEvent event = new GenericEvent("sizeSelectedFromSizeChart");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    /**
     * Starts the wishlist update for styleId and immediately posts wishlistDataChanged; the post
     * does not wait for the update, which runs asynchronously. userAuth is not read.
     */
    @JavascriptInterface
    public void clearWishlistCache(final String userAuth, final String styleId)
    {
        addStyleToWishlist(styleId);
        final WritableNativeMap map = new WritableNativeMap();
        map.putBoolean("isWishlistUpdated", true);
        final GenericEvent event = new GenericEvent("wishlistDataChanged");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    /**
     * Builds a wishlist request for one style with source WEBVIEW and returns at once; the request
     * is subscribed on the io scheduler and its result is observed on the main thread.
     */
    public static void addStyleToWishlist(final String styleId)
    {
        final WishListActionRequestBody.Style.Builder builder = new WishListActionRequestBody.Style.Builder();
        builder.setStyleId(styleId);
        builder.setSource("WEBVIEW");
        final WishListActionRequestBody.Style body = builder.build();
        // Wrapping in SingleSubscribeOn and then SingleObserveOn is equivalent to calling
        // subscribeOn(io) followed by observeOn(mainThread) on the Single.
        final SingleSubscribeOn subscribeOn = new SingleSubscribeOn(WishlistHelper.INSTANCE.updateWishlistStyles(body, false, Boolean.TRUE, null), Schedulers.io());
        final SingleObserveOn observeOn = new SingleObserveOn(subscribeOn, AndroidSchedulers.mainThread());
        // CallbackDispatcher(14) receives the success value and CallbackDispatcher(15) the error,
        // both on the main thread.
        observeOn.subscribe(new ConsumerSingleObserver(new CallbackDispatcher(14), new CallbackDispatcher(15)));
    }

    @JavascriptInterface
    public void openWishlist() {
        final GenericEvent event = new GenericEvent("openWishlistFromSizeChart");
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void closeWebView() {
        // Hands the event name and the bus to ConcatHelper.postNamedEvent instead of building the
        // GenericEvent here.
        ConcatHelper.postNamedEvent("closeWebView", RxBus.getInstance());
    }

    @JavascriptInterface
    public void forceCloseWebView() {
        ConcatHelper.postNamedEvent("forceCloseWebView", RxBus.getInstance());
    }

    @JavascriptInterface
    public void logDebug(final String params) {
        L.logDebug(params);
    }

    @JavascriptInterface
    public void orderTracking() {
        ConcatHelper.postNamedEvent("orderTracking", RxBus.getInstance());
    }

    @JavascriptInterface
    public void updateLoyaltyPoints() {
        ConcatHelper.postNamedEvent("updateLoyaltyPoints", RxBus.getInstance());
    }

    /**
     * Deletes the saved credential whose identifier is the given email through the host
     * LoginBaseActivity's GoogleApiClient; nothing happens when the host is not a
     * LoginBaseActivity or its client is null.
     */
    @JavascriptInterface
    public void changePasswordSmartLock(final String email)
    {
        final Credential credential = new Credential.Builder(email).build();
        // An activity host is used only when it is a LoginBaseActivity; otherwise the fragment's
        // activity is checked.
        if (this.reactContextWeakReference != null && this.reactContextWeakReference.get() != null && this.reactContextWeakReference.get() instanceof LoginBaseActivity)
        {
            final GoogleApiClient mGoogleApiClient = ((LoginBaseActivity) this.reactContextWeakReference.get()).mGoogleApiClient;
            if (mGoogleApiClient != null) {
                Auth.CredentialsApi.delete(mGoogleApiClient, credential);
            }
        }
        else
        {
            final Fragment fragment = this.contextWeakReference.get();
            if (fragment != null && fragment.getActivity() instanceof LoginBaseActivity)
            {
                final GoogleApiClient mGoogleApiClient2 = ((LoginBaseActivity)fragment.getActivity()).mGoogleApiClient;
                if (mGoogleApiClient2 != null) {
                    Auth.CredentialsApi.delete(mGoogleApiClient2, credential);
                }
            }
        }
    }

    /**
     * Opens the URL outside the app and returns whether an activity was started; a URL that fails
     * the domain whitelist returns false without launching anything.
     */
    @JavascriptInterface
    public boolean openURLInBrowser(final String url) {
        try
        {
            if (!WebViewUtils.isBrowserDomainWhitelisted(url)) {
                return false;
            }
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Pins the intent to the com.android.chrome package; the catch below clears the pin so
            // any handler of the VIEW intent can open the URL.
            intent.setPackage("com.android.chrome");
            Context hostContext = null;
            // Unlike showSnackBar, the fragment host is checked before the activity host here.
            if (this.contextWeakReference != null) {
                hostContext = this.contextWeakReference.get().getContext();
            }
            else if (this.reactContextWeakReference != null) {
                hostContext = this.reactContextWeakReference.get();
            }
            if (hostContext == null) {
                return false;
            }
            try {
                hostContext.startActivity(intent);
                return true;
            }
            catch (ActivityNotFoundException e) {
                // Chrome is not installed; let the system pick a browser
                intent.setPackage(null);
                hostContext.startActivity(intent);
                return true;
            }
        }
        catch (Exception e2) {}
        // Reached when an exception escapes the block above, including a failure of the fallback
        // launch, so the page gets false.
        return false;
    }

    /**
     * Opens the app's store listing through the market URI, and on ActivityNotFoundException
     * retries with the https listing page.
     */
    @JavascriptInterface
    public void openStoreFromWeb()
    {
        Context hostContext = null;
        if (this.contextWeakReference != null) {
            hostContext = this.contextWeakReference.get().getContext();
        }
        else if (this.reactContextWeakReference != null) {
            hostContext = this.reactContextWeakReference.get();
        }
        if (hostContext == null) {
            return;
        }
        try {
            hostContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.jalrafen.android")));
        }
        catch (ActivityNotFoundException ex) {
            hostContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.jalrafen.android")));
        }
    }

    @JavascriptInterface
    public void setWebviewSPATitleWithSavings(final String payload) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("webviewTitlePayload", payload);
        final GenericEvent event = new GenericEvent("setWebviewSPATitleWithSavings");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void shouldHideNavBar(final String payload) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("navBarData", payload);
        final GenericEvent event = new GenericEvent("shouldHideNavBar");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    /**
     * Forwards a URL from the page to native handling on the WebView's UI thread.
     */
    @JavascriptInterface
    public void shouldOverrideUrlLoading(final String url) {
        try {
            if (this.webviewWeakReference.get() != null) {
                // The cast requires the WebView to be a MYNWebView; if it is not, the
                // ClassCastException is caught and logged below.
                final View view = (MYNWebView) this.webviewWeakReference.get();
                // Bridge methods are invoked on a WebView background thread, so the work is posted
                // to the view's message queue to run on the UI thread.
                view.post(new UiDispatchRunnable(9, view, url));
            }
            else {
                L.logDebug("Failure on invoking shouldOverrideUrl ; reason: webView reference is null");
            }
        }
        catch (Exception e) {
            L.logErrorWithMessage("Failure on invoking shouldOverrideUrl", e);
        }
    }

    @JavascriptInterface
    public void showUgcFeedbackHalfcard(final String ugcData) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("ugcData", ugcData);
        final GenericEvent event = new GenericEvent("showUgcFeedbackHalfcard");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void redirectToAppSubmitReview(final String ugcData) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("ugcData", ugcData);
        final GenericEvent event = new GenericEvent("redirectToAppSubmitReview");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    /**
     * Forwards the claimed coupon code and redeem id unchanged; the debug line before it logs both
     * values.
     */
    @JavascriptInterface
    public void superCoinRewardClaimed(final String couponCode, final String redeemId) {
        L.logDebug("Received :: CLAIMED REWARD couponCode - " + couponCode + " and redeemId - " + redeemId + " from the web-page");
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("couponCode", couponCode);
        map.putString("redeemId", redeemId);
        final GenericEvent event = new GenericEvent("SuperCoinRewardClaimed");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    /**
     * Handles order completion from the page: notifies the transaction listener, posts
     * onOrderCompletion, then moves an UNKNOWN or NEW_USER bucket to UNCERTAIN_CUSTOMER; other
     * buckets are left as they are. orderId and orderValue are only logged.
     */
    @JavascriptInterface
    public void recordOrderComplete(final String orderId, final String orderValue, final String payload) {
        L.logDebug("Received :: OrderId - " + orderId + " and OrderValue - " + orderValue + " from the web-page");
        try {
            final CartFragment.TransactionListner transactionListner = this.mTransactionListner;
            if (transactionListner != null) {
                transactionListner.onTransactionFinished();
            }
            RxBus.getInstance().post(new GenericEvent("onOrderCompletion"));
            final String userBucket = UserAttributesManager.getInstance().getUserBucket();
            // If a step above throws, the catch logs the exception and the remaining steps are
            // skipped, while the steps already done stay done.
            if (userBucket.equals("UNKNOWN") || userBucket.equals("NEW_USER")) {
                UserAttributesManager.setAttribute("UAS_USER_BUCKET", "UNCERTAIN_CUSTOMER");
            }
        }
        catch (Exception ex) {
            L.logException(ex);
        }
    }

    // Prefers the fragment's activity, falls back to the React activity
    @Nullable
    public final Activity getHostActivity()
    {
        // A fragment that is detached (getActivity returns null) falls through to the activity
        // reference, and null is returned when neither gives an activity.
        if (this.contextWeakReference != null && this.contextWeakReference.get() != null && this.contextWeakReference.get().getActivity() != null) {
            return this.contextWeakReference.get().getActivity();
        }
        if (this.reactContextWeakReference != null && this.reactContextWeakReference.get() != null) {
            return this.reactContextWeakReference.get();
        }
        return null;
    }

    /**
     * Starts SMS retrieval and registers the OTP receiver once; repeat calls while the retriever
     * task is pending do nothing, and calls after it has completed or been cancelled restart only
     * the retriever.
     */
    @JavascriptInterface
    public void startSmsReceiverV1(@NonNull final String senderNumber) {
        final Activity hostContext = this.getHostActivity();
        if (hostContext == null) {
            return;
        }
        // The retriever client is created once per bridge from the first host activity found.
        if (this.client == null) {
            this.client = SmsRetriever.getClient(hostContext);
        }
        final Task<Void> task = this.smsAutoReadTask;
        if (task == null) {
            (this.smsAutoReadTask = this.client.startSmsRetriever()).addOnFailureListener(new CallbackDispatcher(12));
            try {
                // The sender is passed to the receiver only on this first start; later restarts
                // keep the sender given here.
                this.receiver.setSender(senderNumber);
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                // The receiver is registered for the SMS_RETRIEVED broadcast action, which the
                // retriever sends when a matching message arrives.
                hostContext.registerReceiver(this.receiver, intentFilter);
                return;
            }
            catch (Exception exception) {
                L.logThrowable(exception);
                return;
            }
        }
        // Restart the retriever once the previous task has finished
        if (task.isComplete() || this.smsAutoReadTask.isCanceled()) {
            (this.smsAutoReadTask = this.client.startSmsRetriever()).addOnFailureListener(new CallbackDispatcher(13));
        }
    }

    /**
     * Unregisters the OTP receiver and clears the task so the next startSmsReceiverV1 registers
     * afresh; the retriever task itself is not cancelled.
     */
    @JavascriptInterface
    public void stopSmsReceiver() {
        Context hostActivity = this.getHostActivity();
        if (hostActivity == null) {
            return;
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged here; the task is still cleared afterwards.
            hostActivity.unregisterReceiver(this.receiver);
        }
        catch (Exception exception) {
            L.logThrowable(exception);
        }
        this.smsAutoReadTask = null;
    }

    // Writes the received OTP into the page's input field
    private AutoReadOtpBroadcastReceiver receiver = new AutoReadOtpBroadcastReceiver(new AutoReadOtpBroadcastReceiver.AutoReadCompletionListener() {
        @Override
        public void onAutoReadSuccess(final String otp, final String fieldId) {
            if (MYNJSInterface.this.webviewWeakReference != null && MYNJSInterface.this.webviewWeakReference.get() != null) {
                final String fieldLiteral = MYNJSInterface.this.gson.toJson(fieldId);
                final String otpLiteral = MYNJSInterface.this.gson.toJson(otp);
                MYNJSInterface.this.webviewWeakReference.get().evaluateJavascript("(function() { window[" + fieldLiteral + "].value = " + otpLiteral + "; })();", null);
            }
        }

        @Override
        public void onAutoReadFailure() {
            // A failed read is only logged; the page gets no callback.
            L.logDebug("onFailure() called");
        }
    });

    /**
     * Returns the gateways in Configurator's supportedPG that also appear in
     * UPIHelper.SUPPORTED_PG, keeping the configured order and any duplicates. For example,
     * configured [a, b, c] with supported [c, a] gives the string "[a, c]", the List.toString
     * format with unquoted elements rather than JSON.
     */
    @JavascriptInterface
    public String getSupportedPG() {
        final List<String> supportedReactPGs = UPIHelper.SUPPORTED_PG;
        final List<String> supportedPG = Configurator.getInstance().supportedPG;
        final List<String> reactSupportedPGs = new ArrayList<String>();
        for (final String reactPGPackageName : supportedPG) {
            if (supportedReactPGs.contains(reactPGPackageName)) {
                reactSupportedPGs.add(reactPGPackageName);
            }
        }
        return reactSupportedPGs.toString();
    }

    /**
     * Passes the host activity, which can be null when no host is alive, straight to
     * PhonePeHelper.initPhonePe.
     */
    @JavascriptInterface
    public void initializePhonePe()
    {
        final Activity reactActivity = this.getHostActivity();
        PhonePeHelper.initPhonePe(reactActivity);
    }

    /**
     * Opens this app's notification settings; the activity is started from the application
     * context, and a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
     */
    @JavascriptInterface
    public void openAppSettings() {
        final Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.provider.extra.APP_PACKAGE", MyntraSDKApplication.getInstance().getPackageName());
        MyntraApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * True only when the remote config flag is on and SPHandler also allows feedback.
     */
    @JavascriptInterface
    public boolean canShowRateOptionWeb() {
        final Configurator instance = Configurator.getInstance();
        if (instance.showRateOptionOnOrderCompletion && SPHandler.getInstance().shouldShowFeedback()) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether to show the ratings prompt for super coins and posts showRnRonSuperCoins
     * when it does; the return value tells the page whether the event was posted.
     */
    @JavascriptInterface
    public boolean showRnRonSuperCoins(final String coins) {
        boolean shouldShowRnR = true;
        final long prevViewedTime = SharedPreferenceHelper.getLong(0L, "com.jalrafen.android", "RNR_SUPERCOINS_PREV_VIEWED_TIME");
        final boolean laterClicked = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "RNR_SUPERCOINS_LATER_CLICKED", false);
        // Times are in seconds, while frequency is in days and is converted with 86400 seconds per
        // day.
        final long currentTime = System.currentTimeMillis() / 1000L;
        final boolean crushRnRonSuperCoins = MYNABTest.isRnrMyOrdersEnabled();
        final boolean configRnRonSuperCoins = Configurator.getInstance().rnRSuperCoinsConfig.enable;
        final int frequency = Configurator.getInstance().rnRSuperCoinsConfig.frequency;
        // Either the A/B test or the remote config can enable the prompt; with both off the method
        // returns false and touches no preferences.
        if (crushRnRonSuperCoins || configRnRonSuperCoins) {
            final long timeGapBtwVisits = currentTime - prevViewedTime;
            // Shows when the gap exceeds frequency days, or exceeds one day after the user chose
            // later. For example, with frequency 7, a gap of 200000 seconds shows only if later
            // was clicked, and a gap of 700000 seconds always shows. With no stored time the gap
            // is counted from 0.
            if (timeGapBtwVisits > frequency * 86400 || (timeGapBtwVisits > 86400 && laterClicked)) {
                // Showing resets the later flag and stores now, so the next prompt waits for a
                // full interval again.
                SharedPreferenceHelper.putBoolean("com.jalrafen.android", "RNR_SUPERCOINS_LATER_CLICKED", false);
                SharedPreferenceHelper.putLong(currentTime, "com.jalrafen.android", "RNR_SUPERCOINS_PREV_VIEWED_TIME", false);
                final WritableNativeMap map = new WritableNativeMap();
                map.putString("coins", coins);
                final GenericEvent event = new GenericEvent("showRnRonSuperCoins");
                event.data = map;
                RxBus.getInstance().post(event);
            }
            else {
                shouldShowRnR = false;
            }
        }
        else {
            shouldShowRnR = false;
        }
        return shouldShowRnR;
    }

    /**
     * Three-argument form; it goes through mynacoSendEventV1 and then mynacoSendEventV2 with
     * events set to null, not through the four-argument overload below.
     */
    @JavascriptInterface
    public void mynacoSendEvent(final String screename, final String eventType, final String attributes) {
        this.mynacoSendEventV1(screename, eventType, attributes, null);
    }

    /**
     * Builds a single analytics event from a flat attribute JSON plus an optional structured
     * payload and routes it; any exception is caught and logged with all four inputs, and the
     * event is dropped.
     */
    @JavascriptInterface
    public void mynacoSendEvent(final String screename, final String eventType, final String attributes, final String payloadJson) {
        try {
            // A null or empty payloadJson gives a null payload, so every optional section below is
            // skipped.
            final MAEventPayload payload = new Gson().fromJson(payloadJson, MAEventPayload.class);
            final HashMap eventMap = MynJSEventHelper.parseJsonToMap(attributes);
            final MynacoEventBuilder builder = new MynacoEventBuilder();
            builder.setEventType(eventType);
            builder.setScreenName(screename);
            builder.setAttributes(eventMap);
            if (eventMap.containsKey("category")) {
                builder.setCategory(eventMap.get("category").toString());
            }
            if (eventMap.containsKey("action")) {
                builder.setAction(eventMap.get("action").toString());
            }
            if (eventMap.containsKey("label")) {
                builder.setLabel(eventMap.get("label").toString());
            }
            if (eventMap.containsKey("value")) {
                // value must be a Long in the parsed map; any other type makes this cast throw,
                // and the catch drops the event.
                builder.setValue((Long) eventMap.get("value"));
            }
            final Screen screen = payload != null ? payload.screen : null;
            if (screen != null) {
                builder.setScreen(screen);
            }
            final Widget widget = payload != null ? payload.widget : null;
            if (widget != null) {
                builder.setWidget(widget);
            }
            final Widget widgetItems = payload != null ? payload.widgetItems : null;
            if (widgetItems != null) {
                builder.setWidgetItems(widgetItems);
            }
            final CustomData customData = payload != null ? payload.customData : null;
            if (customData != null) {
                builder.setCustomData(customData);
            }
            final CustomData mappingData = payload != null ? payload.mappingData : null;
            if (mappingData != null) {
                builder.setMappingData(mappingData);
            }
            AnalyticsHelper.routeEvent(builder.build());
            // Non-empty raw payloads are also passed to the missions tracker after routing.
            if (!TextUtils.isEmpty(payloadJson)) {
                MissionsHelper.Companion.getInstance().trackEvent(payloadJson);
            }
        }
        catch (Exception ex) {
            L.logErrorWithMessage("Received Event: screename: " + screename + ", eventType: " + eventType + ", Attributes: " + attributes + ", Payload: " + payloadJson, ex);
        }
    }

    /**
     * The others array is not read; the call is forwarded to mynacoSendEventV2 with events set to
     * null.
     */
    @JavascriptInterface
    public void mynacoSendEventV1(final String screename, final String eventType, final String attributes, final String[] others) {
        this.mynacoSendEventV2(screename, eventType, attributes, null);
    }

    /**
     * Passes the batched event string on unparsed, tagged with the source react.
     */
    @JavascriptInterface
    public void mynacoSendEventV3(final String events) {
        MynEventHelper.trackEvent(events, "react");
    }

    // Routes web analytics events by their event type
    @JavascriptInterface
    public void mynacoSendEventV2(final String screename, final String eventType, final String attributes, final String events) {
        L.logDebug("Received Event: screename: " + screename + ", eventType: " + eventType + ", Attributes: " + attributes + ", events: " + events);
        try {
            // Null types, types without ecommerce, and exactly ecommerce-screen-load enter this
            // block; any other type containing ecommerce, such as ecommerce-checkout, goes to the
            // ecommerce branch at the end.
            if (eventType == null || !eventType.contains("ecommerce") || eventType.equalsIgnoreCase("ecommerce-screen-load")) {
                if ("ecommerce-screen-load".equalsIgnoreCase(eventType)) {
                    // A screen load named Cart returns without tracking anything and without
                    // updating mPrevScreenName.
                    if (screename.equalsIgnoreCase("Cart")) {
                        return;
                    }
                    final MynacoEcommerce ecommerce = MynJSEventHelper.buildEcommerce(screename, eventType, attributes);
                    final HashMap dimens = new HashMap();
                    final HashMap metricMap = new HashMap();
                    dimens.put("&cg1", "Checkout");
                    if (!TextUtils.isEmpty((CharSequence)ecommerce.storeFrontId)) {
                        // The store-front id is sent as a metric under key 27, and only when it is
                        // non-empty.
                        metricMap.put(27, ecommerce.storeFrontId);
                    }
                    String checkout_screenName = screename;
                    // The revenue event is fired only once per cart fragment
                    if (screename.contains("confirmation") && (this.contextWeakReference != null || this.reactContextWeakReference != null) && ((this.contextWeakReference != null && this.contextWeakReference.get() instanceof CartFragment && !((CartFragment)this.contextWeakReference.get()).revenueEventFired) || this.reactContextWeakReference != null)) {
                        AnalyticsHelper.trackScreenLoad("Checkout-" + screename, this.mPrevScreenName, dimens, metricMap, ecommerce, new Screen("Checkout", "Checkout-" + screename));
                        this.sendPurchaseEvent(ecommerce, events);
                        if (this.contextWeakReference != null && this.contextWeakReference.get() != null) {
                            ((CartFragment)this.contextWeakReference.get()).revenueEventFired = true;
                        }
                        // The cached cart count is reset to the -1 sentinel, so the next cart
                        // count event fetches from the server.
                        SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", -1, false);
                    }
                    else {
                        // For example, address becomes Checkout-address, while ProfileEdit is left
                        // as it is.
                        if (!checkout_screenName.contains("Profile")) {
                            checkout_screenName = "Checkout-" + screename;
                        }
                        AnalyticsHelper.trackScreenLoad(checkout_screenName, this.mPrevScreenName, dimens, metricMap, ecommerce, new Screen("", checkout_screenName, null));
                    }
                    // In the confirmation branch checkout_screenName is still the unprefixed name,
                    // so that name becomes the next referrer even though the screen was tracked as
                    // Checkout-name.
                    this.mPrevScreenName = checkout_screenName;
                }
                else if ("screen-load".equalsIgnoreCase(eventType)) {
                    String screenName = screename;
                    final HashMap dimens2 = new HashMap();
                    dimens2.put("&cg1", "Checkout");
                    if (!screenName.contains("Profile")) {
                        screenName = "Checkout-" + screenName;
                    }
                    final HashMap customDimension = new HashMap();

                    AnalyticsHelper.trackScreenLoad(screenName, this.mPrevScreenName, dimens2, customDimension, null, new Screen("", screenName));
                    this.mPrevScreenName = screenName;
                }
                else if ("widgetLoad".equalsIgnoreCase(eventType)) {
                    String s = screename;
                    if (s.contains("address")) {
                        s = "Checkout-" + screename;
                    }
                    final HashMap dimens3 = new HashMap();
                    dimens3.put("eventType", "widgetLoad");
                    dimens3.put("eventName", "Checkout_Promised_Delivery_Date");
                    MynJSEventHelper.applyEventMapping(eventType, dimens3);
                    final Widget widget = MynJSEventHelper.buildPromiseDateWidget(attributes);
                    if (widget != null) {
                        final MynacoEventBuilder widgetEventBuilder = new MynacoEventBuilder();
                        widgetEventBuilder.setAttributes(dimens3);
                        // Category and action are read from MynJSEventHelper's static fields after
                        // applyEventMapping has run on this event's map.
                        widgetEventBuilder.setCategory(MynJSEventHelper.category);
                        widgetEventBuilder.setAction(MynJSEventHelper.action);
                        widgetEventBuilder.setScreenName(s);
                        widgetEventBuilder.setWidgetItems(widget);
                        widgetEventBuilder.setScreen(new Screen("", s));
                        widgetEventBuilder.setEventType(eventType);
                        AnalyticsHelper.routeEvent(widgetEventBuilder.build());
                    }
                }
                else {
                    final HashMap dimens4 = MynJSEventHelper.parseJsonToMap(attributes);
                    if (eventType != null) {
                        MynJSEventHelper.applyEventMapping(eventType, dimens4);
                    }
                    final Object actionValue = dimens4.get("action");
                    if (actionValue != null) {
                        String productId = "";
                        final String action = actionValue.toString();
                        final boolean isCartAction = "cartCountEvent".equalsIgnoreCase(eventType);
                        final boolean isWishlistAction = "addToWishList".equalsIgnoreCase(action) || "moveToWishlist".equalsIgnoreCase(action) || "bulkMoveToWishlist".equalsIgnoreCase(action);
                        if (isCartAction) {
                            // Cart count rules: with a quantity and the cache at -1, or a negative
                            // quantity, the count is fetched; a quantity of 0 or more is written
                            // to the cache. For example, a quantity of 3 with a cached 5 stores 3.
                            // Without a quantity key nothing changes here.
                            if (dimens4.isEmpty() || !dimens4.containsKey("action") || MiscUtils.equalsIgnoreCaseContent(action, null)) {
                                new CartService().fetchCartCount(null);
                            }
                            else if (dimens4.containsKey("quantity")) {
                                // A quantity that is not an integer string, such as 3.5, makes
                                // parseInt throw, and the catch drops the whole event.
                                final int quantity = Integer.parseInt(dimens4.get("quantity").toString());
                                final int cart_count_pref = SharedPreferenceHelper.getInt(-1, "CART_COUNT_PREF", "CART_COUNT");
                                if (cart_count_pref == -1) {
                                    new CartService().fetchCartCount(null);
                                }
                                else if (quantity >= 0) {
                                    SharedPreferenceHelper.putInt("CART_COUNT_PREF", "CART_COUNT", quantity, false);
                                }
                                else {
                                    new CartService().fetchCartCount(null);
                                }
                            }
                        }
                        // Any of the three wishlist actions posts wishlistDataChanged; a style is
                        // added only when label is present, and label is taken as the style id.
                        if (isWishlistAction) {
                            if (dimens4.containsKey("label")) {
                                productId = dimens4.get("label").toString();
                                MYNJSInterface.addStyleToWishlist(productId);
                            }
                            final WritableNativeMap map = new WritableNativeMap();
                            map.putBoolean("isWishlistUpdated", true);
                            final GenericEvent event = new GenericEvent("wishlistDataChanged");
                            event.data = map;
                            RxBus.getInstance().post(event);
                        }
                    }
                    String s2 = screename;
                    if (!screename.contains("Profile")) {
                        s2 = "Checkout-" + screename;
                    }
                    final HashMap customDimension2 = new HashMap();
                    Integer sellerPartnerId = null;
                    Integer skuId = null;
                    String styleId = null;
                    // The ids are parsed from JsonElement.toString, so they must be JSON numbers;
                    // a quoted id keeps its quote marks and makes parseInt throw.
                    if (attributes != null) {
                        final JsonParser jsonParser = new JsonParser();
                        final JsonElement jsonElement = jsonParser.parse(attributes);
                        final JsonObject jsonObjects = jsonElement.getAsJsonObject();
                        if (jsonObjects.has("seller_partner_id")) {
                            sellerPartnerId = Integer.parseInt(jsonObjects.get("seller_partner_id").toString());
                            customDimension2.put("seller_partner_id", (Object)sellerPartnerId);
                        }
                        if (jsonObjects.has("sku_id")) {
                            skuId = Integer.parseInt(jsonObjects.get("sku_id").toString());
                            // The sku id is stored under sku-id, while the seller id keeps its
                            // underscore key.
                            customDimension2.put("sku-id", (Object)skuId);
                        }
                        if (jsonObjects.has("style_id")) {
                            styleId = jsonObjects.get("style_id").toString();
                        }
                    }
                    final MynacoScreenBuilder screenBuilder = new MynacoScreenBuilder();
                    screenBuilder.setScreenName(s2);
                    screenBuilder.setProductData(styleId, (Map)customDimension2);
                    final Screen build = screenBuilder.build();
                    final MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                    eventBuilder.setAttributes(dimens4);
                    eventBuilder.addAttribute(eventType, "eventType");
                    eventBuilder.addAttribute(eventType, "eventName");
                    eventBuilder.setScreen(build);
                    eventBuilder.setCategory(MynJSEventHelper.category);
                    eventBuilder.setAction(MynJSEventHelper.action);
                    eventBuilder.setLabel(MynJSEventHelper.label);
                    eventBuilder.setValue(MynJSEventHelper.value);
                    eventBuilder.setScreenName(s2);
                    eventBuilder.setEventType(eventType);
                    AnalyticsHelper.routeEvent(eventBuilder.build());
                }
            }
            else {
                final MynacoEcommerce ecommerce2 = MynJSEventHelper.buildEcommerce(screename, eventType, attributes);
                MynJSEventHelper.applyEventMapping(eventType, MynJSEventHelper.parseJsonToMap(attributes));
                String efficientTagGaScreenName = screename;
                if (!screename.contains("Profile")) {
                    efficientTagGaScreenName = "Checkout-" + screename;
                }
                final MynacoEventBuilder ecommerceEventBuilder = new MynacoEventBuilder();
                ecommerceEventBuilder.setCategory(MynJSEventHelper.category);
                ecommerceEventBuilder.setAction(MynJSEventHelper.action);
                ecommerceEventBuilder.setScreenName(efficientTagGaScreenName);
                ecommerceEventBuilder.setLabel(MynJSEventHelper.label);
                ecommerceEventBuilder.setValue(MynJSEventHelper.value);
                ecommerceEventBuilder.setEcommerce(ecommerce2);
                ecommerceEventBuilder.setEventType(eventType);
                ecommerceEventBuilder.setScreen(new Screen("", efficientTagGaScreenName));
                AnalyticsHelper.routeEvent(ecommerceEventBuilder.build());
            }
        }
        catch (Exception ex) {
            L.logException(ex);
        }
    }

    @JavascriptInterface
    public int getAppVersion() {
        return MiscUtils.getVersionCode();
    }

    /**
     * Vibrates for the given duration using the fragment's context, or the application context
     * when there is no fragment context, which is always the case for activity hosts.
     */
    @JavascriptInterface
    public void vibrate(final long milliseconds)
    {
        Context context = null;
        if (this.contextWeakReference != null && this.contextWeakReference.get() != null) {
            context = this.contextWeakReference.get().getContext();
        }
        if (context == null) {
            context = MyntraApplication.getInstance();
        }
        final Vibrator vibrator = (Vibrator)context.getSystemService("vibrator");
        vibrator.vibrate(milliseconds);
    }

    /**
     * Only tells listeners that the count is 0; the cached CART_COUNT preference is not changed.
     */
    @JavascriptInterface
    public void clearCartCount() {
        final WritableNativeMap map = new WritableNativeMap();
        map.putInt("cartCount", 0);
        final GenericEvent event = new GenericEvent("cartCountUpdated");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    @JavascriptInterface
    public void onRewardFlowDone(final String rewardsState) {
        final WritableNativeMap map = new WritableNativeMap();
        map.putString("rewardState", rewardsState);
        final GenericEvent event = new GenericEvent("onRewardFlowDone");
        event.data = map;
        RxBus.getInstance().post(event);
    }

    /**
     * Null payloads are ignored; malformed JSON makes Gson throw, and that exception is not caught
     * here.
     */
    @JavascriptInterface
    public void updateUserSessionDetails(final String payload) {
        if (payload == null) {
            return;
        }
        final UserSessionDetails details = new Gson().fromJson(payload, UserSessionDetails.class);
        MiscUtils.updatePincodeFromSession(details);
    }

    /**
     * Records a feedback attempt whatever the value of success.
     */
    @JavascriptInterface
    public void updateFeedbackAttempt(final boolean success) {
        SPHandler.getInstance().recordFeedbackAttempt();
    }

    /**
     * Builds the order-purchase analytics event from the confirmation ecommerce data, then sends
     * the raw payload to AppsFlyerEventManager. The style ids, brands and categories are collected
     * in product order and stored as JSON array strings.
     */
    public final void sendPurchaseEvent(final MynacoEcommerce ecommerce, final String payload) {
        final ArrayList productList = new ArrayList();
        final ArrayList category = new ArrayList();
        final ArrayList brands = new ArrayList();
        String PRODUCT_GENDER_MEN = null;
        String PRODUCT_GENDER_WOMEN = null;
        int itemQuantity = 0;
        if (ecommerce.mProductList != null) {
            int mensProductsCount = 0;
            int womensProductsCount = 0;
            // For example, a Men product with quantity 1 and a Women product with quantity 2 set
            // both gender keys and give num-items-purchased 3; other gender values are not
            // counted.
            for (final MynacoProduct p : ecommerce.mProductList) {
                productList.add(p.id);
                brands.add(p.brand);
                category.add(p.category);
                if ("Men".equalsIgnoreCase(p.gender)) {
                    ++mensProductsCount;
                }
                else if ("Women".equalsIgnoreCase(p.gender)) {
                    ++womensProductsCount;
                }
                itemQuantity += p.quantity;
            }
            if (mensProductsCount > 0) {
                PRODUCT_GENDER_MEN = "Men";
            }
            if (womensProductsCount > 0) {
                PRODUCT_GENDER_WOMEN = "Women";
            }
        }
        final Map<String, Object> orderPurchasedMap = new HashMap<String, Object>();
        orderPurchasedMap.put("purchased-order-style-ids", new Gson().toJson(productList));
        orderPurchasedMap.put("brand", new Gson().toJson(brands));
        orderPurchasedMap.put("category-subcategory-article_type", new Gson().toJson(category));
        // ecommerce.transaction is dereferenced without a null check, so the ecommerce object must
        // include transaction data.
        orderPurchasedMap.put("price-mrp", ecommerce.transaction.revenue);
        orderPurchasedMap.put("shipping", ecommerce.transaction.shipping);
        orderPurchasedMap.put("coupon-code", ecommerce.transaction.couponCode);
        orderPurchasedMap.put("tax", ecommerce.transaction.tax);
        orderPurchasedMap.put("event-type", "product-event");
        orderPurchasedMap.put("order-Id", ecommerce.transaction.id);
        // first_order is true only while the NOT_ACQUIRED preference is set.
        if (SharedPreferenceHelper.getBoolean("com.jalrafen.android", "NOT_ACQUIRED", false)) {
            orderPurchasedMap.put("first_order", "true");
        }
        else {
            orderPurchasedMap.put("first_order", "false");
        }
        if (!TextUtils.isEmpty((CharSequence)PRODUCT_GENDER_MEN)) {
            orderPurchasedMap.put("gender_men", PRODUCT_GENDER_MEN);
        }
        if (!TextUtils.isEmpty((CharSequence)PRODUCT_GENDER_WOMEN)) {
            orderPurchasedMap.put("gender_women", PRODUCT_GENDER_WOMEN);
        }
        orderPurchasedMap.put("num-items-purchased", itemQuantity);
        final MynacoEventBuilder purchaseEventBuilder = new MynacoEventBuilder();
        purchaseEventBuilder.setAttributes(orderPurchasedMap);
        purchaseEventBuilder.setEventType("order-purchase");
        AnalyticsHelper.routeEvent(purchaseEventBuilder.build());
        // A null payload makes Gson return null, which is passed to AppsFlyerEventManager as it
        // is.
        final EventItems eventAppsFlyer = this.gson.fromJson(payload,EventItems.class);
        AppsFlyerEventManager.sendEvent(eventAppsFlyer);
    }

    @JavascriptInterface
    public String getAllInstalledUPIApps() {
        final PackageManager packageManager = MyntraApplication.getInstance().getApplicationContext().getPackageManager();
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("upi://pay"));
        final List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        final JsonObject rootObject = new JsonObject();
        final JsonArray array = new JsonArray();
        rootObject.addProperty(MYNJSInterface.IS_CLIENT_SDK_ENABLED, Boolean.valueOf(Configurator.getInstance().upiPaymentEnabled));
        // With no matching apps the result still contains an empty apps array.
        if (pkgAppsList != null && pkgAppsList.size() > 0) {
            for (final ResolveInfo resolveInfo : pkgAppsList) {
                final JsonObject appObject = new JsonObject();
                appObject.addProperty(MYNJSInterface.PACKAGE_NAME, resolveInfo.activityInfo.packageName);
                array.add((JsonElement)appObject);
            }
        }
        rootObject.add(MYNJSInterface.INSTALLED_APPS, (JsonElement)array);

        return rootObject.toString();
    }

    @JavascriptInterface
    public String getMaP13nContext() {
        // Returns the stored personalization context string, or "{}" when nothing has been stored.
        return SharedPreferenceHelper.getString("com.jalrafen.android", "ma-p13n-context", "{}");
    }

    /**
     * Opens the native share dialog only when the host activity is a ReactActivity that is not
     * finishing; in every other case the call is silently ignored.
     */
    @JavascriptInterface
    public void handleShare(final String shareSubject, final String shareTitle, final String imageUrl, final String shareBody, final String shareUrl, final String eventScreenName) {
        final ReactActivity reactActivity = this.getHostActivity() instanceof ReactActivity ? (ReactActivity)this.getHostActivity() : null;
        final HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("shareSubject", shareSubject);
        shareParams.put("shareTitle", shareTitle);
        shareParams.put("imageUrl", imageUrl);
        shareParams.put("shareBody", shareBody);
        shareParams.put("shareUrl", shareUrl);
        shareParams.put("eventScreenName", eventScreenName);
        if (reactActivity != null && !reactActivity.isFinishing()) {
            reactActivity.showShareDialog(shareParams);
        }
    }

    @JavascriptInterface
    public String getActiveMilestones() {
        return MissionsHelper.Companion.getInstance().getActiveMilestones();
    }

    @JavascriptInterface
    public void enrollMission(final String optionalId) {
        L.logDebug("Enrolled In Missions" + optionalId);
        MissionsHelper.Companion.getInstance().enrollMission(optionalId);
    }

    @JavascriptInterface
    public String getMissionVersion() {
        return MissionsHelper.Companion.getInstance().getMissionVersion();
    }

    /**
     * Returns the sensor data from CYFMonitor, or an empty string instead of null so the page
     * always receives a string.
     */
    @JavascriptInterface
    public String getAkamaiSensorData() {
        final String sensorData = CYFMonitor.getSensorData();
        if (sensorData != null) {
            return sensorData;
        }
        return "";
    }

    /**
     * Returns the versionName of the com.android.chrome package, or an empty string when that
     * package is not installed.
     */
    @JavascriptInterface
    public String getBrowserVersion() {
        String version = "";
        try {
            final PackageInfo packageInfo = MyntraApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo("com.android.chrome", 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return version;
    }
}
