/*
 * A React Native–hosted WebView that loads pages with app-built headers, cookies and user agent,
 * reports loading, errors, history and titles to JavaScript as UI manager events, and diverts some
 * URLs to native flows. setUrl and reloadPage call setWebSettings before each loadUrl; that call
 * prepares cookies, clients, the JavaScript bridge and settings. The anonymous WebViewClient
 * drives the page lifecycle: it starts and stops performance traces, saves token cookies, injects
 * configured JavaScript and, in shouldOverrideUrlLoading, routes share links, payment intents and
 * the Dortarix cart hand-off. currentUrl and isPayNowForm are shared with
 * MYNWebViewPermissionHandler through static accessors; that handler sets them from page titles
 * and URLs, and the client reads and resets them. Deferred download details sit in static fields
 * so downloadPendingFile can replay a download after storage permission is requested.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.MYNJSInterface;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.activities.UPIHelper;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.service.deserializers.GsonHelper;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.helpers.WebviewResourceMappingHelper;
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.react.nativemodules.MYNWebView.events.LoadingFail;
import com.jalrafen.android.react.nativemodules.MYNWebView.events.LoadingFinish;
import com.jalrafen.android.react.nativemodules.MYNWebView.events.LoadingStart;
import com.jalrafen.android.react.nativemodules.MYNWebView.events.Redirect;
import com.jalrafen.android.react.nativemodules.MYNWebView.events.UpdateHistory;
import com.jalrafen.android.urlmatcher.MyntraInternalURLMatcher;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.valdano.intent.sdk.api.PhonePe;
import com.valdano.intent.sdk.api.PhonePeInitException;
import com.valdano.intent.sdk.api.TransactionRequest;
import com.valdano.intent.sdk.api.TransactionRequestBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import unnamed.WebViewDownloadListener;

public class MYNWebView extends WebView {

    /**
     * One-shot flag, set when navigation reaches the checkout confirmation path and consumed in
     * onPageFinished, which clears the back/forward history once and resets it.
     */
    public boolean clearHistory = false;
    /**
     * When true, trackScreen skips screen analytics for this view; set through setCartType.
     */
    private boolean isTypeCart = false;
    /**
     * True while the loaded page is a pay-now form; set by the chrome client's onReceivedTitle,
     * reset on each navigation that reaches the end of shouldOverrideUrlLoading, and checked
     * before the Dortarix hand-off to step back off the form.
     */
    private boolean isPayNowForm = false;

    /**
     * Single client instance installed by the constructor and again by setWebSettings; every
     * callback reads this view through MYNWebView.this rather than the webView parameter.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Static flag on WebViewUtils, so it reflects the most recent page start across all
            // instances; true for an empty URL or any URL containing the site's host.
            WebViewUtils.shouldUpdateTitle = TextUtils.isEmpty(url) || url.contains("shop.example");
            String pageName = WebViewUtils.getPageNameForUrl(url);
            // Pages with no mapped name are not traced; the same name stops the trace in
            // onPageFinished.
            if (pageName != null) {
                AppPerformanceManager.getInstance().startTrace(pageName);
            }
            // LoadingStart is dispatched before the super call, carrying the title and history
            // flags as they stand at page start.
            dispatchEvent(MYNWebView.this, new LoadingStart(getId(), createEventMap(MYNWebView.this, url)));
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            String pageName = WebViewUtils.getPageNameForUrl(url);
            if (pageName != null) {
                AppPerformanceManager.getInstance().stopTrace(pageName);
            }

            // Reads the site's cookie string from the WebView cookie store and hands it to
            // WebViewUtils; any failure is logged so the remaining finish steps still run.
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieString = cookieManager.getCookie(".shop.example");
                WebViewUtils.saveTokenCookies(cookieString);
            } catch (Exception e) {
                L.logException(e);
            }

            // Reset before clearing so history is cleared only once per confirmation visit;
            // shouldOverrideUrlLoading sets the flag when the path matches CONFIRMATION_PAGE_URL.
            if (clearHistory) {
                clearHistory = false;
                clearHistory();
            }

            // Injection is queued before LoadingFinish is sent, so JavaScript receives the event
            // after the script has been loaded.
            if (getInjectedJS(MYNWebView.this) != null) {
                MYNWebView.this.injectJavaScript();
            }
            dispatchEvent(MYNWebView.this, new LoadingFinish(getId(), createEventMap(MYNWebView.this, url)));
            // Whitelisting and token cookies are refreshed for the URL that just finished, then
            // the screen is reported unless this is a cart view.
            WebViewUtils.updateWhiteListing(url);
            WebViewUtils.setTokenCookies();
            trackScreen(MYNWebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a React context or a resolvable activity the method returns false, letting
            // the WebView load the URL itself with no event dispatched and currentUrl untouched.
            Activity parentActivity = getReactContext(MYNWebView.this) != null ?
                    Utils.getActivity(getReactContext(MYNWebView.this)) : null;

            if (parentActivity == null) return false;

            // Starts false and becomes true only when a URL is handled natively here (tel:,
            // mailto:, payment or profile intent); it suppresses the Redirect event and the
            // Dortarix hand-off.
            boolean shouldHandleNativeUrl = false;
            String newUrl;
            String lastUrl = null;

            Uri uri = Uri.parse(url);

            String path = uri.getPath();
            // Matches the verification path on the www host only; the host comparison ignores case
            // but the path check is case-sensitive.
            boolean isSubmitProfilePage = "www.shop.example".equalsIgnoreCase(uri.getHost()) && path != null && path.contains("/verification");

            if (isSubmitProfilePage) {
                User sdkUser = UserProfileManager.getInstance().getUser();
                // With no logged-in user the mobile number is empty and only the enterMobile query
                // is appended.
                String mobileNumber = sdkUser != null ? sdkUser.getMobile() : "";

                // lastUrl starts as the original URL so a URISyntaxException from either append
                // still leaves a usable value; if appendPath succeeded and appendQuery fails, the
                // path-appended URL is kept.
                lastUrl = url;
                try {
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        lastUrl = UrlHelper.appendPath(url, mobileNumber).toString();
                    }
                    lastUrl = UrlHelper.appendQuery(lastUrl, "enterMobile=true").toString();
                } catch (URISyntaxException e) {
                    L.logThrowable(e);
                }
            }

            // newUrl is the rewritten verification URL when one was built, otherwise the URL as
            // received; every later step uses it.
            newUrl = lastUrl != null ? lastUrl : url;

            // This decision is sent to JavaScript as shouldOverride and is the value returned at
            // the end unless an earlier branch returns true.
            boolean shouldOverride = WebViewUtils.shouldHandleUrlLocally(parentActivity, newUrl);

            // The event map is built once here and dispatched as a Redirect only if no native
            // handler claims the URL.
            WritableMap event = MYNWebView.createEventMap(MYNWebView.this, newUrl);
            event.putString("newUrl", newUrl);
            event.putBoolean("shouldOverride", shouldOverride);

            //Collect confirmation event
            if (!TextUtils.isEmpty(path) && CONFIRMATION_PAGE_URL.equalsIgnoreCase(path)) {
                // The path comparison ignores case; the analytics event is routed and clearHistory
                // is armed for the next page finish, while the navigation itself continues below.
                MynacoEventBuilder myna = new MynacoEventBuilder();
                myna.setEventType("confirmation");
                myna.setCategory("confirmation-proxy");
                myna.setLabel("confirmation-proxy");
                AnalyticsHelper.routeEvent(myna.build());

                clearHistory = true;
            }

            // handle share
            if (newUrl.startsWith("share:")) {
                handleShareUrl(MYNWebView.this, newUrl);
                return true;
            }
            // handle fb share stories
            else if (newUrl.startsWith("sharestory://")) {
                // Story share URIs go to FacebookStories with the React context and are never
                // loaded by the WebView.
                FacebookStories.handleShareStoryUri(getReactContext(MYNWebView.this), newUrl);
                return true;
            }
            // native payment urls, redirect event and dortarix
            else {

                Context context = MYNWebView.this.getContext();
                Uri urlNew = Uri.parse(newUrl);

                // tel: and mailto: links are marked native here, which only suppresses the
                // Redirect event and the Dortarix hand-off; the return value still comes from
                // shouldOverride.
                if (!shouldHandleNativeUrl) {
                    shouldHandleNativeUrl = newUrl.startsWith("tel:") ||
                            newUrl.startsWith("mailto:") ||
                            newUrl.startsWith("share:") ||
                            newUrl.startsWith("sharestory://");
                }

                if (!shouldHandleNativeUrl) {
                    // Only the three payment/profile URL types are handled; any other match leaves
                    // shouldHandleNativeUrl false.
                    switch (MyntraInternalURLMatcher.matchUrlType(urlNew.toString())) {
                        case MyntraURLMatcherTypePhonePePayment:
                        {

                            //go back
                            view.goBack();

                            // After stepping back from the intercepted page, checksum, base64 and
                            // orderid are read through UrlQuerySanitizer, while apiEndPoint and
                            // callBackUrl come from Uri.getQueryParameter.
                            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(urlNew.toString());
                            String checksum = urlQuerySanitizer.getValue("checksum");
                            String base64body = urlQuerySanitizer.getValue("base64");
                            String apiEndpoint = urlNew.getQueryParameter("apiEndPoint");

                            // Transaction id and callback URL go into static fields on
                            // PhonePeHelper, so they outlive this call and are overwritten by the
                            // next payment URL; they are stored even when the request below is not
                            // started.
                            PhonePeHelper.phonePeTxnId = urlQuerySanitizer.getValue("orderid");
                            PhonePeHelper.phonePeCallBackUrl = urlNew.getQueryParameter("callBackUrl");

                            // apiEndPoint is not among the required values here, unlike the
                            // profile case, so a null endpoint can reach the builder.
                            if(base64body != null && checksum != null && PhonePeHelper.phonePeCallBackUrl != null && PhonePeHelper.phonePeTxnId != null) {

                                //start payment flow
                                TransactionRequest transactionRequest = new TransactionRequestBuilder()
                                        .setData(base64body)
                                        .setChecksum(checksum)
                                        .setUrl(apiEndpoint)
                                        .build();

                                try {
                                    // Started for a result under
                                    // PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID; if the context has
                                    // no activity, nothing launches but the URL is still treated
                                    // as handled.
                                    Activity phonePeActivity = Utils.getActivity(context);
                                    if(phonePeActivity != null) {
                                        phonePeActivity.startActivityForResult(PhonePe.getTransactionIntent(transactionRequest), PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID);
                                    }
                                } catch (PhonePeInitException e) {
                                    // Handle error
                                    L.logThrowable(e);
                                }

                            } else {
                                L.logThrowable(new Throwable("Error fetching data for debit transaction."));
                            }

                            // Set whether or not the intent launched, so a payment URL never
                            // produces a Redirect event or triggers the Dortarix hand-off.
                            shouldHandleNativeUrl = true;
                            break;
                        }
                        case MyntraURLMatcherTypeUPIPayment:
                        {

                            //go back
                            view.goBack();
                            // The activity must implement UPIPaymentCallbackListener for the cast
                            // below; whether the URL counts as handled comes from
                            // UPIHelper.handlePayment, and stays false when no activity is found.
                            Activity activity = Utils.getActivity(context);
                            if (activity != null) {
                                UPIHelper upiHelper = new UPIHelper(context, (UPIPaymentCallbackListener) activity, urlNew);
                                shouldHandleNativeUrl = upiHelper.handlePayment();
                                break;
                            }
                            break;
                        }
                        case MyntraURLMatcherTypePhonePeProfile:
                        {

                            //go back
                            view.goBack();

                            // Same query parsing as the payment case, but nothing is stored on
                            // PhonePeHelper and all three values, apiEndPoint included, must be
                            // present.
                            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(urlNew.toString());
                            String checksum = urlQuerySanitizer.getValue("checksum");
                            String base64body = urlQuerySanitizer.getValue("base64");
                            String apiEndpoint = urlNew.getQueryParameter("apiEndPoint");

                            if (base64body != null && checksum != null && apiEndpoint != null) {

                                //start profile flow
                                TransactionRequest transactionRequest = new TransactionRequestBuilder()
                                        .setData(base64body)
                                        .setChecksum(checksum)
                                        .setUrl(apiEndpoint)
                                        .build();

                                try {
                                    Activity phonePeActivity = Utils.getActivity(context);
                                    if (phonePeActivity != null) {
                                        // The profile flow is started without a result code,
                                        // unlike the payment flow.
                                        phonePeActivity.startActivity(PhonePe.getTransactionIntent(transactionRequest));
                                    }
                                } catch (PhonePeInitException e) {
                                    // Handle error
                                    L.logThrowable(e);
                                }

                            } else {
                                L.logThrowable(new Throwable("Error fetching data for profile transaction."));
                            }

                            shouldHandleNativeUrl = true;
                            break;
                        }
                    }
                }

                // Redirect carries the event map built earlier, including newUrl and
                // shouldOverride, so JavaScript hears of every URL not handled natively, even when
                // the WebView goes on to load it.
                if (!shouldHandleNativeUrl) {
                    dispatchEvent(MYNWebView.this, new Redirect(MYNWebView.this.getId(), event));
                }

                // Dortarix check
                String url1 = MYNWebView.getCurrentUrl(MYNWebView.this);
                // currentUrl holds the value from the previous navigation or from a PAYMENT title
                // in onReceivedTitle, so this asks whether the user is navigating away from the
                // payment step.
                if (url1 != null && url1.contains("/checkout/payment")) {
                    Uri paymentUrl = Uri.parse(newUrl);
                    // All three must hold: the config switch, the A/B test, and the new URL's path
                    // not being on the cart config's exclusion list.
                    boolean juspayenabled = Configurator.getInstance().enableDortaRix && MYNABTest.isDortarixEnabled() && !Configurator.getInstance().cartConfig.dortarixExclusionUrls.contains(paymentUrl.getPath());

                    if (juspayenabled && !shouldHandleNativeUrl) {
                        // currentUrl is emptied so the following navigation fails the payment-page
                        // check unless it is set again; the cart activity opens with the URL under
                        // request code 1005 with no transition animation.
                        MYNWebView.updateCurrentUrl(MYNWebView.this, "");
                        //start an activity and return true
                        Intent cartIntent = new Intent(MYNWebView.getReactContext(MYNWebView.this), CartActivity.class);
                        cartIntent.putExtra("openDortaRix", true);
                        cartIntent.putExtra("URL", newUrl);
                        cartIntent.putExtra("openedFromReact", true);
                        parentActivity.startActivityForResult(cartIntent, 1005);
                        parentActivity.overridePendingTransition(0, 0);

                        // leave the pay now form page
                        if (MYNWebView.isPayNowForm(MYNWebView.this)) {
                            MYNWebView.setPayNowForm(MYNWebView.this, false);
                            view.goBack();
                        }
                        return true;
                    }
                }
            }

            // Reached when no share or hand-off branch returned: the new URL becomes currentUrl
            // and the pay-now flag is reset, so a pay-now form is flagged again only by its next
            // title.
            MYNWebView.updateCurrentUrl(MYNWebView.this, newUrl);
            MYNWebView.setPayNowForm(MYNWebView.this, false);
            return shouldOverride;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The error code, description and failing URL are concatenated without separators and
            // logged twice, the second time with a MyntraException attached.
            L.logError("MynWebViewOnReceivedError" + errorCode + description + failingUrl);
            MyntraException e = new MyntraException("MynWebViewOnReceivedError" + errorCode + description + failingUrl);
            L.logErrorWithMessage("MynWebViewOnReceivedError" + errorCode + description + failingUrl, e);

            // LoadingFail carries errorCode and description on top of the standard event map for
            // the failing URL.
            WritableMap event = createEventMap(MYNWebView.this, failingUrl);
            event.putInt("errorCode", errorCode);
            event.putString("description", description);
            dispatchEvent(MYNWebView.this, new LoadingFail(getId(), event));
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Reloads are not reported, so JavaScript sees one UpdateHistory per new history
            // entry.
            if (!isReload) {
                dispatchEvent(MYNWebView.this, new UpdateHistory(getId(), createEventMap(MYNWebView.this, url)));
            }
        }

        // Request-object overload that mirrors the String overload below, differing only in how
        // the URL is obtained and which super method serves as the fallback.
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            final String url = request.getUrl().toString();
            // Local and downloaded copies are tried only when local loading is enabled in config
            // and the resource name is in the helper's local set.
            final String name = WebviewResourceMappingHelper.getInstance().getResourceName(url);
            if (Configurator.getInstance().enableLocalWebviewResourceLoad && WebviewResourceMappingHelper.getInstance().getLocalResourceNames().contains(name)) {
                // A bundled local copy is tried first; an IOException opening it falls back to a
                // normal network load rather than trying the downloaded copy.
                final String localPath = WebviewResourceMappingHelper.getInstance().getLocalResourcePath(url);
                if (!TextUtils.isEmpty(localPath)) {
                    final String resourceParam = WebviewResourceMappingHelper.getInstance().getResourceParam(name);
                    if (!TextUtils.isEmpty(resourceParam)) {
                        try {
                            return WebviewResourceMappingHelper.buildLocalResponse(localPath, resourceParam);
                        } catch (IOException e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }

                // Reached when no local path or resource param exists; the downloaded copy is
                // tried next, and a missing file again falls back to the network.
                final String downloadedResource = WebviewResourceMappingHelper.getInstance().getDownloadedResourcePath(url);
                if (!TextUtils.isEmpty(downloadedResource)) {
                    final String resourceParam = WebviewResourceMappingHelper.getInstance().getResourceParam(name);
                    if (!TextUtils.isEmpty(resourceParam)) {
                        try {
                            return WebviewResourceMappingHelper.buildDownloadedResponse(downloadedResource, resourceParam);
                        } catch (FileNotFoundException e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }
            }

            if (name.endsWith("jpg")) {
                try {
                    Uri imageUrl = Uri.parse(url);
                    String resizeUrl = imageUrl.getScheme() + "://" + imageUrl.getHost() + imageUrl.getPath().substring(imageUrl.getPath().indexOf("/assets"));
                    resizeUrl = CloudinaryUtils.buildScaledUrl(resizeUrl, 0.5f);
                    InputStream inputStream = MYNImageUtils.getCachedImageStream(resizeUrl);
                    // The cached stream is handed to the WebView to read; on a cache miss the
                    // request goes out normally.
                    return inputStream != null ? new WebResourceResponse("image/jpg", "UTF-8", inputStream) :
                            super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, request);
                }

            }
            return super.shouldInterceptRequest(view, request);
        }

        // String-URL overload with the same lookup order: local file, downloaded file, cached
        // half-scale JPEG, then the default.
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            final String name = WebviewResourceMappingHelper.getInstance().getResourceName(url);
            if (Configurator.getInstance().enableLocalWebviewResourceLoad && WebviewResourceMappingHelper.getInstance().getLocalResourceNames().contains(name)) {
                final String localPath = WebviewResourceMappingHelper.getInstance().getLocalResourcePath(url);
                if (!TextUtils.isEmpty(localPath)) {
                    final String resourceParam = WebviewResourceMappingHelper.getInstance().getResourceParam(name);
                    if (!TextUtils.isEmpty(resourceParam)) {
                        try {
                            return WebviewResourceMappingHelper.buildLocalResponse(localPath, resourceParam);
                        } catch (IOException e) {
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                }

                final String downloadedResource = WebviewResourceMappingHelper.getInstance().getDownloadedResourcePath(url);
                if (!TextUtils.isEmpty(downloadedResource)) {
                    final String resourceParam = WebviewResourceMappingHelper.getInstance().getResourceParam(name);
                    if (!TextUtils.isEmpty(resourceParam)) {
                        try {
                            return WebviewResourceMappingHelper.buildDownloadedResponse(downloadedResource, resourceParam);
                        } catch (FileNotFoundException e) {
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                }
            }

            if (name.endsWith("jpg")) {
                try {
                    Uri imageUrl = Uri.parse(url);
                    String resizeUrl = imageUrl.getScheme() + "://" + imageUrl.getHost() + imageUrl.getPath().substring(imageUrl.getPath().indexOf("/assets"));
                    resizeUrl = CloudinaryUtils.buildScaledUrl(resizeUrl, 0.5f);
                    InputStream inputStream = MYNImageUtils.getCachedImageStream(resizeUrl);
                    return inputStream != null ? new WebResourceResponse("image/jpg", "UTF-8", inputStream) :
                            super.shouldInterceptRequest(view, url);
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, url);
                }

            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * Returns the same client instance set in the constructor, so anyone installing it elsewhere
     * shares its callbacks and this view's state.
     */
    public WebViewClient getWebViewClientInstance() {
        return mWebViewClient;
    }

    /**
     * Chrome client built with this view, so its title, permission and file chooser callbacks can
     * read and update this view's state.
     */
    private WebChromeClient mWebChromeClient = new MYNWebViewPermissionHandler(this);
    private ReactContext mContext;
    /**
     * Rebuilt on every setUrl and reloadPage and sent with that loadUrl call.
     */
    private Map<String, String> customHeaders;
    /**
     * Last URL recorded by shouldOverrideUrlLoading or by a PAYMENT title; setUrl empties it and
     * the Dortarix check reads it.
     */
    private String currentUrl;
    /**
     * Script body wrapped and run by injectJavaScript after each page finishes; null or empty
     * means nothing is injected.
     */
    private String injectedJS;
    /**
     * Compared case-insensitively with the navigation path to detect order confirmation.
     */
    private static final String CONFIRMATION_PAGE_URL = "/checkout/confirm";
    /**
     * Static so a download deferred for storage permission can be replayed by downloadPendingFile
     * without an instance; a newer deferred download overwrites the saved values.
     */
    private static String downloadFileUrl;
    private static String downloadFileUserAgent;
    private static String downloadFileContentDisposition;
    private static String downloadFileMimeType;

    /**
     * Installs the shared clients and a download listener, keeps the React context for event
     * dispatch, and fills the parent layout.
     */
    public MYNWebView(ReactContext context) {
        super(context);
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        setDownloadListener(new WebViewDownloadListener(context));
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        //disable hardware acceleration for configured devices
        if (Configurator.getInstance().webviewAccelerationDisabledDevices != null && Configurator.getInstance().webviewAccelerationDisabledDevices.contains(Build.PRODUCT)) {
            // Software layering applies only when the device's Build.PRODUCT is in the configured
            // list; a null list leaves hardware rendering on.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Returns without action if any of the four values is empty.
     */
    public static void downloadFile(
            ReactContext context, String url, String userAgent, String contentDisposition, String mimetype) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userAgent)
                || TextUtils.isEmpty(contentDisposition) || TextUtils.isEmpty(mimetype)) {
            return;
        }

        // Up to Android 10 (API 29) the download needs WRITE_EXTERNAL_STORAGE; on newer versions
        // it starts directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            Activity activity = context.getCurrentActivity();
            // If the current activity is not a PermissionsActivity or is finishing, the download
            // is dropped on these versions.
            if (activity instanceof PermissionsActivity && !activity.isFinishing()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    U.downloadFile(context, url, userAgent, contentDisposition, mimetype);
                } else {
                    // Values are saved before asking so downloadPendingFile can start the same
                    // download later; 1103 is passed for both numeric arguments.
                    downloadFileUrl = url;
                    downloadFileMimeType = mimetype;
                    downloadFileUserAgent = userAgent;
                    downloadFileContentDisposition = contentDisposition;
                    ((PermissionsActivity) activity).askForPermissions(
                            "webview",
                            1103,
                            1103,
                            new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    );
                }
            }
        } else {
            U.downloadFile(context, url, userAgent, contentDisposition, mimetype);
        }
    }

    public void setUrl(String url) {
        // currentUrl is emptied, so the /checkout/payment check in shouldOverrideUrlLoading fails
        // until a navigation or PAYMENT title sets it again.
        currentUrl = "";
        // Headers are built from the URL before any verification query is appended.
        customHeaders = WebViewUtils.buildRequestHeaders(url);
        // Whitelisting is switched back on for every new URL; the flag is static and so affects
        // all instances.
        WebViewUtils.isWhiteListingTurnedOff = false;

        // Cookies and settings are prepared with the URL as received, not the one with the
        // verification query.
        setWebSettings(url);

        boolean showMobileVerification = false;
        // A config failure is logged and leaves showMobileVerification false, so the URL loads
        // unchanged.
        try {
            Configurator configurator = Configurator.getInstance();
            showMobileVerification = configurator.enableOrderConfirmationPhoneVerf && U.shouldShowMobileVerification(configurator);
        } catch (Exception e) {
            L.logThrowable(e);
        }

        if (showMobileVerification) {
            try {
                // On a syntax error the unmodified URL is loaded.
                url = UrlHelper.appendQuery(url, "showMobileVerification=true").toString();
            } catch (URISyntaxException e) {
                L.logThrowable(e);
            }
        }
        loadUrl(url, customHeaders);
    }

    public void reloadPage() {
        // getUrl is the WebView's current page, which after redirects or appended queries can
        // differ from what setUrl received.
        String originalUrl = getUrl();

        // A pay-now form is never reloaded; the view goes back instead, without rebuilding
        // settings or headers.
        if (originalUrl.contains("/paynowform")) {
            goBack();
            return;
        }

        // Settings and headers are rebuilt as in setUrl, but no verification query is added and
        // currentUrl is left as is.
        setWebSettings(originalUrl);

        customHeaders = WebViewUtils.buildRequestHeaders(originalUrl);

        loadUrl(originalUrl, customHeaders);
    }

    /**
     * Prepares cookies, clients, the JavaScript bridge and settings for a URL; setUrl and
     * reloadPage call it before every loadUrl, so its steps run once per load.
     */
    public void setWebSettings(String url) {
        boolean isDroppingStbCookie = false;

        try {
            // Scans persisted API cookies for stp, whose value is parsed as slot data, and stb,
            // the cookie that may be dropped; if names repeat, the last match wins.
            HttpUrl myntraApiHttpUrl = HttpUrl.parse(AdmissionControl.BASE_API_URL);
            List<Cookie> myntraApiCookies = MyntraApplication.getInstance3().getPersistentCookieJar().loadForRequest(myntraApiHttpUrl);

            Cookie userTypeCookie = null;
            Cookie userBucketCookie = null;

            for (Cookie cookie : myntraApiCookies) {
                if ("stp".equalsIgnoreCase(cookie.name())) {
                    userTypeCookie = cookie;
                } else if ("stb".equalsIgnoreCase(cookie.name())) {
                    userBucketCookie = cookie;
                }
            }

            String cookieVal = null;
            if (userTypeCookie != null) {
                // The value is URL-decoded and single quotes become double quotes so Gson can read
                // it as JSON, e.g. {'a':1} becomes {"a":1}.
                cookieVal = URLDecoder.decode(userTypeCookie.value()).replaceAll("'", "\"");
            }

            if (cookieVal != null) {
                JsonObject jsonCookieSlotData = GsonHelper.getInstance().genericGson.fromJson(cookieVal, JsonObject.class);
                // Parsed twice, to a JsonObject and then into AdmissionControl.CookieSlotData; a
                // malformed value throws and is logged by the outer catch.
                AdmissionControl.CookieSlotData cookieSlotData = GsonHelper.getInstance().genericGson.fromJson(jsonCookieSlotData, AdmissionControl.CookieSlotData.class);
                if (cookieSlotData != null && cookieSlotData.assignedSlot != null) {

                    long now = System.currentTimeMillis();

                    //drop bucket cookie while inside the assigned slot window
                    long startDiff = now - cookieSlotData.assignedSlot.startTime;
                    long endDiff = cookieSlotData.assignedSlot.endTime - now;

                    // Both differences must be strictly positive, e.g. start 1000 and end 5000:
                    // now 3000 gives 2000 and 2000, so the slot is active, while now 5000 gives an
                    // end difference of 0 and keeps the cookie.
                    boolean isValid = startDiff > 0 && endDiff > 0;
                    if (isValid) {
                        // stb is removed from the persistent jar if present; isDroppingStbCookie
                        // becomes true even when there was none, so the WebView copy is still
                        // expired below.
                        ArrayList<Cookie> abCookieDropList = new ArrayList<>();
                        if (userBucketCookie != null) {
                            abCookieDropList.add(userBucketCookie);
                        }
                        MyntraApplication.getInstance3().getPersistentCookieJar().removeCookies(abCookieDropList);
                        isDroppingStbCookie = true;
                    }
                }
            }
        } catch (Exception e) {
            L.logErrorWithMessage("failed to drop stb cookie", e);
        }

        try {
            if (isDroppingStbCookie) {
                // The WebView's stb cookie is overwritten with an empty value and a past expiry,
                // then expired cookies are purged; the getCookie result is not used.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.getCookie(".shop.example");
                cookieManager.setCookie(".shop.example", "stb=; Expires=Thu, 28 Sep 2000 00:00:01 GMT");
                cookieManager.removeExpiredCookie();
            }
        } catch (Exception e) {
            L.logErrorWithMessage("failed to drop stb cookie from CookieManager", e);
        }

        // Cookies for the target URL are set after any stb removal.
        WebViewUtils.setCookiesForUrl(url);

        // Clients are reinstalled and the JavaScript interface added under the configured
        // namespace on every call, replacing any object already bound to that name.
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        Activity parentActivity = Utils.getActivity(mContext);
        addJavascriptInterface(new MYNJSInterface(parentActivity, this), Configurator.getInstance().jsBridgeNameSpace);

        WebSettings webSettings = getSettings();

        // JavaScript, DOM storage and autoplay without a user gesture are enabled for every page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);

        // Built from the WebView's current agent string, which after the first call is the one set
        // here.
        String customUserAgent = U.buildUserAgent(mContext, webSettings.getUserAgentString());

        // An empty agent or one missing the app marker is only logged; it is still applied below.
        if (TextUtils.isEmpty(customUserAgent) || !customUserAgent.contains("ShopRetailAndroid")) {
            L.logErrorWithMessage(customUserAgent, new MyntraException("CustomerUserAgentNull"));
        }

        // For the skin analyser page the "; wv" token is stripped from the agent; the comparison
        // is exact, so a query or trailing slash falls to the unchanged agent.
        if (url.equals("https://www.shop.example/skin-analyser")) {
            webSettings.setUserAgentString(customUserAgent.replace("; wv", ""));
        } else {
            webSettings.setUserAgentString(customUserAgent);
        }

        // Empty URLs skip the whitelist update.
        if (!TextUtils.isEmpty(url)) {
            WebViewUtils.updateWhiteListing(url);
        }
    }

    // event dispatchers

    public static WritableMap createEventMap(MYNWebView m, String url) {

        // Base payload for every event: the view id as target, the URL, current title and
        // back/forward availability; callers add keys or overwrite them.
        WritableMap event = Arguments.createMap();

        event.putDouble("target", m.getId());
        event.putString("url", url);
        event.putString("title", m.getTitle());
        event.putBoolean("canGoBack", m.canGoBack());
        event.putBoolean("canGoForward", m.canGoForward());

        return event;
    }

    public static void dispatchEvent(MYNWebView m, Event event) {
        // Needs a non-null React context; events go through the UI manager's dispatcher, which
        // delivers them to JavaScript.
        m.mContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(event);
    }

    /**
     * Skipped for empty URLs and cart views; the screen name is webview plus the URL path, e.g. a
     * page at /my/orders is tracked as webview/my/orders.
     */
    public static void trackScreen(MYNWebView webView, String url) {
        //Track mobile screen
        if (!TextUtils.isEmpty(url) && !webView.isTypeCart) {

            MynacoScreenBuilder myna = new MynacoScreenBuilder();
            String uri = Uri.parse(url).getPath();
            myna.setScreenName("webview" + uri);
            myna.setUrl(url);
            myna.setScreenType("__WebView__");
            Screen screen = myna.screen;

            // The referrer name comes from the builder's screen; the extra map sets &cg1 through
            // an anonymous HashMap subclass.
            AnalyticsHelper.trackScreenLoad(screen.screenName,
                    screen.screenReferrer.screenName, new HashMap<String, String>() {
                        {
                            put("&cg1", "lookgood");
                        }
                    }, null, null, screen);

        }
    }

    public static void handleShareUrl(MYNWebView m, String newUrl) {
        // Does nothing without a React context; any parsing or sharing error is caught and logged
        // with the URL.
        if (m.mContext != null) {
            Activity parentActivity = Utils.getActivity(m.mContext);

            try {
                //share://appName=appName&fallbackUrl=encodedurl
                HashMap<String, String> params = new HashMap<>();
                String[] urlParts = newUrl.split("share://");
                String[] pairs = urlParts[1].split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                    String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                    params.put(key, value);
                }

                String appName = params.get("appName");
                String fallbackUrl = params.get("fallbackUrl");

                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("shareSubject", params.get("subject"));
                eventParams.put("shareBody", params.get("body"));
                eventParams.put("shareTitle", params.get("dialogTitle"));
                eventParams.put("shareUrl", params.get("shareUrl"));
                eventParams.put("imageUrl", params.get("imageUrl"));
                eventParams.put("eventScreenName", m.getUrl());
                // With an app name, the body is passed to shareContent as its url argument and the
                // subject as its title; otherwise the generic share sheet receives the event
                // parameters.
                if (!TextUtils.isEmpty(appName)) {
                    m.shareContent(appName, params.get("body"), params.get("subject"), fallbackUrl, eventParams);
                } else {
                    // The activity is cast to PermissionsActivity, so this path requires that
                    // type.
                    if (parentActivity != null && !parentActivity.isFinishing()) {
                        ((PermissionsActivity)parentActivity).startShare(eventParams);
                    }
                }
            } catch (Exception e) {
                L.logErrorWithMessage(newUrl, e);
            }
        }
    }

    public final void injectJavaScript() {
        // Nothing runs if JavaScript is disabled or the script is empty; the script is wrapped in
        // an immediately invoked function, e.g. a() becomes javascript:(function() {\na();\n})();
        // and loaded as a URL.
        if (getSettings().getJavaScriptEnabled()) {
            if (injectedJS != null && !TextUtils.isEmpty(injectedJS)) {
                String jsUrl = "javascript:(function() {\n" + injectedJS + ";\n})();";
                loadUrl(jsUrl);
            }
        }
    }

    /**
     * Shares to one target app; handleShareUrl passes the share body as url and the subject as
     * title.
     */
    public final void shareContent(String packageName, String url, String title, String fallbackUrl, HashMap params) {

        Activity parentActivity = null;
        if (mContext == null) {
            return;
        }

        // For a package containing com.facebook.katana, a share dialog with url as the link is
        // shown on the current activity and no fallback applies.
        if (packageName.contains("com.facebook.katana")) {

            FacebookDialogBase shareDialog = new ShareDialog(mContext.getCurrentActivity());
            ShareLinkContent.Builder shareContentBuilder = new ShareLinkContent.Builder();
            shareContentBuilder.setContentUrl(Uri.parse(url));
            ShareLinkContent content = shareContentBuilder.build();
            shareDialog.show(content);
        } else {
            // Otherwise a plain-text SEND intent is aimed at the package; if starting it throws,
            // such as when the app is absent, the fallback URL is opened, or the generic share
            // sheet when there is none.
            parentActivity = Utils.getActivity(mContext);
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                shareIntent.setPackage(packageName);
                parentActivity.startActivity(shareIntent);
            } catch (Exception e) {
                //open fallback url
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    parentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                } else {
                    ((PermissionsActivity)parentActivity).startShare(params);
                }
            }
        }
    }

    /**
     * Instance setter for currentUrl; the static updateCurrentUrl does the same.
     */
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    public void setCartType(boolean isTypeCart) {
        this.isTypeCart = isTypeCart;
    }

    public void setInjectedJavaScript(String js) {
        injectedJS = js;
    }

    /**
     * Static accessors let the anonymous client and MYNWebViewPermissionHandler read and write
     * this view's private state.
     */
    public static String getInjectedJS(MYNWebView webView) {
        return webView.injectedJS;
    }

    public static ReactContext getReactContext(MYNWebView webView) {
        return webView.mContext;
    }

    public static String getCurrentUrl(MYNWebView webView) {
        return webView.currentUrl;
    }

    public static void updateCurrentUrl(MYNWebView webView, String url) {
        webView.currentUrl = url;
    }

    public static boolean isPayNowForm(MYNWebView webView) {
        return webView.isPayNowForm;
    }

    public static void setPayNowForm(MYNWebView webView, boolean payNow) {
        webView.isPayNowForm = payNow;
    }

    /**
     * Replays the download saved by downloadFile; returns if any saved value is empty, and the
     * fields are not cleared, so another call repeats the same download.
     */
    public static void downloadPendingFile(Context context) {
        if (TextUtils.isEmpty(downloadFileUrl) || TextUtils.isEmpty(downloadFileUserAgent)
                || TextUtils.isEmpty(downloadFileContentDisposition) || TextUtils.isEmpty(downloadFileMimeType)) {
            return;
        }
        U.downloadFile(context, downloadFileUrl, downloadFileUserAgent, downloadFileContentDisposition, downloadFileMimeType);
    }
}
