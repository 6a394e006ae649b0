/*
 * Runs checkout payment in a Dortarix WebView and ties it to the hosting cart activity: the inner
 * chrome client turns page alerts into native dialogs, and the inner WebView client drives the
 * loading, title, step and error UI, routes confirmation, order and address links, and serves some
 * resources from local files. mWebView is set only when the base asks for a WebView client, so
 * most methods that use it depend on that having happened first. isError and isFinished carry
 * per-page state between callbacks: a jalrafen.com load error sets isError, onPageFinished sets
 * isFinished and hides the WebView on error, and the next onPageStarted clears both. UPI and
 * payment-app activity results restart the payment through the activity with a new URL.
 */
package com.jalrafen.android.fragments.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.facebook.react.bridge.WritableNativeMap;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.helpers.ToggleHomeIconListener;
import com.jalrafen.android.helpers.WebviewResourceMappingHelper;
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.metrics.collector.MetricsCollector;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Reachability;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.provider.IMYNDPHooks;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import in.dortarix.godel.analytics.GodelTracker;
import in.dortarix.godel.browser.DortarixWebChromeClient;
import in.dortarix.godel.browser.DortarixWebViewClient;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Dortarix browser fragment for checkout; assumes it is always hosted by CartActivity, as many casts
 * below require.
 */
public class DortaRixPaymentFragment extends DortarixBrowserFragment implements UPIPaymentCallbackListener, IMYNDPHooks {

    public static final String URL = "URL";

    /**
     * Matched with contains against a link's path, so any path that includes it, such as
     * /checkout/address, closes the host activity instead of navigating.
     */
    public static final String ADDRESS_URL = "/address";
    private static final String TAG = "DortaRixPaymentFragment";
    public static final String TITLE = "TITLE";
    /**
     * Told the page title after each successful load and "Oops" after a failed jalrafen.com load;
     * it may stay null, so every caller checks it first.
     */
    public UpdateTitleListener listener;
    /**
     * Set from the "url" argument in onCreate, empty if absent; onReceivedError reads this field,
     * not the failing URL, when it picks its message.
     */
    private String url;
    /**
     * Set by a jalrafen.com load error; onPageFinished then hides the WebView, and it is cleared
     * only by the next onPageStarted after a finished load.
     */
    private boolean isError;
    private boolean isFinished;
    /**
     * Makes the first page start while added call initGoogleApiClient, once per fragment instance.
     */
    private boolean launched;
    public DortarixWebView mWebView;
    /**
     * One-shot request: the next onPageFinished resets it and clears the WebView history.
     */
    public boolean clearHistory;
    public boolean revenueEventFired;
    public ShowStepListener checkoutStepListener;
    public ToggleHomeIconListener mToggleHomeIconListener;
    private boolean shouldReloadOnResume = false;

    /**
     * Last URL that finished loading; before any load it holds the bare domain.
     */
    public String currentPageName = "jalrafen.com";
    /**
     * Cached in onCreate from shared preferences; together with the remote config flag it gates
     * serving resources from local files.
     */
    private boolean optimiseCheckoutFlow;

    @Override
    public DortarixWebChromeClient newWebChromeClient() {
        return new DortaRixCustomWebChromeClient(this);
    }

    @Override
    public DortarixWebViewClient newWebViewClient(DortarixWebView webView) {
        // The Dortarix base hands the WebView in here, so mWebView is null until this runs.
        this.mWebView = webView;
        return new DortaRixCustomWebViewClient(webView, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();

            // Cleared before reloading so one request produces exactly one reload.
            if (shouldReloadOnResume) {
                shouldReloadOnResume = false;
                mWebView.reload();
            }
        }

        // Re-applied on every resume, not just the first, using the URL the cart activity started
        // with.
        CartActivity cartActivity = ((CartActivity) getActivity());
        WebViewUtils.setInitialUrlCookie(cartActivity.initialURL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes mWebView is already set, i.e. the base has created the WebView client before the
        // first pause.
        mWebView.onPause();
    }

    public final void loadPaymentUrl(String urlToLoad) {
        // Headers are built by WebViewUtils for this exact URL; mWebView must already exist.
        mWebView.loadUrl(urlToLoad, WebViewUtils.getWebViewHeaders(urlToLoad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A preference that was never written counts as true.
        optimiseCheckoutFlow = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", true);

        // An arguments bundle is required, since args is used without a null check.
        Bundle args = getArguments();
        url = args.getString("url", "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Restarts the Dortarix payment with the PhonePe callback URL, regardless of the result
        // code.
        if (requestCode == PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID) {
            ((CartActivity) getActivity()).startDortarixPayment(false, PhonePeHelper.phonePeCallBackUrl);
        }

        // These checks are separate ifs, not else-ifs, so each request code is tested
        // independently; feedback and rate-app results both reopen the feed.
        if (requestCode == WebViewUtils.REQUEST_FOR_FEEDBACK ||
            requestCode == WebViewUtils.REQUEST_FOR_RATE_THIS_APP) {
            WebViewUtils.openFeed(getActivity());
        }

        if (requestCode == WebViewUtils.SHOULD_RELOAD) {
            mWebView.reload();
        }
        // Only a successful result for request 1309 is used; data must then carry the SCAN_RESULT
        // extra, which is written into the page's barcode field.
        if (requestCode == 1309 && resultCode == Activity.RESULT_OK) {
            String upcString = data.getStringExtra("SCAN_RESULT");
            // Quote the scanned text so it is inserted as a JavaScript string literal
            mWebView.loadUrl("javascript:document.getElementById('barcode').value = " + JSONObject.quote(upcString));
        }

        // Passed on after local handling so the Dortarix base still sees every result.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Replaces page JavaScript alerts with a native dialog on the fragment's activity.
     */
    class DortaRixCustomWebChromeClient extends DortarixWebChromeClient {

        public DortaRixCustomWebChromeClient(DortarixBrowserFragment fragment) {
            super(fragment);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            // A null or empty message becomes "" so neither the crash key nor the dialog receives
            // null.
            String jsAlertMessage = message;
            if (StringUtils.isEmpty(message)) {
                jsAlertMessage = "";
            }

            // Recorded before the dialog is built, so a failure below is reported with the alert
            // text and page URL.
            L.setCrashKey("jsAlertMessage", jsAlertMessage);
            L.setCrashKey("url", url);

            try {
                /*
                 * Overriding the default alert message
                 */
                new AlertDialog.Builder(getActivity())
                        .setMessage(jsAlertMessage)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    // The dialog is not cancelable, so this OK button is the only
                                    // way the JavaScript result gets confirmed.
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
            } catch (Exception e) {
                L.logException(e);
                // If building or showing the dialog throws, the result is cancelled so the page's
                // alert call does not stay waiting.
                result.cancel();
            }

            // True tells the WebView the alert is handled here, so it shows no default dialog of
            // its own.
            return true;
        }
    }

    /**
     * Hooks page lifecycle, link navigation, load errors and resource loading for the payment
     * WebView.
     */
    class DortaRixCustomWebViewClient extends DortarixWebViewClient {

        public DortaRixCustomWebViewClient(DortarixWebView webview, DortarixBrowserFragment fragment) {
            super(webview, fragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewUtils.updateTitleFlag(url);

            // Timed from here to onPageFinished under the same page name; URLs with no mapped name
            // are not timed.
            String screenName = WebViewUtils.getPageNameForUrl(url);
            if (screenName != null) {
                MetricsCollector.getInstance().startMetric(screenName);
            }

            // Error state is reset only when the previous load had finished; a page that starts
            // before the last one finished keeps its isError.
            if (isFinished) {
                isError = false;
                isFinished = false;
            }

            // isAdded guards the CartActivity cast, since getActivity returns null once the
            // fragment is detached.
            if (!launched && isAdded()) {
                launched = true;
                CartActivity cartActivity = ((CartActivity) getActivity());
                cartActivity.initGoogleApiClient();
            }

            // Runs on every page start, not only the first.
            if (isAdded() && mToggleHomeIconListener != null) {
                mToggleHomeIconListener.onHomeIconToggled(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Stores the full URL, not a mapped page name.
            currentPageName = url;

            String screenName = WebViewUtils.getPageNameForUrl(url);
            if (screenName != null) {
                MetricsCollector.getInstance().stopMetric(screenName, "View Load Time");
            }

            try {
                // When this page's cookies hold an order id, the domain-wide orderid cookie is
                // overwritten with an empty value; the domain cookies are then saved through
                // WebViewUtils either way.
                String cookieString = CookieManager.getInstance().getCookie(url);
                String orderId = WebViewUtils.getCookieValue(cookieString, WebViewUtils.ORDER_ID);
                if (StringUtils.isNotEmpty(orderId)) {
                    CookieManager.getInstance().setCookie(".jalrafen.com", "orderid=");
                }
                WebViewUtils.saveCookiesFromString(CookieManager.getInstance().getCookie(".jalrafen.com"));
            } catch (Exception e) {
                // Cookie failures are only logged, so the rest of the page-finish handling still
                // runs.
                L.logException(e);
            }

            // Clearing after the load completes drops the history that led to this page; the flag
            // is reset first so it acts once.
            if (clearHistory) {
                clearHistory = false;
                mWebView.clearHistory();
            }

            // Marked finished even when detached, so the next onPageStarted can reset the error
            // state.
            isFinished = true;

            if (isAdded()) {
                CartActivity cartActivity = ((CartActivity) getActivity());
                cartActivity.hideLoading();

                // On error the WebView stays hidden and the title, step and hideErrorView updates
                // are all skipped.
                if (isError) {
                    mWebView.setVisibility(View.GONE);
                    return;
                }

                String title = view.getTitle();
                // When WebViewUtils.shouldUpdateTitle is false, the configured payment title
                // replaces the page's own title.
                if (!WebViewUtils.shouldUpdateTitle) {
                    title = Configurator.getInstance().paymentPageTitle;
                }
                if (listener != null) {
                    listener.onTitleChanged(title);
                }

                // Steps are reported only when the checkout-steps test is on and a listener is
                // set.
                if (MYNABTest.isCheckoutStepsEnabled() && checkoutStepListener != null) {
                    checkoutStepListener.onStepChanged(url);
                }

                mWebView.setVisibility(View.VISIBLE);
                cartActivity.hideErrorView();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Carries the referrer to both the order-page intent and
            // WebViewUtils.shouldOverrideUrl; if building it throws, the bundle stays empty and
            // the fallback call below still runs.
            Bundle urlBundle = new Bundle();
            try {
                urlBundle.putSerializable("_referrer_", ((CartActivity) getActivity()).createReferrer());

                Uri httpUri = Uri.parse(url);
                String path = httpUri.getPath();

                // Exact, case-insensitive match of the whole path against the configured
                // confirmation page URL.
                if (StringUtils.isNotEmpty(path) && path.equalsIgnoreCase(Configurator.getInstance().cartConfig.confirmationPageUrl)) {
                    AnalyticsHelper.trackEvent(MynacoEventBuilder.create().
                            setCategory("confirmation").setAction("confirmation-proxy").setType("confirmation-proxy").build());

                    CartActivity cartActivity = ((CartActivity) getActivity());
                    cartActivity.trackDortarixPaymentStatus(GodelTracker.SUCCESS);

                    // When opened from React, the confirmation URL is posted on RxBus as
                    // orderConfirmEvent and the activity finishes; otherwise the screen stays and
                    // only its history is cleared. Either way, returning true keeps the WebView
                    // from loading the confirmation page.
                    boolean launchedfromReact = getArguments().getBoolean("openedFromReact", false);

                    if (launchedfromReact && isAdded()) {
                        WritableNativeMap event = new WritableNativeMap();
                        event.putString("orderConfirmationUrl", url);
                        RxBus bus = RxBus.getInstance();
                        GenericEvent orderConfirmEvent = GenericEvent.create("orderConfirmEvent");
                        orderConfirmEvent.data = event;
                        bus.post(orderConfirmEvent);
                        getActivity().finish();
                    }
                    mWebView.clearHistory();
                    return true;

                } else if (path.contains("/my/order")) {
                    getActivity().finish();
                    getActivity().startActivity(MyntraResourceMatcher.createIntentForString(url, getActivity(), urlBundle));
                    return true;

                } else if (path.contains(ADDRESS_URL)) {
                    getActivity().finish();
                    return true;
                }

            } catch (Exception e) {
                L.logException(e);
            }


            // Every URL not handled above, including those whose handling threw, goes through the
            // shared WebViewUtils routing.
            return WebViewUtils.shouldOverrideUrl(DortaRixPaymentFragment.this, view, url, urlBundle);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Only failures on myntra.com URLs get the custom error screen; others go to the
            // Dortarix base.
            if (failingUrl.contains("jalrafen.com")) {
                Map<String, String> map = new HashMap<>();
                map.put("errorMessage", "Failed to Load Web Page");

                try {
                    // Guarded so a failure reading these values still leaves the base error
                    // message in the logged map.
                    map.put("view", view.toString());
                    map.put("errorCode", Integer.toString(errorCode));
                    map.put("description", description);
                    map.put("failingUrl", failingUrl);
                } catch (Exception e) {
                }

                // The map is logged as JSON wrapped in an exception.
                L.logException(new MyntraException(ResponseTranslator.getInstance().toJson(map)));

                String errorMessage = "We're sorry! Unable to load this page. Please try again.";

                // Tests the fragment's starting url, so an argument url ending in /cart selects
                // the bag message whatever failingUrl is.
                if (url.contains("cart")) {
                    errorMessage = "We're sorry! Unable to View your Bag. Please try again.";
                }

                if (isAdded()) {
                    // Lost connectivity overrides either message.
                    if (!Reachability.isConnected(getActivity().getApplicationContext())) {
                        errorMessage = "No Internet Connection. Please check your internet connection.";
                    }
                    ((CartActivity) getActivity()).setErrorMessage(errorMessage);
                    ((CartActivity) getActivity()).hideLoading();
                    mWebView.setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onTitleChanged("Oops");
                }

                // Set even when detached, so the next onPageFinished hides the WebView.
                isError = true;

                if (isAdded()) {
                    MiscUtils.showIndefiniteErrorSnackbar(getActivity(), errorMessage);
                }

            } else {
                // Uses the fragment's starting url, not failingUrl.
                currentPageName = url;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            WebviewResourceMappingHelper webviewResourceMappingHelper = WebviewResourceMappingHelper.getInstance();
            String extension = webviewResourceMappingHelper.getExtension(url);

            // Favicons return null, so the WebView loads them itself, skipping both the local
            // mapping and the Dortarix base.
            if (extension.equals("ico"))
                return null;

            // Tries a bundled local file first, then a fallback path, and otherwise the Dortarix
            // base; a missing MIME type skips that step, and a read failure goes straight to the
            // base.
            if (optimiseCheckoutFlow && Configurator.getInstance().enableLocalWebviewResourceLoad && webviewResourceMappingHelper.overridableExtensions.contains(extension)) {
                String filePath = webviewResourceMappingHelper.getLocalFilePath(url);
                if (StringUtils.isNotEmpty(filePath)) {
                    String mimeType = webviewResourceMappingHelper.getMimeType(extension);
                    if (StringUtils.isNotEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.getLocalResponse(filePath, mimeType, "UTF-8");
                        } catch (IOException e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }

                String fallbackPath = webviewResourceMappingHelper.getFallbackPath(url);
                if (StringUtils.isNotEmpty(fallbackPath)) {
                    String mimeType = webviewResourceMappingHelper.getMimeType(extension);
                    if (StringUtils.isNotEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.getFallbackResponse(fallbackPath, mimeType, "UTF-8");
                        } catch (FileNotFoundException e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Same lookup as the WebResourceRequest overload, for the older String-based callback; a
         * change to one should be made to both.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebviewResourceMappingHelper webviewResourceMappingHelper = WebviewResourceMappingHelper.getInstance();
            String extension = webviewResourceMappingHelper.getExtension(url);
            if (extension.equals("ico"))
                return null;

            if (optimiseCheckoutFlow && Configurator.getInstance().enableLocalWebviewResourceLoad && webviewResourceMappingHelper.overridableExtensions.contains(extension)) {
                String filePath = webviewResourceMappingHelper.getLocalFilePath(url);
                if (StringUtils.isNotEmpty(filePath)) {
                    String mimeType = webviewResourceMappingHelper.getMimeType(extension);
                    if (StringUtils.isNotEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.getLocalResponse(filePath, mimeType, "UTF-8");
                        } catch (IOException e) {
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                }

                String fallbackPath = webviewResourceMappingHelper.getFallbackPath(url);
                if (StringUtils.isNotEmpty(fallbackPath)) {
                    String mimeType = webviewResourceMappingHelper.getMimeType(extension);
                    if (StringUtils.isNotEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.getFallbackResponse(fallbackPath, mimeType, "UTF-8");
                        } catch (FileNotFoundException e) {
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                }
            }

            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Receives titles from finished page loads and "Oops" from load errors.
     */
    public interface UpdateTitleListener {
        void onTitleChanged(String title);
    }

    /**
     * Receives each finished URL when checkout steps are enabled.
     */
    public interface ShowStepListener {
        void onStepChanged(String url);
    }

    /**
     * requestCode is ignored; the payment restarts on the given URL with false as the first
     * argument, like the first branch of onActivityResult.
     */
    @Override
    public final void onUpiPaymentResult(final int requestCode, final String paymentUrl) {
        CartActivity cartActivity = ((CartActivity) getActivity());
        cartActivity.startDortarixPayment(false, paymentUrl);

    }

    /**
     * Final, so subclasses cannot change the hook this screen reports.
     */
    @Override
    public final int getHookValue() {
        return 503;
    }
}
