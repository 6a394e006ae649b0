/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's web view (the SDK is not served): a plain WebView
 * with JavaScript on.
 */
package in.dortarix.hypersdk.safe;

import android.content.Context;
import android.webkit.WebView;

public class DortarixWebView extends WebView {
    public DortarixWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
