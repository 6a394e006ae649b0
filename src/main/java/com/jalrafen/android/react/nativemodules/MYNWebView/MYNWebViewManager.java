/*
 * Exposes MYNWebView to React Native as the "MYNWebView" component. Props from JavaScript reach
 * the @ReactProp setters, which load content or change WebView settings on the view passed in.
 * Commands arrive in receiveCommand under the ids listed in getCommandsMap. Native events reach
 * JavaScript under the handler names in the direct-event map. createViewInstance also records the
 * newest view, and the goBack bridge method acts on that one.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.text.TextUtils;
import android.webkit.WebBackForwardList;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.jalrafen.android.misc.WebViewUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MYNWebViewManager extends SimpleViewManager<MYNWebView> {
    public static final String REACT_CLASS = "MYNWebView";
    private static final String HTML_MIME_TYPE = "text/html; charset=utf-8";
    private static final String HTML_ENCODING = "UTF-8";
    private static final String BLANK_URL = "about:blank";
    private static final String HTTP_METHOD_POST = "POST";
    /**
     * These ids must match the numbers in getCommandsMap, since JavaScript names commands through
     * that map and receiveCommand switches on these constants.
     */
    public static final int COMMAND_GO_BACK = 1;
    public static final int COMMAND_GO_FORWARD = 2;
    public static final int COMMAND_RELOAD = 3;
    public static final int COMMAND_LOADURL = 10;
    public static final int COMMAND_REMOVE_HISTORY = 11;
    public static final int DESTROY_WEBVIEW = 12;
    public static final int SEND_DATA_WEBVIEW = 13;

    /**
     * Holds only the most recently created view. The prop setters below act on their view
     * argument, not on this field.
     */
    private MYNWebView mynWebView;

    public MYNWebViewManager() {
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("goBack", 1, "goForward", 2, "reload", 3, "loadUrl", 10, "removeHistory", 11, "destroyWebview", 12, "sendDataWebview", 13);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the prop JavaScript registers; e.g. a "load_finish" event
        // is delivered to onLoadFinish.
        return MapBuilder.of("load_start", MapBuilder.of("registrationName", "onLoadStart"), "load_finish", MapBuilder.of("registrationName", "onLoadFinish"), "load_fail", MapBuilder.of("registrationName", "onLoadFail"), "redirect", MapBuilder.of("registrationName", "onRedirect"), "title_received", MapBuilder.of("registrationName", "onTitleReceived"), "update_history", MapBuilder.of("registrationName", "onHistoryUpdate"));
    }

    @ReactMethod
    public void goBack() {
        // Uses the field, not a view argument, so with several web views only the newest one moves
        // back.
        if (mynWebView.canGoBack()) {
            mynWebView.goBack();
        }
    }


    @ReactProp(name = "source")
    public void setSource(MYNWebView view, @Nullable ReadableMap source) {
        // "html" wins over "uri"; with neither key, or a null source, about:blank is loaded.
        // Inline HTML uses baseUrl when given, so relative links resolve against it.
        if (source != null) {
            boolean hasHtml = source.hasKey("html");
            boolean hasUrl = source.hasKey("uri");
            if (hasHtml) {
                String html = source.getString("html");
                if (source.hasKey("baseUrl")) {
                    view.loadDataWithBaseURL(source.getString("baseUrl"), html, "text/html; charset=utf-8", "UTF-8", (String) null);
                } else {
                    view.loadData(html, "text/html; charset=utf-8", "UTF-8");
                }
                return;
            }

            if (hasUrl) {
                String url = source.getString("uri");
                // Only the exact string "POST" selects postUrl; "post" or any other method goes
                // through loadUrl with the headers. A body is sent as UTF-8 bytes, and a POST
                // without one sends an empty array.
                if (source.hasKey("method") && source.getString("method").equals("POST")) {
                    byte[] postData = null;
                    if (source.hasKey("body")) {
                        String body = source.getString("body");
                        postData = body.getBytes(StandardCharsets.UTF_8);
                    }

                    if (postData == null) {
                        postData = new byte[0];
                    }
                    view.postUrl(url, postData);
                } else {
                    HashMap<String, String> headerMap = new HashMap();
                    if (source.hasKey("headers")) {
                        ReadableMap headers = source.getMap("headers");
                        ReadableMapKeySetIterator iter = headers.keySetIterator();

                        while (iter.hasNextKey()) {
                            String key = iter.nextKey();
                            headerMap.put(key, headers.getString(key));
                        }
                    }
                    view.loadUrl(url, headerMap);
                }
                return;
            }

            view.loadUrl(BLANK_URL);
        } else {
            view.loadUrl(BLANK_URL);
        }
    }

    @Override
    public MYNWebView createViewInstance(ThemedReactContext themedReactContext) {
        mynWebView = new MYNWebView(themedReactContext);
        return mynWebView;
    }


    @Override
    public void receiveCommand(MYNWebView view, int commandId, @Nullable ReadableArray args) {
        if (view == null) {
            return;
        }
        switch (commandId) {
            case COMMAND_GO_BACK:
                // Before going back, the previous history entry's URL is set as the current URL
                // and passed to the whitelist. With history [A, B, C] at index 2 it becomes B; at
                // index 0 it stays empty. goBack runs even when the view has no URL.
                if (!TextUtils.isEmpty(view.getUrl())) {
                    String title = WebViewUtils.TITLE;
                    String bkUrl = "";
                    WebBackForwardList webBackForwardList = view.copyBackForwardList();
                    if (webBackForwardList.getCurrentIndex() > 0) {
                        bkUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
                    }

                    view.setCurrentUrl(bkUrl);
                    WebViewUtils.updateWhiteListing(bkUrl);
                }
                view.goBack();
                break;
            case COMMAND_GO_FORWARD:
                view.goForward();
                break;
            case COMMAND_RELOAD:
                view.reloadPage();
                break;
            case COMMAND_LOADURL:
                // The URL is the first argument; a null array leaves the page as it is.
                if (args != null) {
                    view.setUrl(args.getString(0));
                }
                break;
            case COMMAND_REMOVE_HISTORY:
                view.clearHistory = true;
                break;
            case DESTROY_WEBVIEW:
                // The chrome client and download listener are detached before destroy; the view is
                // not usable after this command.
                view.setWebChromeClient(null);
                view.setDownloadListener(null);
                view.destroy();
                break;
            // Example: the message a"b is sent as window.postMessage("a\"b"), run in the loaded
            // page through a javascript: URL.
            case SEND_DATA_WEBVIEW:
                // the message is passed as an escaped JavaScript string literal
                if (args != null)
                    view.loadUrl("javascript:window.postMessage(" + JSONObject.quote(args.getString(0)) + ")");

                break;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "isCart")
    public void setCartType(MYNWebView view, boolean b) {
        view.setCartType(b);
    }

    @ReactProp(name = "domStorageEnabled")
    public void setDomStorageEnabled(MYNWebView view, boolean b) {
        view.getSettings().setDomStorageEnabled(b);
    }

    @ReactProp(name = "injectedJavaScript")
    public void setInjectedJavaScript(MYNWebView view, @Nullable String injectedJavaScript) {
        view.setInjectedJavaScript(injectedJavaScript);
    }


    @ReactProp(name = "javaScriptEnabled")
    public void setJavaScriptEnabled(MYNWebView view, boolean enabled) {
        view.getSettings().setJavaScriptEnabled(enabled);
    }


    @ReactProp(name = "mediaPlaybackRequiresUserAction")
    public void setMediaPlaybackRequiresUserAction(MYNWebView view, boolean requires) {
        view.getSettings().setMediaPlaybackRequiresUserGesture(requires);
    }

    @ReactProp(name = "scalesPageToFit")
    public void setScalesPageToFit(MYNWebView view, boolean enabled) {
        // Inverted: true turns the wide viewport off, false turns it on.
        view.getSettings().setUseWideViewPort(!enabled);
    }

    @ReactProp(name = "src")
    public void setSrc(MYNWebView view, String url) {
        view.setUrl(url);
    }

    @ReactProp(name = "userAgent")
    public void setUserAgent(MYNWebView view, @Nullable String userAgent) {
        // A null value keeps the current user agent instead of resetting it.
        if (userAgent != null) {
            view.getSettings().setUserAgentString(userAgent);
        }
    }


}
