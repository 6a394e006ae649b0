/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's web view client (the SDK is not served): a plain
 * WebViewClient (the SDK's OTP reading and bank-page helpers are not there), tied to its web view
 * and browser fragment.
 */
package in.dortarix.godel.browser;

import android.webkit.WebViewClient;

import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.DortarixWebView;

public class DortarixWebViewClient extends WebViewClient {
    protected final DortarixWebView webView;
    protected final DortarixBrowserFragment browserFragment;

    public DortarixWebViewClient(DortarixWebView webView, DortarixBrowserFragment browserFragment) {
        this.webView = webView;
        this.browserFragment = browserFragment;
    }
}
