/*
 * Shows a web page inside a tab fragment: the URL comes from the host activity's intent, is
 * checked against a whitelist, and is then loaded by loadWebPage with cookies, request headers, a
 * custom user agent and a JavaScript bridge. An anonymous WebViewClient and WebChromeClient switch
 * the ViewSwitcher between the page (child 0) and the loading/error panel (child 1). They also
 * pass titles to the host through WebviewFragmentListener, route navigation and share links, serve
 * a locally downloaded file for one configured URL, and answer file-chooser, geolocation and
 * permission requests. The callbacks and lifecycle methods share the flags isError, isFinished and
 * shouldReload: isError is cleared only when a new load starts after the previous one finished,
 * and navigating to the verification page makes the next onResume reload. File-chooser callbacks
 * wait in fields until onActivityResult hands them the picked file, and the host activity must
 * implement WebviewFragmentListener or onAttach throws.
 */
package com.jalrafen.android.fragments.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.MYNJSInterface;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.intentservices.AssetDownloaderService;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Reachability;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.react.nativemodules.MYNWebView.FacebookStories;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.SPHandler;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONObject;

import unnamed.BackgroundTaskRunnable;

/**
 * Implements OnDismissListener so that closing a dialog reloads whatever page the WebView is
 * currently showing, through loadWebPage.
 */
public class WebViewFragment extends BaseTabFragment implements DialogInterface.OnDismissListener {

    public static final int defaultCode = 0;
    /**
     * ButterKnife binds these views in onCreateView, so they are null before the first
     * onCreateView and must not be touched earlier.
     */
    @BindView(R.id.webView_myntra)
    WebView mWebView;
    @BindView(R.id.vs_webview)
    ViewSwitcher mViewSwitcher;
    @BindView(R.id.pb_loading)
    CircularProgressBar mProgressBar;
    @BindView(R.id.btn_webView_reload)
    TypefaceButton mReloadButton;
    @BindView(R.id.tv_webView_error)
    TypefaceTextView mTVWebViewError;
    /**
     * First read from the intent's "URL" extra, then replaced by onDismiss with the WebView's
     * current URL, by onResume after verification, and by loadWebPage when it appends the
     * verification query.
     */
    private String url;
    /**
     * Kept after the first inflation so that later onCreateView calls return the same view,
     * WebView and page state instead of loading again.
     */
    private View rootView;
    /**
     * Read from the fragment arguments under "hook-id" when present; otherwise it stays 0.
     */
    private int hookId;
    private WebviewFragmentListener listener;
    /**
     * Set only by onReceivedError; while true, page titles are ignored and the switcher is not
     * flipped back to the page, so the error panel stays in view.
     */
    private boolean isError;
    /**
     * Pending callbacks for the two file-chooser paths; each one is answered once in
     * onActivityResult and then set back to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Rewritten on every handled navigation, so only a last navigation to the verification page
     * leaves it true for onResume to consume.
     */
    private boolean shouldReload;
    /**
     * Marks that the last load reached onPageFinished; onPageStarted uses it to tell a fresh load
     * apart from a redirect within the current one.
     */
    private boolean isFinished;
    @Nullable
    private MYNJSInterface mynjsInterface;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The spinner is always hidden, but the page child is shown only without an error, so
            // a failed load keeps the error panel visible.
            mProgressBar.setVisibility(View.GONE);
            if (!isError) {
                updateTitle(view.getTitle());
                mViewSwitcher.setDisplayedChild(0);
            }
            // Marking the load finished lets the next onPageStarted clear isError, which is what
            // allows a reload after an error to show the page again.
            setFinished(true);
            try {
                // Cookies for the shop domain are read after every finished page and handed to
                // saveTokenCookies; any failure is only logged and does not affect the page.
                String cookieString = CookieManager.getInstance().getCookie(".shop.example");
                WebViewUtils.saveTokenCookies(cookieString);
            } catch (Exception e) {
                L.logException(e);
            }

            try {
                if (!TextUtils.isEmpty(url)) {
                    Screen screen = screenDelegate.getScreen();
                    screen.screenName = "webview" + (url != null ? Uri.parse(url).getPath() : url);
                    screen.url = url;
                    screen.screenType = "__WebView__";
                    AnalyticsHelper.trackScreenLoad(screen.screenName,
                            screen.screenReferrer.screenName, new HashMap<String, String>() {{
                                put("&cg1", "lookgood");
                            }}, null, null, screen);
                }
            } catch (Exception exp) {
                L.logException(exp);
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // isError is reset only when the previous load had finished; a start that comes during
            // an unfinished load, such as a redirect, keeps the current error state.
            if (isFinished()) {
                isError = false;
                setFinished(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Only failures on URLs that contain the shop domain replace the page with the error
            // panel; every other failure falls through to the default handling.
            if (failingUrl.contains("shop.example")) {
                HashMap<String, String> errorMessage = new HashMap<>();
                errorMessage.put("errorMessage", "Failed to Load Web Page");
                // The empty catch lets whatever entries were already added still be logged if
                // building a later one fails.
                try {
                    errorMessage.put("view", view.toString());
                    errorMessage.put("errorCode", Integer.toString(errorCode));
                    errorMessage.put("description", description);
                    errorMessage.put("failingUrl", failingUrl);
                } catch (Exception ex) {
                }
                L.logException(new MyntraException(ResponseTranslator.getInstance().toJson(errorMessage)));

                String webviewError = "We're sorry! Unable to load this page. Please try again.";
                // The offline message is used only when the device reports no connection and the
                // fragment is still attached; otherwise the generic retry message stays.
                if (!Reachability.isConnected(getActivity()) && isAdded()) {
                    webviewError = "No Internet Connection. Please check your internet connection.";
                }
                mTVWebViewError.setText(webviewError);
                updateTitle("Oops");
                isError = true;
                mTVWebViewError.setVisibility(View.VISIBLE);
                mReloadButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // Retry hides the error views and reloads; the switcher stays on child 1 until
                // progress passes 40 or the page finishes.
                mReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        mTVWebViewError.setVisibility(View.GONE);
                        mReloadButton.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mWebView.reload();
                    }
                });
                mViewSwitcher.setDisplayedChild(1);
                if (isAdded()) {
                    mReloadButton.setText(getResources().getString(R.string.cart_reload_button));
                }
                if (isAdded()) {
                    MiscUtils.showDismissableSnackbar(getActivity(), webviewError);
                }
                return;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String gotoUrl) {
            // An empty URL, or a fragment that is no longer attached, returns false, so the
            // WebView loads the URL itself.
            if (!TextUtils.isEmpty(gotoUrl)) {
                boolean shouldCloseActivity = false;
                if (isAdded()) {
                    Intent intent = getActivityIntent();
                    String referer = intent.getStringExtra("Referer");
                    // When the referer and the target resolve to the same product id (for example
                    // both paths yield "123"), the activity is finished, yet routing below still
                    // goes on for this URL.
                    if (!TextUtils.isEmpty(referer) && !TextUtils.isEmpty(gotoUrl)) {
                        String refererProductId = WebViewUtils.extractProductId(Uri.parse(referer).getPath());
                        String currentProductId = WebViewUtils.extractProductId(Uri.parse(gotoUrl).getPath());
                        if (!TextUtils.isEmpty(refererProductId) && !TextUtils.isEmpty(currentProductId) && refererProductId.equals(currentProductId)) {
                            shouldCloseActivity = true;
                        }
                    }
                    if (shouldCloseActivity && getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    // Each navigation sets or clears the reload flag, so it is true only if the
                    // latest target contains the verification path.
                    setShouldReload(!TextUtils.isEmpty(gotoUrl) && gotoUrl.contains("shop.example/verification"));
                    // Share links are handled in the app, and returning true stops the WebView
                    // from trying to load them.
                    if (gotoUrl.startsWith("share:")) {
                        handleShareUrl(gotoUrl);
                        return true;
                    }
                    if (gotoUrl.startsWith("sharestory://")) {
                        FacebookStories.handleShareStoryUri(getContext(), gotoUrl);
                        return true;
                    }
                    // The referrer screen travels in the bundle, and handleUrlNavigation decides
                    // from the current and target URLs whether the app takes over the navigation.
                    Bundle bundle = new Bundle();
                    if (screenDelegate != null) {
                        bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
                    }
                    return WebViewUtils.handleUrlNavigation(WebViewFragment.this, webView.getUrl(), gotoUrl, bundle);
                }
            }
            return false;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            super.onReceivedSslError(webView, handler, sslError);
        }

        // When a request matches the configured data URL, a file named after the last path segment
        // of that URL is served from app storage. For example, a URL ending in "/data.bin" maps to
        // filesDir/data.bin.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!TextUtils.isEmpty(Configurator.getInstance().youCamDataUrl) && url.contains(Configurator.getInstance().youCamDataUrl)) {
                String fileName = null;
                String[] urlArr = Configurator.getInstance().youCamDataUrl.split("/");
                if (urlArr != null && urlArr.length > 0)
                    fileName = urlArr[urlArr.length - 1];
                if (!TextUtils.isEmpty(fileName)) {
                    String myFilePath = MyntraApplication.getInstance().getFilesDir() + "/" + fileName;
                    File file = new File(myFilePath);

                    if (file.exists()) {
                        try {
                            HashMap<String, String> headers = new HashMap<>();
                            // The permissive CORS header lets page scripts from any origin read
                            // the locally served file.
                            headers.put("Access-Control-Allow-Origin", "*");
                            File localFile = new File(MyntraApplication.getInstance().getFilesDir() + "/" + fileName);
                            FileInputStream localByteArrayInputStream = new FileInputStream(localFile);
                            return new WebResourceResponse("application/octet-stream", "UTF-8", 200, "OK", headers, localByteArrayInputStream);
                        } catch (IOException e) {
                            L.logThrowable(e);
                            // If the file cannot be opened, the request goes to the network as
                            // usual.
                            return super.shouldInterceptRequest(view, request);
                        }
                    }
                }
                // While the file is missing, every matching request starts the downloader service
                // again, but only when the feature flag is on and the A/B test reads "enabled";
                // the request itself still goes to the network.
                if (Configurator.getInstance().enableVirtualTryOn && MYNABTest.getVirtualTryOnAbTest().equals("enabled")
                        && !TextUtils.isEmpty(Configurator.getInstance().youCamDataUrl) && getActivity() != null) {
                    Intent serviceIntent = new Intent(getContext(), AssetDownloaderService.class);
                    serviceIntent.putExtra("URL", Configurator.getInstance().youCamDataUrl);
                    getActivity().startService(serviceIntent);
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            try {
                // Location is granted only to origins that UrlHelper does not treat as external,
                // and the grant is never retained; any exception denies the request.
                callback.invoke(origin, !UrlHelper.isExternalUrl(origin), false);
            } catch (Exception ex) {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A null or empty message becomes "", and the message and page URL are recorded as
            // crash keys before the dialog opens.
            final String jsAlertMessage = !TextUtils.isEmpty(message) ? message : "";
            L.setCrashlyticsKey("jsAlertMessage", jsAlertMessage);
            L.setCrashlyticsKey("URI", url);

            // The dialog cannot be cancelled, so the script resumes only through OK; if the dialog
            // cannot be shown, the result is cancelled instead so the page is not left waiting.
            // Returning true tells the WebView that the alert was handled here.
            try {
                new AlertDialog.Builder(getContext())
                        .setMessage(jsAlertMessage)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
            } catch (Exception e) {
                L.logException(e);
                result.cancel();
            }
            return true;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Once progress passes 40, the page is revealed before it finishes, unless an error is
            // showing.
            if (newProgress > 40) {
                if (!isError && mViewSwitcher.getDisplayedChild() != 0) {
                    mViewSwitcher.setDisplayedChild(0);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are ignored during an error so the "Oops" title set by onReceivedError stays.
            if (!isError) {
                updateTitle(title);
            }
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An older unanswered request is answered with null first, so each callback receives
            // exactly one value.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under the Android 5 request code.
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5);
            return true;
        }

        // This chooser entry point has no @Override and is started through the activity, unlike
        // onShowFileChooser; its result is matched by the Android 4 request code.
        public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            try {
                // Every resource the page asks for is granted when its origin is whitelisted; any
                // other origin, or any exception, gets a denial.
                if (WebViewUtils.isUrlWhitelisted(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            } catch (Exception ex) {
                request.deny();
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

    };
    private String mCurrentSelectedGuid;

    public final void setListener(WebviewFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getTabId() {
        return 507;
    }

    @Override
    public final void notifyHostActivity() {
        // Back first steps through the WebView's own history and only reaches the host once there
        // is nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.notifyHostActivity();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent hands null to the callback, which still answers
            // the page's request.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (requestCode == WebViewUtils.FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5) {
            if (null == mFilePathCallback) {
                return;
            }
            // This path does not look at resultCode: any intent that carries a data string yields
            // a single-element array, otherwise null is delivered.
            Uri[] results = null;
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
        if (requestCode == 1309) {
            if (resultCode == CommonStatusCodes.SUCCESS && intent != null && intent.getParcelableExtra("SCAN_BARCODE") != null) {
                Barcode barcode = intent.getParcelableExtra("SCAN_BARCODE");
                // JSONObject.quote turns the scanned value into a JavaScript string literal before
                // it is written into the page's barcode field, for example ab"c becomes "ab\"c".
                String script = "document.getElementById('barcode').value = " + JSONObject.quote(String.valueOf(barcode.rawValue));
                mWebView.evaluateJavascript(script, null);
            }
        }
        // The superclass sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity becomes the listener when attached; any activity that does not
        // implement the interface fails right away.
        if (activity instanceof WebviewFragmentListener) {
            listener = (WebviewFragmentListener) activity;
        } else {
            throw new RuntimeException("Activity must implement WebviewFragmentListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view needs it detached from its previous parent first, or adding it
        // to the new container would fail.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            ButterKnife.bind(this, rootView);

            // Without a "URL" extra, url keeps its previous value, which is null on the first
            // creation.
            if (getActivityIntent().hasExtra("URL"))
                this.url = getActivityIntent().getStringExtra("URL");

            // A URL that is not whitelisted is reported and never loaded; the panel's button,
            // relabelled as home, finishes the activity.
            if (!WebViewUtils.isUrlWhitelisted(Uri.parse(url))) {
                WebViewUtils.reportBlockedPage(getActivity(), this.url);

                // Show the error message
                mViewSwitcher.setDisplayedChild(1);
                mTVWebViewError.setText(R.string.webview_blackislted_url);
                mReloadButton.setVisibility(View.VISIBLE);
                mReloadButton.setText(R.string.fragment_home);
                mReloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        //kill activity
                        getActivity().finish();
                    }
                });
                return rootView;
            }

            String title;
            if (getActivityIntent().hasExtra("TITLE"))
                title = getActivityIntent().getStringExtra("TITLE");
            else
                title = null;

            if (TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.title_activity_web_view);
            }

            // loadWebPage runs only on the first creation; later creations just reattach the
            // cached view.
            if (getArguments() != null && getArguments().containsKey("hook-id")) {
                hookId = getArguments().getInt("hook-id");
            }
            loadWebPage();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        MYNSchedulars.getBackgroundHandler().post(new BackgroundTaskRunnable(2));
        // The JS bridge may have started an SMS receiver, which has to be stopped before the
        // fragment is destroyed.
        if (mynjsInterface != null)
            mynjsInterface.stopSmsReceiver();
        super.onDestroy();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Reloads the page the WebView is showing now, not the original intent URL, with freshly
        // built headers and settings.
        url = mWebView.getUrl();
        loadWebPage();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button skips the WebView history that notifyHostActivity of this class
        // would walk, and goes straight to the host.
        if (item.getItemId() == android.R.id.home) {
            super.notifyHostActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The switcher's fade animations are set again on every resume.
        mViewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        mViewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);
        if (mWebView != null) {
            mWebView.onResume();
            // The flag is used up on the first resume after it was set; the original intent URL is
            // reloaded only if the phone is now verified.
            if (shouldReload) {
                shouldReload = false;
                if (SPHandler.getInstance().isPhoneVerified()) {
                    url = getActivityIntent().getStringExtra("URL");
                    loadWebPage();
                }
            }
        }
    }

    /**
     * Can be called more than once (creation, dialog dismiss, resume after verification); each
     * call sets cookies, clients, a new JS interface, settings and headers again before loadUrl,
     * because the load relies on all of them.
     */
    public final void loadWebPage() {
        final Configurator configurator = Configurator.getInstance();
        List<String> webViewBlackListedModels = configurator.webviewAccelerationDisabledDevices;
        // Devices whose Build.PRODUCT is on the configured list render the WebView in software.
        if (webViewBlackListedModels != null && webViewBlackListedModels.contains(Build.PRODUCT)) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Clears the static flag in WebViewUtils before each load.
        WebViewUtils.isWhiteListingTurnedOff = false;
        WebViewUtils.setCookiesForUrl(url);
        // Shows the loading panel; the page child comes back through onProgressChanged or
        // onPageFinished.
        mViewSwitcher.setDisplayedChild(1);
        mTVWebViewError.setVisibility(View.GONE);
        mReloadButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mynjsInterface = new MYNJSInterface(this, mWebView);
        // The bridge object is exposed to page scripts under the namespace set in the
        // configuration.
        mWebView.addJavascriptInterface(mynjsInterface, configurator.jsBridgeNameSpace);

        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        boolean showNumberVerification = false;
        try {
            Configurator config = Configurator.getInstance();
            // The verification query is appended only when the config flag is on and MiscUtils
            // says verification should show; a failure while checking just logs and loads without
            // it.
            if (config.enableMyOrdersPhoneVerf && MiscUtils.shouldShowMobileVerification(config)) {
                showNumberVerification = true;
            }
        } catch (Exception ex) {
            L.logThrowable(ex);
        }
        if (showNumberVerification) {
            try {
                url = UrlHelper.appendQuery(url, "showMobileVerification=true").toString();
            } catch (URISyntaxException e) {
                L.logError(e.getMessage());
            }
        }
        try {
            // Geolocation is switched on only for URLs that are not external; any exception leaves
            // the setting unchanged.
            if (!UrlHelper.isExternalUrl(url)) {
                settings.setGeolocationEnabled(true);
            }
        } catch (Exception ex) {
        }
        settings.setDomStorageEnabled(true);

        String userAgent = MiscUtils.buildUserAgent(getActivity(), settings.getUserAgentString());
        // A user agent that is empty or lacks the app marker is logged as an error but is still
        // applied.
        if(TextUtils.isEmpty(userAgent) || !userAgent.contains("ShopRetailAndroid")){
            L.logErrorWithMessage(userAgent, new MyntraException("CustomerUserAgentNull"));
        }
        settings.setUserAgentString(userAgent);

        HashMap<String, String> headers = WebViewUtils.buildRequestHeaders(url);

        // The intent's Referer is added on top of the headers that WebViewUtils built for this
        // URL.
        if (getActivityIntent().hasExtra("Referer")) {
            headers.put("Referer", getActivityIntent().getStringExtra("Referer"));
        }

        // The AVAILABLE_APPS header lists the packages that can take a text/plain ACTION_SEND,
        // joined by commas, for example "a.b,c.d". If the lookup fails, the header is sent empty.
        if (configurator.enableAvailableAppsHeader) {
            Context context = getContext();
            String packageNames = "";
            try {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
                List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
                List<String> packageNameList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(resInfos)) {
                    for (ResolveInfo resInfo : resInfos) {
                        packageNameList.add(resInfo.activityInfo.packageName);
                    }
                }
                packageNames = TextUtils.join(",", packageNameList.toArray(new String[packageNameList.size()]));
            } catch (Exception e) {
                L.logThrowable(e);
            }
            headers.put("AVAILABLE_APPS", packageNames);
        }

        mWebView.loadUrl(url, headers);
    }

    /**
     * The title is replaced by "TRY ON" whenever the fragment's url contains one particular host;
     * with no listener, nothing happens.
     */
    private void updateTitle(String title) {
        if (listener != null) {
            if (url.contains("perfectcorp.com"))
                title = "TRY ON";
            listener.onTitleChanged(title);
        }
    }

    private void handleShareUrl(String string) {
        if (listener != null) {
            try {
                HashMap<String, String> query_pairs = new HashMap<>();
                String query = string.split("share://")[1];
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
                String targetApp = query_pairs.get("appName");
                String fallbackUrl = query_pairs.get("fallbackUrl");
                HashMap<String, String> shareData = new HashMap<>();
                shareData.put("shareSubject", query_pairs.get("subject"));
                shareData.put("shareBody", query_pairs.get("body"));
                shareData.put("shareTitle", query_pairs.get("dialogTitle"));
                shareData.put("shareUrl", query_pairs.get("shareUrl"));
                shareData.put("imageUrl", query_pairs.get("imageUrl"));
                shareData.put("eventScreenName", url);
                // A named target app is tried directly; otherwise the host's share handling gets
                // the collected data.
                if (!TextUtils.isEmpty(targetApp)) {
                    String body = query_pairs.get("body");
                    String subject = query_pairs.get("subject");
                    String dialogTitle = query_pairs.get("dialogTitle");
                    shareToApp(targetApp, body, subject, fallbackUrl, shareData);
                } else {
                    listener.onShareRequested(shareData);
                }

            } catch (Exception e) {
                L.logErrorWithMessage(string, e);
            }
        }
    }

    /**
     * For the Facebook app's package name, the body is shared as a link through the Facebook
     * ShareDialog. Any other package gets a text/plain ACTION_SEND limited to that package, and if
     * starting it throws, the fallback URL is opened or the host's share handling is used.
     */
    public final void shareToApp(String targetApp, String body, String subject, String fallbackUrl, HashMap shareData) {
        if (targetApp.contains("com.facebook.katana")) {
            ShareDialog shareDialog = new ShareDialog(this);
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(body)).build();
            shareDialog.show(content);
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.setPackage(targetApp);
                startActivity(intent);
            } catch (Exception ex) {
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
                } else {
                    listener.onShareRequested(shareData);
                }
            }
        }
    }

    private boolean isFinished() {
        return isFinished;
    }

    private void setFinished(boolean finished) {
        isFinished = finished;
    }

    private void setShouldReload(boolean shouldReload) {
        this.shouldReload = shouldReload;
    }

    /**
     * Implemented by the host activity, as onAttach enforces; it receives share requests and title
     * changes.
     */
    public interface WebviewFragmentListener {
        void onShareRequested(Map<String, String> shareData);

        void onTitleChanged(String title);
    }
}
