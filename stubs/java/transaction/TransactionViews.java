/*
 * Stand-in for the Juspay ("dortarix") HyperSDK's TransactionViews (the SDK is not served): the
 * views of a payment process, of which the SDK's code uses the web view.
 */
package transaction;

import android.webkit.WebView;

public class TransactionViews {
    public WebView webView;
}
