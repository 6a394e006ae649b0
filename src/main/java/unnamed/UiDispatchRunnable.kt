/*
 * Runs one posted action chosen by an integer kind, casting target and argument to the types that
 * kind expects. Kinds 9 and 14 to 19 have their own branches: replaying page load callbacks on a
 * web view, toggling a status bar visibility flag, session logging, evaluating a script, and
 * passing JSON or errors on. Every other kind loads the argument url into a TransactionViews web
 * view. A mismatched kind and target throws ClassCastException.
 */
package unnamed

import android.app.Activity

import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebView

import `in`.dortarix.hypersdk.analytics.LogSessioniser
import `in`.dortarix.hypersdk.safe.DortarixWebView
import `in`.dortarix.hypersdkreact.HyperSdkReactModule
import `in`.dortarix.services.HyperServices

import org.json.JSONObject

import transaction.TransactionViews

/**
 * Runs one of several posted actions on [target] with [argument]; [kind] selects the action.
 */
class UiDispatchRunnable(private val kind: Int, private val target: Any, private val argument: Any) : Runnable {
    override fun run() {
        // Every kind without its own branch goes to the TransactionViews branch.
        when (kind) {
            9 -> {
                val webView = target as MYNWebView
                val url = argument as String
                // Calls the client's callbacks directly in the order page started, override check,
                // page finished, with a null favicon; the override result is ignored and no url is
                // loaded here.
                webView.webViewClientInstance.apply {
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
                    // Setting the bit with or and clearing it with and of its inverse leaves every
                    // other visibility flag unchanged; any status other than dark clears it.
                    uiVisibility or 0x00002000
                } else {
                    uiVisibility and 0x00002000.inv()
                }
                decorView.systemUiVisibility = newUiVisibility
            }
            15 -> (target as JSONObject).let {
                val session = argument as String
                LogSessioniser.addLogLine(session, it)
            }
            16 -> (target as DortarixWebView).let {
                val script = argument as String
                // The callback is null, so the script's result is discarded.
                it.evaluateJavascript(script, null)
            }
            17 -> (target as HyperSdkReactModule).sendEventToJs(argument as JSONObject)
            18 -> (target as HyperServices).let {
                it.process(argument as JSONObject)
            }
            19 -> (target as HyperServices).let {
                it.onError(argument as Throwable)
            }
            else -> {
                val view = (target as TransactionViews)
                val url = (argument as String)
                view.webView.loadUrl(url)
            }
        }
    }
}
