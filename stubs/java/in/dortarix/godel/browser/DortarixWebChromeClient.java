/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's chrome client (the SDK is not served): a plain
 * WebChromeClient tied to its browser fragment.
 */
package in.dortarix.godel.browser;

import android.webkit.WebChromeClient;

import in.dortarix.godel.ui.DortarixBrowserFragment;

public class DortarixWebChromeClient extends WebChromeClient {
    protected final DortarixBrowserFragment browserFragment;

    public DortarixWebChromeClient(DortarixBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }
}
