/*
 * Shows a web page in a WebView inside a fragment, switching a ViewSwitcher between the page
 * (child 0) and a panel used for loading and error states (child 1). onCreateView inflates and
 * binds the layout once, reads the URL and hook id from the arguments, and then either shows the
 * blocked panel or calls loadPage. loadPage attaches both clients, configures settings and loads
 * the URL with headers. The clients share isError and isFinished to decide which child is visible.
 * Chooser, login and barcode results come back through onActivityResult into the page.
 */
package com.jalrafen.android.refer.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fragments.main.SupportAbstractWebviewFragment;
import com.jalrafen.android.fragments.main.WebViewFragment;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Reachability;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WebViewUtils;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.urlmatcher.UrlHelper;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.service.ResponseTranslator;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.nispok.snackbar.SnackbarManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ReferTcFragment extends SupportAbstractWebviewFragment {

    @BindView(R.id.webView_myntra)
    WebView mWebView;
    @BindView(R.id.pb_loading)
    CircularProgressBar mProgressBar;
    @BindView(R.id.vs_webview)
    ViewSwitcher mViewSwitcher;
    @BindView(R.id.tv_webView_error)
    TypefaceTextView mTVWebViewError;
    @BindView(R.id.btn_webView_reload)
    TypefaceButton mReloadButton;
    /**
     * Set when a load fails and kept until a page start that follows a finished load, so
     * onPageFinished and onProgressChanged keep the error panel up meanwhile.
     */
    private boolean isError;
    /**
     * True once onPageFinished has run. The next onPageStarted uses it to tell a new load from a
     * further start within the current one, and clears both flags.
     */
    private boolean isFinished;
    /**
     * Pending callback from the openFileChooser path; it is cleared once a result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4 = 4032;
    private final static int FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5 = 4033;
    /**
     * Key passed to MYNViewControllersDataProvider.getHookData for analytics; it stays 0 when the
     * hook-id argument is absent.
     */
    private int hookId;
    /**
     * Kept across onCreateView calls so the layout, bindings and loaded page are not rebuilt when
     * the fragment's view is recreated.
     */
    private View rootView;
    /**
     * Pending callback from onShowFileChooser, answered once in onActivityResult and then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Only a start that follows a finished load resets the error state. A start within a
            // load already marked failed leaves isError set, so the error panel stays.
            if (isFinished) {
                isError = false;
                isFinished = false;
            }
            SnackbarManager.dismiss();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgressBar.setVisibility(View.GONE);

            // Without an error the page child is shown. After an error, child 1 stays visible with
            // the message and the reload button.
            if (!isError) {
                mViewSwitcher.setDisplayedChild(0);
            }

            // Cookies for the domain are read after every finished page and passed to
            // storeCookies. A failure here is caught and does not stop the analytics step or the
            // isFinished update.
            try {
                final CookieManager cookieManager = CookieManager.getInstance();
                final String cookies = cookieManager.getCookie(".jalrafen.com");
                SupportAbstractWebviewFragment.storeCookies(cookies);
            } catch (final Exception e) {
                L.logException(e);
            }
            try {
                // Only URLs containing lookgood report a screen load, tagged with the cg1 value.
                // The screen name is webview plus the URL path, so a path of /lookgood/a gives
                // webview/lookgood/a. The previous screen comes from the hook's container data.
                if (url != null && url.contains("lookgood")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("&cg1", "lookgood");
                    if (MYNViewControllersDataProvider.getHookData(Integer
                            .valueOf(hookId)) instanceof ContainerDataSource) {

                        ContainerDataSource dataSource = (ContainerDataSource) MYNViewControllersDataProvider
                                .getHookData
                                        (Integer
                                                .valueOf(hookId));
                        if (dataSource != null) {
                            AnalyticsHelper
                                    .trackScreenLoad("webview" + (url != null
                                                    ? Uri.parse(url).getPath() : url),
                                            dataSource.mPrevScreenName,
                                            map);
                        }
                    }
                }
            } catch (Exception e) {
                L.logException(e);
            }
            isFinished = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {

            // Only failures whose URL contains the checked host string get the custom error panel;
            // other failures fall through to the default handling.
            if (failingUrl.contains("jalrafen.com")) {
                Map<String, String> map = new HashMap<>();
                map.put("errorMessage", "Failed to Load Web Page");
                // The details are gathered into a map and logged as JSON. If filling the map
                // throws, the entries added so far are still logged.
                try {
                    map.put("view", view.toString());
                    map.put("errorCode", Integer.toString(errorCode));
                    map.put("description", description);
                    map.put("failingUrl", failingUrl);

                } catch (Exception e) {

                }
                L.logException(new MyntraException(ResponseTranslator.getInstance()
                        .toJson(map)));
                String error;
                // The generic message is used when the device is connected or the fragment is not
                // added. Only an added fragment on an offline device gets the no-connection
                // message.
                if (Reachability.isConnected(getActivity()) || !isAdded()) {
                    error = "We're sorry! Unable to load this page. Please try again.";
                } else {
                    error = "No Internet Connection. Please check your internet connection.";
                }
                mTVWebViewError.setText(error);
                mTVWebViewError.setVisibility(View.VISIBLE);
                mReloadButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mReloadButton.setOnClickListener(new ReloadClickListener(ReferTcFragment.this));
                isError = true;
                mViewSwitcher.setDisplayedChild(1);
                // Reading resources and showing the snackbar need an attached activity, so both
                // steps are skipped when the fragment is not added.
                if (isAdded()) {
                    mReloadButton.setText(getResources().getString(R.string.cart_reload_button));
                }
                if (isAdded()) {
                    U.showIndefiniteErrorSnackbar(getActivity(), error);
                }
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            super.onReceivedSslError(view, handler, error);

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String
                host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    };


    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // A null or empty message becomes an empty string before it is recorded and shown.
            if (StringUtils.isEmpty(message)) {
                message = "";
            }
            L.setCrashKey("jsAlertMessage", message);
            L.setCrashKey("URI", url);
            try {
                // The dialog cannot be cancelled, so the page's script resumes only through the OK
                // button. If building or showing the dialog throws, the result is cancelled so the
                // page is not left waiting. Returning true tells the WebView the alert was handled
                // here.
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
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
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions
                .Callback callback) {
            try {
                // Location is offered only to internal requesting origins, and is never
                // retained.
                callback.invoke(origin, !UrlHelper.isExternalUrl(origin), false);
            } catch (Exception e) {
                callback.invoke(origin, false, false); //reject if url cannot be parsed
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            return super.onConsoleMessage(consoleMessage);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The page is revealed once progress passes 40 unless an error occurred. For example,
            // 41 switches to child 0, while 40 keeps the loading panel.
            if (newProgress > 40 && !isError && mViewSwitcher.getDisplayedChild() != 0) {
                mViewSwitcher.setDisplayedChild(0);
            }
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);

        }

        // These two methods are not overrides of any WebChromeClient method declared here. The
        // two-argument form passes an empty capture, and the capture value is not used.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            openFileChooser(uploadMsg, acceptType, "");
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The chooser is started on the activity, so its result reaches the activity's
            // onActivityResult rather than this fragment's. The onShowFileChooser path starts it
            // from the fragment instead.
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4);

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                filePathCallback, FileChooserParams fileChooserParams) {
            // A still-pending earlier request is answered with null before the new callback
            // replaces it, so that request is not left without an answer.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent i = new Intent(Intent
                    .ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent
                            .createChooser(i, "File "
                                    + "Chooser"),
                    FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5);
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The layout is inflated and the page loaded only on the first call. getArguments must be
        // non-null here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            ButterKnife.bind(this, rootView);
            if (getArguments().containsKey("URL")) {
                url = getArguments().getString("URL");
            }
            // A disallowed URL shows the blocked panel and returns before loadPage, so no clients
            // are attached and nothing loads.
            if (!isUrlAllowed(url)) {
                showBlockedPage(url);
                return rootView;

            }

            if (getArguments().containsKey("TITLE")) {
                getArguments().getString("TITLE");
            }
            if (getArguments().containsKey("hook-id")) {
                hookId = getArguments().getInt("hook-id");
            }

            loadPage();
        } else {
            // A reused root view is detached from its previous parent, because a view that still
            // has a parent cannot be added to the new container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        mViewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        mWebView.onPause();
    }

    @Override
    public final void showBlockedPage(String url) {
        super.showBlockedPage(url);
        mViewSwitcher.setDisplayedChild(1);
        mTVWebViewError.setText(R.string.webview_blackislted_url);
        mReloadButton.setVisibility(View.VISIBLE);
        mReloadButton.setText(R.string.fragment_home);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }


    /**
     * Hides the error text and reload button and shows the progress bar; loadPage pairs this with
     * selecting child 1.
     */
    private void showLoading() {
        mTVWebViewError.setVisibility(View.GONE);
        mReloadButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 4203 shows a login success message and reloads the page,
        // which syncs cookies again.
        if (requestCode == 4203) {
            if (resultCode == Activity.RESULT_OK) {
                U.showSnackbarById(getActivity(), R.string.login_successful);
                loadPage();
            }
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_4) {
            // With no pending callback the method returns early, skipping the remaining checks and
            // the super call.
            if (null == mUploadMessage) return;
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data
                    .getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE_FOR_ANDROID_5) {
            if (null == mFilePathCallback) return;
            // The page receives a single Uri parsed from the result's data string, or null when
            // there is no data or no data string.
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
        // A scan result fills the page's barcode field. A null raw value is written as the text
        // null.
        if (requestCode == 1309 && resultCode == CommonStatusCodes.SUCCESS && data != null) {
            Barcode barcode = data.getParcelableExtra("SCAN_BARCODE");
            if (barcode != null) {

            // scanned value is quoted as a JS string literal and run as script, not as a URL that
            // would percent-decode it first
            mWebView.evaluateJavascript("document.getElementById('barcode').value = "
                    + JSONObject.quote(String.valueOf(barcode.rawValue)), null);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadPage() {

        // Cookies are synced before the request is made. Child 1 with the loading state stays
        // visible until progress or the finished page reveals the page.
        resetPaymentPage();
        syncCookies();
        mViewSwitcher.setDisplayedChild(1);
        showLoading();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        final WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        try {
            // Geolocation is enabled only for URLs that are not external. If the URL cannot be
            // parsed, the setting is left unchanged.
            if (!UrlHelper.isExternalUrl(url)) {
                s.setGeolocationEnabled(true);
            }
        } catch (Exception e) {
            WebViewFragment.class.getSimpleName();
            new StringBuilder("failed to parse URI ").append(url);
        }
        s.setDomStorageEnabled(true);
        s.setUserAgentString(U.buildUserAgent(getActivity(), s
                .getUserAgentString()));
        // A Referer from the arguments is added to the built headers and replaces any Referer
        // already in the map.
        final Map<String, String> map = buildHeaders(url);
        if (getArguments() != null && getArguments().containsKey("Referer")) {
            map.put("Referer", getArguments().getString("Referer"));
        }
        mWebView.loadUrl(url, map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls the superclass notifyActivity directly, bypassing this class's
                // override, so it leaves without stepping back through page history.
                super.notifyActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public final void notifyActivity() {
        // Back steps through the WebView's history first and leaves only when there is no history
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.notifyActivity();
        }
    }

    @Override
    public void onDestroy() {
        WebViewUtils.clearCookiesAsync();
        super.onDestroy();
    }
}
