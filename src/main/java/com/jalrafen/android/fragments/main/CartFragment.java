/*
 * Shows the cart and checkout web pages in a WebView inside a CartActivity, and keeps the
 * activity's loading view, error view, title and home icon in step with the page through a custom
 * WebViewClient and WebChromeClient. onCreateView picks the start URL from the intent or from
 * configuration, may switch it to a secure URL, and then either restores saved WebView state or
 * calls loadUrl. loadUrl always runs setupWebView first, which installs the clients, the JS
 * bridge, the settings and the cookies. The page callbacks share the flags isError, isFinished,
 * launched and clearHistory. Because of them, an error page stays hidden until a later load
 * starts, and history is cleared once confirmation or order pages finish. onActivityResult takes
 * results from payment apps, file pickers and other screens and feeds them back into the WebView.
 */
package com.jalrafen.android.fragments.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.CartActivity;
import com.jalrafen.android.activities.MYNJSInterface;
import com.jalrafen.android.activities.UPIHelper;
import com.jalrafen.android.activities.react.ReactActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.analytics.external.AppPerformanceManager;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.helpers.PhonePeHelper;
import com.jalrafen.android.helpers.ToggleHomeIconListener;
import com.jalrafen.android.helpers.WebviewResourceMappingHelper;
import com.jalrafen.android.interfaces.UPIPaymentCallbackListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Reachability;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.SPHandler;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import unnamed.ConcatHelper;

/**
 * Acts as the UPI payment callback so a payment result can load its callback URL in this same
 * WebView.
 */
public class CartFragment extends BaseTabFragment implements UPIPaymentCallbackListener {
    /**
     * Set by shouldOverrideUrlLoading when the target URL contains the verification path, and
     * consumed once in onResume.
     */
    private boolean shouldReloadOnResume = false;
    /**
     * Makes onPageStarted call the activity's showLoading only for the first page start in this
     * fragment's life.
     */
    private boolean launched;
    /**
     * Set by onReceivedError for site URLs. It stays true until a page start that follows a
     * finished load, and while it is true onReceivedTitle ignores page titles.
     */
    private boolean isError;
    /**
     * Set on every onPageFinished. onPageStarted resets isError only when this is true.
     */
    private boolean isFinished;
    /**
     * Set only in onCreateView, so it holds the start URL rather than the page now shown.
     * onReceivedError and onResume read it.
     */
    public String currentUrl;
    private TransactionListner mListner;
    private ToggleHomeIconListener mToggleHomeIconListener;
    /**
     * Pending callback for the WebView file chooser. It must get exactly one value, after which
     * onActivityResult clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;
    private UpdateTitleListener listener;
    private MYNJSInterface mynjsInterface;
    private Map<String, String> customHeaders;
    /**
     * Replaced in onAttach by a shared preference that defaults to true. Both
     * shouldInterceptRequest overloads need it before they serve bundled or cached files.
     */
    private boolean optimiseCheckoutFlow = true;
    /**
     * Set during navigation and consumed in onPageFinished, so the history is cleared only after
     * the new page has loaded and that page becomes the only back-list entry.
     */
    private boolean clearHistory = false;

    /**
     * Static, so it applies to every instance. When true, onCreateView upgrades the start URL to
     * https or uses the configured secure cart URL.
     */
    public static boolean loadSecure = false;
    public static boolean shouldReload;

    public boolean revenueEventFired;
    private static final String TAG = "CartFragment";

    public interface TransactionListner {
        void onTransactionFinished();
    }

    public interface UpdateTitleListener {
        void onTitleChanged(String title);
    }

    @Override
    public int getTabId() {
        return 503;
    }

    /**
     * Bound by ButterKnife.bind in onCreateView and null before that. updateHomeIcon,
     * notifyHostActivity and onResume check it for null.
     */
    @BindView(R.id.webView_cart) WebView mWebView;

    /**
     * Handles JS alerts, load progress, page titles and file choosers for the cart WebView.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // TextUtils.isEmpty is also true for null, so the crash key and the dialog always get
            // a non-null string.
            if (TextUtils.isEmpty(message)) {
                message = "";
            }

            // Recorded before the dialog is built, so any later failure report carries the alert
            // text and the page URL.
            L.setCrashlyticsKey("jsAlertMessage", message);
            L.setCrashlyticsKey("URI", url);

            // Returning true keeps the page blocked until OK calls confirm(). If the dialog cannot
            // be built, for example with no context, the exception is logged and the alert confirmed.
            try {
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
            } catch (Exception e) {
                L.logException(e);
                result.confirm();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Refreshes the back state before onPageFinished. For example, progress 95 triggers it
            // and 89 does not, and each callback at 90 or above recomputes it.
            if(newProgress >= 90){
                updateHomeIcon(CartFragment.this);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Keeps the "Oops" title set by onReceivedError from being replaced by the error
            // page's own title.
            if (!isError) updateTitle(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Only one chooser request may be pending. Answering the earlier one with null cancels
            // it so its page is not left waiting.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            String type = "image/*";
            if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                String incomingType = fileChooserParams.getAcceptTypes()[0];
                if (!TextUtils.isEmpty(incomingType)) {
                    type = incomingType;
                }

            }

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(type);
            // Started from the fragment, so the result reaches this fragment's onActivityResult
            // under the ANDROID_5 request code.
            startActivityForResult(Intent.createChooser(i, "File Chooser"), WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5);
            return true;
        }

        //Utility for showing a file browser drop down in webview.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4);
        }
    };

    /**
     * Drives page lifecycle UI, error handling, navigation decisions and serving of local, cached
     * or scaled resources for the cart WebView.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        /**
         * Give the host application a chance to take control when a page has finished loading.
         *
         * @param view The webview initiating the callback.
         * @param url  The url of the page.
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Stops the performance trace that onPageStarted began under the same page name. Pages
            // with no mapped name are never traced.
            String screenName = WebViewUtils.getPageNameForUrl(url);
            if (null != screenName) {
                AppPerformanceManager.getInstance().stopTrace(screenName);
            }

            if(clearHistory){
                clearHistory = false;
                mWebView.clearHistory();
            }

            // Set before the isAdded check, so even a detached fragment lets the next
            // onPageStarted reset isError.
            isFinished = true;
            if (isAdded() && getActivity() != null) {
                ((CartActivity) getActivity()).hideLoading();
                Uri uri = Uri.parse(url);

                updateHomeIcon(CartFragment.this);

                if (isError) {
                    // not to show the blank screen to user.
                    mWebView.setVisibility(View.GONE);
                } else {
                    final String title = view.getTitle();
                    // shouldUpdateTitle was computed in onPageStarted. For a URL outside the site
                    // domain it is false, and the configured payment page title replaces the
                    // page's own title.
                    updateTitle(!WebViewUtils.shouldUpdateTitle ? Configurator.getInstance().paymentPageTitle : title);
                    mWebView.setVisibility(View.VISIBLE);
                    ((CartActivity) getActivity()).hideErrorView();
                }
            }
            // After every finished page, the site-domain cookies are read and saved. If reading
            // fails it is logged, and setTokenCookies still runs afterward.
            try {
                String cookies = CookieManager.getInstance().getCookie(".jalrafen.com");
                WebViewUtils.saveTokenCookies(cookies);
            } catch (Exception e) {
                L.logException(e);
            }
            WebViewUtils.setTokenCookies();
        }

        /**
         * Notify the host application that a page has started loading.
         *
         * @param view The webview initiating the callback.
         * @param url  The url of the page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A detached fragment returns before super, so no trace starts and no flags are reset.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // An empty URL counts as a site page, so its title is still shown.
            WebViewUtils.shouldUpdateTitle = (TextUtils.isEmpty(url) || url.contains("jalrafen.com"));

            String screenName = WebViewUtils.getPageNameForUrl(url);
            if (null != screenName) {
                AppPerformanceManager.getInstance().startTrace(screenName);
            }

            /*Reset isError flag as at this point we know that user has tried loading a new URL.
            * Initialize the isFinish flag to false as we do not know the state of page yet.*/
            if (isFinished) {
                // Redirects fire onPageStarted again before any finish. isFinished is still false
                // at that point, so an error raised during the redirects lasts until that load
                // finishes.
                isError = false;
                isFinished = false;
            }
            super.onPageStarted(view, url, favicon);
            Uri uri = Uri.parse(url);
            // Shows the loading view only once. Later loads rely on setupWebView and the payment
            // paths to show it.
            if (!launched && isAdded()) {
                launched = true;
                ((CartActivity) activity).showLoading();
            }
        }

        /**
         * Report an error to the host application.
         *
         * @param view        The WebView that received the error.
         * @param errorCode   The error code corresponding to one of the ERROR_* constants.
         * @param description A String describing the error.
         * @param failingUrl  The url that failed to load.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only failures on site URLs get the error view and logging. Any other failing URL
            // gets the default handling.
            boolean isMyntraUrl = failingUrl.contains("jalrafen.com");
            if (isMyntraUrl) {
                // Fills the error report map. Any exception while adding fields is ignored so the
                // report is still logged.
                HashMap map = ConcatHelper.mapOf("errorMessage", "Failed to Load Web Page");
                try {
                    map.put("view", view.toString());
                    map.put("errorCode", Integer.toString(errorCode));
                    map.put("description", description);
                    map.put("failingUrl", failingUrl);
                } catch (Exception e) {
                }
                L.logException(new MyntraException(ResponseTranslator.getInstance().toJson(map)));
                // The message is chosen from currentUrl, the start URL, and not from failingUrl.
                // So a start URL containing "cart" gets the bag message even when a later page
                // fails.
                String errorMsg = currentUrl.contains("cart") ? "We're sorry! Unable to View your Bag. Please try again." : "We're sorry! Unable to load this page. Please try again.";
                if (isAdded() && getActivity() != null) {
                    // With no network, the connection message replaces either page message.
                    if (!Reachability.isNetworkAvailable(getActivity().getApplicationContext()))
                        errorMsg = "No Internet Connection. Please check your internet connection.";

                    ((CartActivity) getActivity()).setErrorMessage(errorMsg);
                    ((CartActivity) getActivity()).hideLoading();
                    mWebView.setVisibility(View.GONE);
                }

                // The title and the flag are set even when the fragment is detached, so titles
                // stay suppressed until the next load finishes.
                updateTitle("Oops");
                isError = true;

                if (isAdded()) {
                    U.showDismissableSnackbar(getActivity(), errorMsg);
                }
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Recomputed on every intercepted navigation, so only the latest URL counts.
                // Moving on from the verification page clears the flag again.
                shouldReloadOnResume = !TextUtils.isEmpty(url) && url.contains("jalrafen.com/verification");
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    //set the clear history to true, so we can clear the history on page finished of webview
                    if (CONFIRMATION_PAGE_URL.equalsIgnoreCase(path)) {
                        MynacoEventBuilder eventBuilder = new MynacoEventBuilder();
                        eventBuilder.setScreenName("confirmation");
                        eventBuilder.setEventName("confirmation-proxy");
                        eventBuilder.setEventType("confirmation-proxy");
                        AnalyticsHelper.routeEvent(eventBuilder.build());
                        clearHistory = true;
                    }else if(path!=null && path.contains("/my/order")){
                        clearHistory = true;
                    }
                }

            } catch (Exception e) {
                L.logException(e);
            }

            // Passes the screen referrer to handleUrlNavigation. Its boolean is returned, and true
            // stops the WebView from loading the URL itself.
            Bundle bundle = new Bundle();
            if (screenDelegate != null) {
                bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
            }
            return WebViewUtils.handleUrlNavigation(CartFragment.this, view.getUrl(), url, bundle);
        }

        // Overload that gets a URL string. It follows the same order as the request-based
        // overload: bundled file, cached file, scaled image, then network.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

            String fileName = WebviewResourceMappingHelper.getInstance().getResourceName(url);

            // The local and cached steps need the preference flag, the remote config switch, and
            // the file name being present in the resource mapping.
            if (isOptimiseCheckoutFlow() && Configurator.getInstance().enableLocalWebviewResourceLoad && WebviewResourceMappingHelper.getInstance().getMappedResourceNames().contains(fileName)) {
                String mappedFileName = WebviewResourceMappingHelper.getInstance().getLocalResourcePath(url);
                // A missing local path or MIME type falls through to the cache lookup. An
                // IOException while opening goes straight to the network without trying the cache.
                if (!TextUtils.isEmpty(mappedFileName)) {

                    String mimeType = WebviewResourceMappingHelper.getInstance().getMimeType(fileName);
                    if (!TextUtils.isEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.openLocalStream(mappedFileName, mimeType);
                        } catch (IOException e) {
                            return super.shouldInterceptRequest(webView, url);
                        }
                    }
                }


                String cachedPath = WebviewResourceMappingHelper.getInstance().getCachedResourcePath(url);

                if (!TextUtils.isEmpty(cachedPath)) {
                    String mimeType = WebviewResourceMappingHelper.getInstance().getMimeType(fileName);
                    if (!TextUtils.isEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.openCachedStream(cachedPath, mimeType);
                        } catch (FileNotFoundException e) {
                            return super.shouldInterceptRequest(webView, url);
                        }
                    }
                }
            }

            if (fileName.endsWith("jpg")) {
                try {
                    Uri originalUri = Uri.parse(url);
                    String originalPath = originalUri.getPath();
                    // A path without "/assets" gives indexOf -1, and substring then throws. The
                    // catch below then falls back to the network.
                    if (originalPath != null) {
                        String cloudinaryUrl = CloudinaryUtils.getScaledImageUrl(.5f, originalUri.getScheme() + "://"
                                + originalUri.getHost() + originalPath.substring(originalPath.indexOf("/assets")));

                        InputStream stream = MYNImageUtils.openCachedStream(cloudinaryUrl);
                        if (stream != null) {
                            // A null stream means a cache miss, which also falls through to the
                            // network.
                            return new WebResourceResponse("image/jpg", "UTF-8", stream);
                        }
                    }
                } catch (Exception e) {
                    return super.shouldInterceptRequest(webView, url);
                }
            }
            return super.shouldInterceptRequest(webView, url);
        }


        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        // Request-based overload with the same order and fallbacks as the string overload, keyed
        // on request.getUrl().
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            String fileName = WebviewResourceMappingHelper.getInstance().getResourceName(request.getUrl().toString());

            if (isOptimiseCheckoutFlow() && Configurator.getInstance().enableLocalWebviewResourceLoad && WebviewResourceMappingHelper.getInstance().getMappedResourceNames().contains(fileName)) {
                String localPath = WebviewResourceMappingHelper.getInstance().getLocalResourcePath(request.getUrl().toString());
                if (!TextUtils.isEmpty(localPath)) {

                    String mimeType = WebviewResourceMappingHelper.getInstance().getMimeType(fileName);
                    if (!TextUtils.isEmpty(mimeType)) {

                        try {
                            return WebviewResourceMappingHelper.openLocalStream(localPath, mimeType);
                        } catch (IOException e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }


                String cachedPath = WebviewResourceMappingHelper.getInstance().getCachedResourcePath(request.getUrl().toString());

                if (!TextUtils.isEmpty(cachedPath)) {
                    String mimeType = WebviewResourceMappingHelper.getInstance().getMimeType(fileName);
                    if (!TextUtils.isEmpty(mimeType)) {
                        try {
                            return WebviewResourceMappingHelper.openCachedStream(cachedPath, mimeType);
                        } catch (FileNotFoundException e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }
            }

            if (fileName.endsWith("jpg")) {
                try {
                    Uri originalUri = Uri.parse(request.getUrl().toString());
                    String originalPath = originalUri.getPath();
                    if (originalPath != null) {
                        String cloudinaryUrl = CloudinaryUtils.getScaledImageUrl(.5f, originalUri.getScheme() + "://"
                                + originalUri.getHost() + originalPath.substring(originalPath.indexOf("/assets")));

                        InputStream stream = MYNImageUtils.openCachedStream(cloudinaryUrl);
                        if (stream != null) {
                            return new WebResourceResponse("image/jpg", "UTF-8", stream);
                        }
                    }
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            return super.shouldInterceptRequest(view, request);

        }

        /**
         * Notify the host application that there have been an SSL error.
         *
         * @param view    The WebView that is initiating the callback.
         * @param handler An SslErrorHandler object that will handle the user's response.
         * @param error   The SSL error object.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * Returns the value copied from shared preferences in onAttach.
     */
    private boolean isOptimiseCheckoutFlow() {
        return optimiseCheckoutFlow;
    }

    /**
     * Static helper that takes the fragment. The back state is true if the WebView can go back or
     * the activity's fragment back stack is non-empty, so a first page with an empty stack gives
     * false.
     */
    public static void updateHomeIcon(CartFragment fragment) {
        if (fragment.isAdded() && fragment.mToggleHomeIconListener != null) {
            boolean canGoBack = fragment.mWebView != null && fragment.mWebView.canGoBack();
            if(!canGoBack){
                // The isAdded check above makes getActivity non-null at this point.
                canGoBack = fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0;
            }
            fragment.mToggleHomeIconListener.onHomeIconToggled(canGoBack);
        }
    }

    @Override
    public void notifyHostActivity() {
        if (mWebView != null && mWebView.canGoBack()) mWebView.goBack();
        else super.notifyHostActivity();
    }

    @Override
    public void onUpiPaymentResult(int resultCode, String callbackUrl) {
        // Acts only when resultCode equals the UPI request id, which onActivityResult passes in
        // place of the real result. INVISIBLE hides the page during the callback load, and
        // onPageFinished shows it again.
        if (resultCode == UPIHelper.UPI_NATIVE_INTENT_REQUEST_ID) {
            mWebView.setVisibility(View.INVISIBLE);
            ((CartActivity) getActivity()).showLoading();
            updateTitle(getString(R.string.payment_processing));
            loadUrl(callbackUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // The request code is passed as the result code so that the UPI_NATIVE_INTENT_REQUEST_ID
        // check in onUpiPaymentResult passes whatever the real resultCode was. The callback URL
        // comes from the hosting activity's intent; when it is missing or empty, nothing happens.
        if (requestCode == UPIHelper.UPI_NATIVE_INTENT_REQUEST_ID) {
            String callbackUrl = "";
            if (activity.getIntent().hasExtra("callback_url")) {
                callbackUrl = activity.getIntent().getStringExtra("callback_url");
            }

            if (!TextUtils.isEmpty(callbackUrl)) {
                onUpiPaymentResult(requestCode,callbackUrl);
            }
        }

        // The helper's payment request code loads the helper's stored callback URL, whatever the
        // result code is.
        if (requestCode == PhonePeHelper.PHONEPE_PAYMENT_REQUEST_ID) {
            mWebView.setVisibility(View.INVISIBLE);
            ((CartActivity) getActivity()).showLoading();
            updateTitle(getString(R.string.payment_processing));
            loadUrl(PhonePeHelper.phonePeCallBackUrl);
        }

        // Both feedback and rate results open ReactActivity at "/feed". NEW_TASK with CLEAR_TASK
        // clears the existing task, including this screen.
        if (requestCode == WebViewUtils.REQUEST_FOR_FEEDBACK || requestCode == WebViewUtils.REQUEST_FOR_RATE_THIS_APP) {

            Intent intent = new Intent(activity, ReactActivity.class);
            intent.putExtra("K_URL", "/feed");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The referrer is attached only when the host is an AbstractBaseActivity.
            if (activity instanceof AbstractBaseActivity) {
                AbstractBaseActivity baseActivity = (AbstractBaseActivity) activity;
                Bundle bundle = new Bundle();
                bundle.putSerializable("_referrer_", baseActivity.buildReferrer(null));
                intent.putExtras(bundle);
            }

            activity.startActivity(intent);
        }

        if (requestCode == WebViewUtils.SHOULD_RELOAD) {
            mWebView.reload();
        }

        // A successful result for request code 1309 writes the returned SCAN_RESULT string into
        // the page element whose id is barcode.
        if (requestCode == 1309) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                // quote the scanned value so it is passed as a JS string literal
                mWebView.loadUrl("javascript:document.getElementById('barcode').value = " + JSONObject.quote(contents));
            }
        }

        //WebView file browse support
        if (requestCode == WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4) {
            // Returning early here with no pending callback also skips the super.onActivityResult
            // call at the end.
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled result, or one with no data, delivers null so the page's upload request
            // still completes.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        if(requestCode == WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5){

            if (null == mFilePathCallback) {
                return;
            }
            // Delivers at most one Uri, taken from the intent's data string. Null, sent when there
            // is no data, tells the WebView nothing was chosen.
            Uri[] results = null;

            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TransactionListner) {
            mListner = (TransactionListner) activity;
        }
        if (activity instanceof ToggleHomeIconListener) {
            mToggleHomeIconListener = (ToggleHomeIconListener) activity;
        }
        if (activity instanceof UpdateTitleListener) {
            listener = (UpdateTitleListener) activity;
        }
        optimiseCheckoutFlow = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "OPTIMISE_CHECKOUT_FLOW", true);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // If mWebView is already bound from an earlier view, its live state is saved into a fresh
        // bundle and used in place of savedInstanceState, before binding replaces the view.
        Bundle bundle = savedInstanceState;
        if (mWebView != null) {
            bundle = new Bundle();
            mWebView.saveState(bundle);
        }

        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        ButterKnife.bind(this, view);
        // The start URL is the intent's "URL" extra, or the configured cart URL when the extra is
        // absent.
        String baseUrl = getActivityIntent().hasExtra("URL") ? getActivityIntent().getStringExtra("URL") : Configurator.getInstance().baseCartURL;
        currentUrl = baseUrl;

        //Add custom headers for the url.
        customHeaders = WebViewUtils.buildRequestHeaders(currentUrl);
        if (getActivityIntent().hasExtra("Referer")) {
            customHeaders.put("Referer", getActivityIntent().getStringExtra("Referer"));
        }

        String baseSecureUrl = baseUrl;
        if (getActivityIntent().hasExtra("URL") && loadSecure) {
            // URL intent has preference over secure url
            baseSecureUrl = getActivityIntent().getStringExtra("URL");
            baseSecureUrl = baseSecureUrl.replaceFirst("http://", "https://");
        } else if (loadSecure) {
            baseSecureUrl = Configurator.getInstance().baseSecureCartURL;
        }

        currentUrl = baseSecureUrl;
        // The restore path calls setupWebView directly and not loadUrl, so no verification query
        // is appended and no headers are sent before restoreState.
        if (bundle != null) {
            // restore the saved web view state
            setupWebView(currentUrl);
            mWebView.restoreState(bundle);

        } else {
            loadUrl(currentUrl);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        String screenName = WebViewUtils.TITLE;

        // The token cookies are cleared on the background handler, not on the main thread.
        MYNSchedulars.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                //clear the token and cached cookies
                WebViewUtils.clearTokenCookies();
            }
        });

        if (mynjsInterface != null)
            mynjsInterface.stopSmsReceiver();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses WebView processing while the fragment is not visible.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cookies for the start URL are set again on every resume, before the WebView resumes.
        WebViewUtils.setCookiesForUrl(currentUrl);
        if (mWebView != null) {
            mWebView.onResume();

            // A one-shot reload after leaving the verification page, done only if the phone is now
            // verified.
            if (shouldReloadOnResume) {
                shouldReloadOnResume = false;
                if(SPHandler.getInstance().isPhoneVerified()){
                    //Reload if otp is verified only
                    mWebView.reload();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * setupWebView returns silently for a URL not on the whitelist, and the check here stops the
     * load too, so such a URL is never loaded. If reading the configuration fails, it is logged
     * and treated as no verification.
     */
    public void loadUrl(String url) {
        setupWebView(url);
        if (!WebViewUtils.isUrlWhitelisted(Uri.parse(url))) return;
        try {
            boolean shouldShowMobileVerification = false;
            try {
               Configurator configurator =  Configurator.getInstance();
                shouldShowMobileVerification =  configurator.enableOrderConfirmationPhoneVerf && U.shouldShowMobileVerification(configurator);
            } catch(Exception e){
                L.logThrowable(e);
            }
            // When verification applies, UrlHelper appends "showMobileVerification=true" to the
            // query. A URISyntaxException from that falls back to loading the unchanged URL.
            String finalAppliedUrl = shouldShowMobileVerification ? UrlHelper.appendQuery(url, "showMobileVerification=true").toString() : url;
            mWebView.loadUrl(finalAppliedUrl, customHeaders);
        } catch (URISyntaxException e) {
            L.logThrowable(e);
            mWebView.loadUrl(url, customHeaders);
        }
    }

    /**
     * Turns whitelisting back on before checking. A blocked URL is reported and returns before any
     * client, bridge or setting is applied.
     */
    public void setupWebView(String url) {

        WebViewUtils.isWhiteListingTurnedOff = false;
        if (!WebViewUtils.isUrlWhitelisted(Uri.parse(url))) {
            WebViewUtils.reportBlockedPage(getActivity(), url);
            return;
        }

        if (isAdded() && getActivity() != null)
            ((CartActivity) getActivity()).showLoading();

        WebViewUtils.setCookiesForUrl(url);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Devices whose Build.PRODUCT is in the configured list get a software layer instead of
        // hardware acceleration.
        if (Configurator.getInstance().webviewAccelerationDisabledDevices != null && Configurator.getInstance().webviewAccelerationDisabledDevices.contains(Build.PRODUCT)) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Each call creates a new bridge and adds it under the same namespace, which replaces the
        // earlier object in the WebView.
        mynjsInterface = new MYNJSInterface(this, mWebView);
        mynjsInterface.setTransactionListner(mListner);
        mWebView.addJavascriptInterface(mynjsInterface, Configurator.getInstance().jsBridgeNameSpace);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        String userAgent = U.buildUserAgent(getActivity(), settings.getUserAgentString());

        // An empty user agent, or one missing the expected app marker, is logged but still
        // applied.
        if(TextUtils.isEmpty(userAgent) || !userAgent.contains("MyntraRetailAndroid")){
            L.logErrorWithMessage(userAgent, new MyntraException("CustomerUserAgentNull"));
        }
        settings.setUserAgentString(userAgent);
    }

    public void updateTitle(String title) {
        // Does nothing until onAttach has found an UpdateTitleListener activity.
        if (listener != null)
            listener.onTitleChanged(title);
    }
    /**
     * Matched against the URL path only, case-insensitively, in shouldOverrideUrlLoading.
     */
    private static final String CONFIRMATION_PAGE_URL = "/checkout/confirm";

    public void reloadWebView() {
        mWebView.reload();
    }
}
