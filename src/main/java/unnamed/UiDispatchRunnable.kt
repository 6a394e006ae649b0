package unnamed

import android.app.Activity

import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebView

/**
 * Runs one of several posted actions on [target] with [argument]; [kind] selects the action.
 */
class UiDispatchRunnable(private val kind: Int, private val target: Any, private val argument: Any) : Runnable {
    override fun run() {
        // Kinds without a branch do nothing.
        when (kind) {
            9 -> {
                val webView = target as MYNWebView
                val url = argument as String
                webView.webViewClientInstance.apply {
                    // The client callbacks are invoked directly in page-start, override,
                    // page-finished order. The result of shouldOverrideUrlLoading is ignored, so
                    // onPageFinished always runs.
                    onPageStarted(webView, url, null)
                    shouldOverrideUrlLoading(webView, url)
                    onPageFinished(webView, url)
                }
            }
            14 -> {
                val activity = target as Activity
                val status = argument as String
                val window = activity.window
                val decorView = window.decorView
                val uiVisibility = decorView.systemUiVisibility
                // A dark style switches the status bar to light-status-bar icons
                val newUiVisibility = if ("dark" == status) {
                    // Only this one bit changes; all other flags are kept. For example, 0x0100
                    // with "dark" becomes 0x2100, and with any other status 0x2100 becomes 0x0100.
                    uiVisibility or 0x00002000
                } else {
                    uiVisibility and 0x00002000.inv()
                }
                decorView.systemUiVisibility = newUiVisibility
            }
        }
    }
}
